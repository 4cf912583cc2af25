/*
 * Shows the addreportdata page in a WebView, with a loading dialog opened on the first resource
 * load and closed when a page finishes. onCreate sets up the view and calls loadPage, whose client
 * keeps followed links in the WebView; the back key walks its history before leaving the screen.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovex.android.iqranationalschool.util.ApiConfig;

public class View_Progress extends AppCompatActivity {
    WebView webView;
    ProgressDialog loadingDialog;

    private void loadPage(String myUrl) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // Created only on the first resource load, so at most one dialog is opened per
                // screen.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(View_Progress.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // If a page finishes before any resource has loaded, loadingDialog is still
                    // null and the call fails inside this try, where the exception is only
                    // printed.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(myUrl);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.fragment_home);
        webView = (WebView) findViewById(R.id.dashBoard);
        // This plain client is replaced when loadPage installs its own.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // "../" makes the page resolve one level above the path in webBaseUrl.
        loadPage(ApiConfig.webBaseUrl + "../addreportdata");
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is closed with the screen, so its window does not outlive it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }

}
