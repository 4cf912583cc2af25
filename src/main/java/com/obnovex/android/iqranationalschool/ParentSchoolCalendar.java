/*
 * Shows the school calendar page in a WebView, with a back arrow and an action bar background read
 * from an image in the app's external files directory. onCreate sets up the WebView and then calls
 * loadPage. loadPage swaps in a client that shows a loading dialog and keeps link navigation
 * inside the view. onBackPressed walks back through the WebView history before leaving the screen.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnovex.android.iqranationalschool.util.ApiConfig;

public class ParentSchoolCalendar extends AppCompatActivity {
    WebView webView;

    private void loadPage(String url) {

        webView.setWebViewClient(new WebViewClient() {
            // Created once, on the first resource load, and never reset to null, so later
            // navigations with the same client do not show the dialog again.
            ProgressDialog progressDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ParentSchoolCalendar.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // If the page finishes before any resource has loaded, the dialog is still null;
                // the resulting exception falls into the catch and is only logged.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link in this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        //enable JS for the web view
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
}
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(android.graphics.drawable.Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.fragment_home);
        webView = (WebView) findViewById(R.id.dashBoard);

        //add WebViewClient and WebChromeClient
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // loadPage replaces the plain client set above, so its dialog hooks are the ones that
        // apply for this page.
        loadPage(ApiConfig.PAGE_BASE_URL+"../schoolcalendarmob");
    }
}
