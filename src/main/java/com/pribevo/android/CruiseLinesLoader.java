package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the cruise lines for RegistrationPage off the UI thread. The result always begins with
 * an id-0 placeholder, even when the download fails.
 */
final class CruiseLinesLoader extends AsyncTask<Object, Void, List<CruiseLine>> {
	private Exception error;
	
	final RegistrationPage page;
	
	CruiseLinesLoader(final RegistrationPage parent) {
		page = parent;
	}
	
	private List<CruiseLine> loadCruiseLines() {
		List<CruiseLine> cruiseLines;
		
		try {
			CruiseLineList.getInstance().downloadCruiseLines();
			cruiseLines = CruiseLineList.getInstance().cruiseLines;
			error = null;
		} catch (final Exception e) {
			cruiseLines = new ArrayList<CruiseLine>();
			
			Log.w(getClass().getName(), e);
			error = e;
		}
		
		// Make sure the list starts with the "select a cruise line" placeholder
		if (cruiseLines.isEmpty() || cruiseLines.get(0).id > 0) {
			cruiseLines.add(0, new CruiseLine(0, page.getString(R.string.selectCruiseLine)));
		}
		
		return cruiseLines;
	}
	
	@Override
	protected final List<CruiseLine> doInBackground(Object... params) {
		return loadCruiseLines();
	}
	
	@Override
	protected final void onCancelled() {
		RegistrationPage.hideProgressBar(page);
		page.findViewById(R.id.spinnerCruiseLines).setEnabled(false);
	}
	
	@Override
	protected final void onPostExecute(List<CruiseLine> cruiseLines) {
		RegistrationPage.hideProgressBar(page);
		page.showCruiseLines(cruiseLines, error);
	}
	
	@Override
	protected final void onPreExecute() {
		RegistrationPage.showProgressBar(page);
		page.findViewById(R.id.spinnerCruiseLines).setEnabled(false);
		error = null;
	}
}
