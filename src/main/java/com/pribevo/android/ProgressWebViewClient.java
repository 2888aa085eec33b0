/*
 * Shows the page's progress bar when a page starts loading and hides it when the page finishes,
 * but only while the page's showProgress is true. Links load inside the same WebView.
 */
package com.pribevo.android;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ProgressWebViewClient extends WebViewClient 
{
	final WebViewPage page;

	ProgressWebViewClient(final WebViewPage page) 
	{
		super();
		this.page = page;
	}

	@Override
	public final void onPageFinished(final WebView view, final String url) 
	{
		if (page.showProgress) 
		{
			page.findViewById(R.id.webViewProgressBar).setVisibility(View.GONE);
		}
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) 
	{
		if (page.showProgress) 
		{
			page.findViewById(R.id.webViewProgressBar).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) 
	{
		// Every clicked link is loaded in this WebView rather than handed to another app.
		view.loadUrl(url);
		return false;
	}
}
