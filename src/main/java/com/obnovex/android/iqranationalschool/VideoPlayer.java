/*
 * Shows a web page or video, whose address comes in the "videopath" extra, in a full-screen
 * WebView. onCreate sets up the WebView, and loadVideo installs a client that shows a loading
 * dialog at the first resource, hides it when the page finishes, and keeps link navigation inside
 * the same WebView. Both leaving with back and destroying the activity destroy the WebView.
 */
package com.obnovex.android.iqranationalschool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoPlayer extends AppCompatActivity {

	WebView webView;
	String videoPath;

	@Override
	public void onBackPressed() {
		// The WebView is destroyed before finishing so it stops loading and playing at once.
		webView.destroy();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features are fixed once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_home);

		// The starting intent must carry a "videopath" extra; it is logged and loaded as a URL.
		videoPath = getIntent().getExtras().getString("videopath");
		Log.e("VideoPath", videoPath);

		webView = (WebView) findViewById(R.id.dashBoard);

		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is on for the page, while access to local files is turned off.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		loadVideo(videoPath);
		Log.d("Url", videoPath);

	}

	private void loadVideo(String url) {

		webView.setWebViewClient(new WebViewClient() {

			// Created lazily, so each client shows at most one loading dialog.
			ProgressDialog loadingDialog;

			@Override
			public void onLoadResource(WebView view, String url) {

				if (loadingDialog == null) {

					loadingDialog = new ProgressDialog(VideoPlayer.this);
					loadingDialog.setMessage("Loading...");
					loadingDialog.show();

				}

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				try {

					// If the page finishes before any resource has loaded, loadingDialog is still
					// null and the resulting exception is caught here.
					if (loadingDialog.isShowing()) {

						loadingDialog.dismiss();

					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);

		// Load the initial URL
		webView.loadUrl(url);
	}
}
