/*
 * Fetches the hot-deal list in the background and hands it to the page. onPreExecute shows the
 * page's loading state. doInBackground parses the HTTP response. onPostExecute hides the loading
 * state and passes both the list and any error to the page. A cancelled task only hides the
 * loading state.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.HotDealList;
import com.pribevo.android.data.HttpRequest;

final class HotDealsLoadTask extends AsyncTask<String, Void, HotDealList> 
{
	private Exception error = null;
	final DisplayHotDeals page;
	
	HotDealsLoadTask(final DisplayHotDeals page)
	{
		super();
		this.page = page;
	}
	
	private HotDealList fetchHotDeals(final String... url)
	{
		HotDealList result = null;
		
		// An empty or null URL list returns null and records no error.
		if (url == null || url.length == 0)
			return null;
		
		try 
		{
			HttpRequest request = new HttpRequest();
			result = HotDealList.parse(request.execute(url));
		} 
		catch (final Exception e)
		{
			// On any failure the result stays null, and the exception reaches displayHotDeals
			// along with it.
			error = e;
		}
		
		return result;
	}

	@Override
	protected final HotDealList doInBackground(final String... params)
	{
		return fetchHotDeals(params);
	}
	
	@Override 
	protected final void onCancelled()
	{
		Log.d(this.toString(), "onCancelled()");
		// Nothing is displayed after a cancel, and the page is left without new deals.
		page.hideLoading();
	}
	
	@Override
	protected final void onPostExecute(final HotDealList result)
	{
		Log.d(this.toString(), "onPostExecute()");
		page.hideLoading();
		page.displayHotDeals(result, error);
	}
	
	@Override
	protected final void onPreExecute()
	{
		Log.d(this.toString(), "onPreExecute()");
		page.showLoading();
	}
}
