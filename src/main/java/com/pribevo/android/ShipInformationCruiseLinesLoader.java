/*
 * Loads the cruise-line list from CruiseLineList in the background and hands it to
 * populateCruiseLines along with any exception. The spinner is disabled and progress shown before
 * the load. A failed download yields a list that holds only the placeholder.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

final class ShipInformationCruiseLinesLoader extends AsyncTask {
	
	private Exception loadException;
	
	final ShipInformationSelect activity;
		
	ShipInformationCruiseLinesLoader(ShipInformationSelect activity) {
		this.activity = activity;
	}
		
	private List loadCruiseLines() {
		List cruiseLines;
		
		try {
			com.pribevo.android.data.CruiseLineList.getInstance().downloadCruiseLines();
			cruiseLines = com.pribevo.android.data.CruiseLineList.getInstance().cruiseLines;
		} catch (Exception ex){
			cruiseLines = new ArrayList();
			Log.w("ShipInformationSelect$CruiseLinesLoader", ex);
			loadException = ex;
		}
		
		// A placeholder with id 0 goes first unless the first id is already 0 or below; ids [3, 5]
		// become [0, 3, 5]. The insert goes into the list object read from CruiseLineList.
		if (cruiseLines.isEmpty() || ((com.pribevo.android.data.CruiseLine) cruiseLines.get(0)).id > 0) {
			cruiseLines.add(0, new com.pribevo.android.data.CruiseLine(0, activity.getString(R.string.selectCruiseLine)));
		}
		
		return cruiseLines;
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadCruiseLines();
	}
	
	@Override
	protected void onCancelled() {
		ShipInformationSelect.hideProgress(activity);
		// After a cancel the spinner is left disabled.
		activity.findViewById(R.id.spinnerCruiseLines).setEnabled(false);
	}
	
	@Override
	protected void onPostExecute(Object cruiseLines) {
		List localList = (List) cruiseLines;
		ShipInformationSelect.hideProgress(activity);
		activity.populateCruiseLines(localList, loadException);
	}
	
	@Override
	protected void onPreExecute() {
		ShipInformationSelect.showProgress(activity);
		activity.findViewById(R.id.spinnerCruiseLines).setEnabled(false);
		this.loadException = null;
	}
}
