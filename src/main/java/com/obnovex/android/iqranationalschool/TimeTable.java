/*
 * Shows the logged-in teacher's timetable as a web page inside a WebView. The teacher id comes
 * from the intent extras and is appended to a path under WEB_URL. The page loads with JavaScript
 * enabled. A loading dialog appears on the first resource load and closes when a page finishes.
 * Back presses walk the web history before leaving the screen.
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

public class TimeTable extends AppCompatActivity {
    WebView webView;
    ProgressDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(Drawable.createFromPath(getExternalFilesDir(null).getAbsolutePath() + "/innerpage_top.png"));
        setContentView(R.layout.fragment_home);
        // Requires an "id" extra, as the class announcement screen does.
        String teacherId = getIntent().getExtras().getString("id");
        webView = (WebView) findViewById(R.id.dashBoard);
        // This client is replaced by the one set in loadPage.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        loadPage(ApiConfig.WEB_URL + "../timetabletechveiwteachermob/" + teacherId);
    }

    private void loadPage(String url) {
        webView.setWebViewClient(new WebViewClient() {
            //Load url in webView
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Handles every link inside this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            //display progress dialog
            public void onLoadResource(WebView view, String url) {
                // The dialog is created only once. After it is dismissed it is not shown again for
                // later pages.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(TimeTable.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.show();
                }
            }

            //dismiss the progress dialog
            public void onPageFinished(WebView view, String url) {
                // If a page finishes before any resource has loaded, loadingDialog is still null;
                // the catch absorbs the resulting exception.
                try {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        //Load url in web view
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    //method used to handle backkey with webview
    @Override
    public void onBackPressed() {
        // Goes back through pages opened in the WebView and leaves the activity only when there is
        // no history.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is closed with the screen, so its window does not outlive it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
