/*
 * Fetches the ships of one cruise line in the background, using ShipsCache to avoid repeat
 * downloads. The resulting list and any exception go to populateShips, and progress is shown
 * around the load.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

final class ShipInformationShipsLoader extends AsyncTask {

	final ShipInformationSelect activity;
	private Exception loadException = null;
		
	ShipInformationShipsLoader(ShipInformationSelect activity) {
		this.activity = activity;
	}
	
	private List loadShips(Integer... params) {
		
		// A missing parameter counts as id 0.
		int cruiseLineId = (params == null || params.length == 0 ? 0 : params[0]);

		List ships;
		
		// Id 0 is the placeholder cruise line, so it gets the placeholder choices without any
		// lookup.
		if (cruiseLineId == 0)
			ships = activity.shipChoices;
		else if (com.pribevo.android.data.ShipsCache.getInstance().hasShips(cruiseLineId))
			ships = com.pribevo.android.data.ShipsCache.getInstance().getShips(cruiseLineId);
		else
			try {
				// The cache is filled first and then read back, so a successful fetch and a cache
				// hit return the same list.
				com.pribevo.android.data.ShipsCache.getInstance().fetchShips(cruiseLineId, activity.shipPlaceholder);									
				ships = com.pribevo.android.data.ShipsCache.getInstance().getShips(cruiseLineId);
			} catch (Exception ex){
				Log.w("ShipInformationSelect$ShipsLoader", ex);
				loadException = ex;
				// On failure the placeholder choices are shown and the exception is passed on to
				// populateShips.
				ships = activity.shipChoices;
			}
		
		return ships;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return loadShips((Integer[]) params);
	}
	
	@Override
	protected void onCancelled() {
		ShipInformationSelect.hideProgress(activity);		
	}
	
	@Override
	protected void onPostExecute(Object ships) {
		List shipList = (List) ships;
		ShipInformationSelect.hideProgress(activity);
		activity.populateShips(shipList, loadException);
	}
	
	@Override
	protected void onPreExecute() {
		ShipInformationSelect.showProgress(activity);
		loadException = null;
	}

}
