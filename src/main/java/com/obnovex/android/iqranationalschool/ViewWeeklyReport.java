/*
 * Shows a student's weekly plan page in a WebView, built from the student id, week number and
 * class division id in the launching intent. onCreate configures the WebView and calls loadPage,
 * which installs a client that opens a loading dialog on the first resource load, closes it when a
 * page finishes and keeps followed links inside the WebView. The back key walks the WebView
 * history before leaving the screen.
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

public class ViewWeeklyReport extends AppCompatActivity {
    WebView webView;
    String studentId, weekNo, classDivId;
    ProgressDialog loadingDialog;

    private void loadPage(String myUrl) {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                // The dialog is created on the first resource load only, so later loads never open
                // a second one on this screen.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(ViewWeeklyReport.this);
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
        studentId = getIntent().getExtras().getString("studentid");
        weekNo = getIntent().getExtras().getString("weekno");
        classDivId = getIntent().getExtras().getString("classdivid");
        webView = (WebView) findViewById(R.id.dashBoard);
        // This plain client is replaced when loadPage installs its own.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // E.g. weekNo 3, classDivId 12 and studentId 40 give
        // "weeksplanlistschoolmob?weekNo=3&ClassDivId=12&StudentId=40"; the values are joined
        // without URL encoding.
        String addurl = "weeksplanlistschoolmob?weekNo="+weekNo+"&ClassDivId="+classDivId+"&StudentId="+studentId;
        // "../" makes the page resolve one level above the path in webBaseUrl.
        loadPage(ApiConfig.webBaseUrl + "../"+addurl);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is closed with the screen, so its window does not outlive it.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        super.onDestroy();
    }
}
