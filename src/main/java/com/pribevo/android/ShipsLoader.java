package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.ShipsCache;

import java.util.List;

/**
 * Loads the ships of one cruise line for RegistrationPage off the UI thread, through ShipsCache.
 */
final class ShipsLoader extends AsyncTask<Integer, Object, List> {
	private Exception error;
	
	final RegistrationPage page;
	
	ShipsLoader(final RegistrationPage parent) {
		error = null;
		
		page = parent;
	}
	
	private List loadShips(Integer... params) {
		List ships;
		// Missing params or an id of 0 (the placeholder line) fall back to page.shipItems with no
		// fetch.
		int cruiseLineId = (params == null || params.length == 0) ? 0 : params[0].intValue();
		
		if (cruiseLineId == 0) {
			ships = this.page.shipItems;
		} else if (ShipsCache.getInstance().hasShips(cruiseLineId)) {
			ships = ShipsCache.getInstance().getShips(cruiseLineId);
		} else {
			try {
				ShipsCache.getInstance().fetchShips(cruiseLineId, this.page.shipPlaceholder);
				ships = ShipsCache.getInstance().getShips(cruiseLineId);
			} catch (final Exception e) {
				Log.w(getClass().getName(), e);
				
				this.error = e;
				ships = this.page.shipItems;
			}
		}
		
		return ships;
	}
	
	protected final List doInBackground(Integer... params) {
		return this.loadShips(params);
	}
	
	protected final void onCancelled() {
		RegistrationPage.hideProgressBar(this.page);
	}
	
	protected final void onPostExecute(List ships) {
		RegistrationPage.hideProgressBar(this.page);
		this.page.showShips(ships, this.error);
	}
	
	protected final void onPreExecute() {
		RegistrationPage.showProgressBar(this.page);
		this.error = null;
	}
}
