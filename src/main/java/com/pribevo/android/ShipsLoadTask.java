/*
 * Loads the ships of one cruise line for CustomBookingRegistration. onPreExecute shows progress,
 * doInBackground picks the list, and onPostExecute hides progress and passes the list and any
 * error to showShips. A cached line is read from ShipsCache. Otherwise fetchShips fills the cache
 * with registration.shipPlaceholder, and the list is read back.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.ShipsCache;

import java.util.List;

/**
 * Loads the ships for one cruise line off the UI thread, through ShipsCache.
 */
final class ShipsLoadTask extends AsyncTask<Integer, Object, List> {
	private Exception error;
	
	final CustomBookingRegistration registration;
	
	ShipsLoadTask(final CustomBookingRegistration parent) {
		error = null;
		
		registration = parent;
	}
	
	private List loadShips(Integer... params) {
		List ships;
		// Missing params or an id of 0 (the placeholder line) fall back to registration.ships with
		// no fetch.
		int cruiseLineId = (params == null || params.length == 0) ? 0 : params[0].intValue();
		
		if (cruiseLineId == 0) {
			ships = this.registration.ships;
		} else {
			if (ShipsCache.getInstance().hasShips(cruiseLineId)) {
				ships = ShipsCache.getInstance().getShips(cruiseLineId);
			} else {
				try {
					ShipsCache.getInstance().fetchShips(cruiseLineId, this.registration.shipPlaceholder);
					ships = ShipsCache.getInstance().getShips(cruiseLineId);
				} catch (final Exception e) {
					Log.w(getClass().getName(), e);
					
					// Set on the worker thread and read in onPostExecute, which AsyncTask runs on
					// the UI thread after doInBackground returns.
					this.error = e;
					// On failure showShips still gets a list, the registration's own ships, with
					// the exception beside it.
					ships = this.registration.ships;
				}
			}
		}
		
		return ships;
	}
	
	protected final List doInBackground(Integer... params) {
		return this.loadShips(params);
	}
	
	protected final void onCancelled() {
		this.registration.hideProgress();
	}
	
	protected final void onPostExecute(List ships) {
		this.registration.hideProgress();
		this.registration.showShips(ships, this.error);
	}
	
	protected final void onPreExecute() {
		this.registration.showProgress();
		this.error = null;
	}
}
