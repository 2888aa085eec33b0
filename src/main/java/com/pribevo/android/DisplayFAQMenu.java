/*
 * Lists the questions from faqQuestions. A tap opens WebViewPage with the answer at the same index
 * of faqAnswers.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The frequently asked questions; a tap shows the answer.
 */
public class DisplayFAQMenu extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.faqQuestions)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, WebViewPage.class);
		// The two arrays run in parallel. They must match in length and order, or a tap shows the
		// wrong answer or throws ArrayIndexOutOfBoundsException.
		intent.putExtra("com.pribevo.intent.extra.WEB_VIEW_DESCRIPTION", getResources().getStringArray(R.array.faqAnswers)[position]);
		startActivity(intent);
	}
}
