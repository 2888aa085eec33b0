package com.pribevo.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Refills the ship spinner for the chosen cruise line.
 */
final class CruiseLineSelectedListener implements AdapterView.OnItemSelectedListener {

	final ShipInformationSelect activity;
	
	CruiseLineSelectedListener(ShipInformationSelect activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		
		ArrayAdapter arrayAdapter = (ArrayAdapter) parent.getAdapter();
		com.pribevo.android.data.CruiseLine cruiseLine = (com.pribevo.android.data.CruiseLine) arrayAdapter.getItem(position);
		
		// Id 0 is the placeholder entry added by ShipInformationCruiseLinesLoader, so it only gets the
		// placeholder ship choices.
		if (cruiseLine.id != 0) {
			if (com.pribevo.android.data.ShipsCache.getInstance().hasShips(cruiseLine.id))
				activity.populateShips(com.pribevo.android.data.ShipsCache.getInstance().getShips(cruiseLine.id), null);
			else {
				// Placeholder choices show at once while ShipInformationShipsLoader downloads. A cached cruise
				// line skips the download.
				activity.populateShips(activity.shipChoices, null);
				activity.shipsTask = new ShipInformationShipsLoader(activity);
				activity.shipsTask.execute(new Integer[] { cruiseLine.id });
			}
		}
		else
			activity.populateShips(activity.shipChoices, null);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		activity.populateShips(activity.shipChoices, null);
		activity.findViewById(R.id.buttonViewShip).setEnabled(false);
	}
	
}
