/*
 * Starts HotDealsLoadTask with the hotDealsUrl resource and shows its result: an error dialog on
 * failure, or else one HotDealsAdapter row per deal, with the cache folder path passed to the
 * adapter. A tap opens the deal's url in WebViewPage.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.HotDeal;
import com.pribevo.android.data.HotDealList;
import com.pribevo.android.data.ImageDownloader;

/**
 * Lists the hot deals downloaded by HotDealsLoadTask; a row opens the deal's page.
 */
public class DisplayHotDeals extends BaseListActivity
{
	/** Shared by HotDealsAdapter rows; logos are kept as files in the cache folder. */
	static ImageDownloader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_hot_deals);
		
		// The field is static, so one downloader is made on the first visit and reused by later
		// pages in the same process.
		if (imageLoader == null)
			imageLoader = new ImageDownloader(getLocalClassName());
		
		new HotDealsLoadTask(this).execute(getString(R.string.hotDealsUrl));
	}

	void showLoading()
	{
		findViewById(R.id.progressBarHotDeals).setVisibility(View.VISIBLE);
	}

	void hideLoading()
	{
		findViewById(R.id.progressBarHotDeals).setVisibility(View.GONE);
	}

	void displayHotDeals(HotDealList list, Exception error)
	{
		if (error != null)
		{
			// The dialog goes into the inherited field, which onDismiss clears.
			dialog = DialogHelper.buildErrorDialog(this, error, R.string.hotDealsErrorMessage, this);
			dialog.show();
		}
		else
		{
			// The path ends with a slash, so a file name can be appended to it directly.
			setListAdapter(new HotDealsAdapter(this, list, getCacheDir().getAbsolutePath() + "/"));
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		HotDeal deal = (HotDeal) getListAdapter().getItem(position);
		Intent intent = new Intent(this, WebViewPage.class);
		// The web page is opened by URL here, where the blog and FAQ pages pass HTML text.
		intent.putExtra("com.pribevo.intent.extra.WEB_VIEW_URL", deal.url);
		startActivity(intent);
	}
}
