package com.pribevo.android;

import android.os.Bundle;

/**
 * Shows the cruise tips text in the web view page.
 */
public class DisplayCruiseTips extends WebViewPage {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		getIntent().putExtra("com.pribevo.intent.extra.WEB_VIEW_DESCRIPTION", getString(R.string.cruiseTipsText));
		super.onCreate(savedInstanceState);
	}
}
