package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.ShipsCache;

import java.util.List;

/**
 * Loads the ships for one cruise line off the UI thread, through ShipsCache.
 */
final class ItineraryLoadTask extends AsyncTask<Integer, Object, List> {
	private Exception error;
	
	final CustomBookingRegistration registration;
	
	ItineraryLoadTask(final CustomBookingRegistration parent) {
		error = null;
		
		registration = parent;
	}
	
	private List loadItinerary(Integer... params) {
		List itinerary;
		// Missing params or an id of 0 (the placeholder line) fall back to registration.ships with
		// no fetch.
		int cruiseLineId = (params == null || params.length == 0) ? 0 : params[0].intValue();
		
		if (cruiseLineId == 0) {
			itinerary = this.registration.ships;
		} else {
			if (ShipsCache.getInstance().hasShips(cruiseLineId)) {
				itinerary = ShipsCache.getInstance().getShips(cruiseLineId);
			} else {
				try {
					ShipsCache.getInstance().fetchShips(cruiseLineId, this.registration.shipPlaceholder);
					itinerary = ShipsCache.getInstance().getShips(cruiseLineId);
				} catch (final Exception e) {
					Log.w(getClass().getName(), e);
					
					this.error = e;
					itinerary = this.registration.ships;
				}
			}
		}
		
		return itinerary;
	}
	
	protected final List doInBackground(Integer... params) {
		return this.loadItinerary(params);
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
