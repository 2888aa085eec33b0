/*
 * Shows either an HTML fragment or a URL in a WebView. Both come from intent extras, and a
 * description takes priority over a URL. The current URL is kept across configuration changes, and
 * after a change it replaces both extras. Back steps through the WebView history before it leaves
 * the activity. ProgressWebViewClient reads showProgress to decide whether to toggle the progress
 * bar.
 */
package com.pribevo.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

public class WebViewPage extends BaseActivity {
	/**
	 * ProgressWebViewClient reads this flag. While it is false, the progress bar is never touched.
	 */
	protected boolean showProgress = false;

	@Override
	public final Object onRetainCustomNonConfigurationInstance() {
		WebView webView = (WebView) findViewById(R.id.webview);
		// This value is returned by getLastCustomNonConfigurationInstance in onCreate after a
		// configuration change.
		return webView.getUrl();
	}

	@Override
	public void onBackPressed() {
		WebView webView = (WebView) findViewById(R.id.webview);

		if (webView.canGoBack()) 
		{
			webView.goBack();
		}
		else 
		{
			super.onBackPressed();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.generic_web_view);
		String url = getIntent().getStringExtra("com.pribevo.intent.extra.WEB_VIEW_URL");
		String description = getIntent().getStringExtra("com.pribevo.intent.extra.WEB_VIEW_DESCRIPTION");
		String storedUrl = (String) getLastCustomNonConfigurationInstance();

		// After a configuration change the retained URL wins and the description is dropped. A
		// page that started from HTML therefore reloads the WebView's current URL instead.
		if (storedUrl != null) {
			description = null;
			url = storedUrl;
		}
		
		WebView webView = (WebView) findViewById(R.id.webview);
		
		// **** IMPORTANT ****
		// Set all of these **BEFORE** calling loadUrl() method
		webView.getSettings().setJavaScriptEnabled(true);
		// The cache is cleared, including files on disk, so each load fetches fresh content.
		webView.clearCache(true);
		webView.setWebViewClient(new ProgressWebViewClient(this));

		if (description != null) {
			// The fragment is wrapped in a minimal HTML page and loaded with no base URL.
			description = String.format("<html><head><title></title></head><body>%1$s</body></html>", description);
			webView.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
		} else if (url != null) {
			Log.d(this.getLocalClassName(), url);
			webView.loadUrl(url);
		} else {
			// With neither a description nor a URL, an empty page is shown so that the view is not
			// left blank.
			Log.w(this.getLocalClassName(), "Did not provide a Description nor an URL");
			webView.loadDataWithBaseURL(null, String.format("<html><head><title></title></head><body>%1$s</body></html>", ""),
					"text/html", "UTF-8", null);
		}
	}
}
