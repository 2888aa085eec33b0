/*
 * Enables the view-ship button only when the selected ship has a positive id, so the id-0
 * placeholder or no selection leaves it disabled.
 */
package com.pribevo.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class ShipSelectedListener implements AdapterView.OnItemSelectedListener {

	final ShipInformationSelect activity;
	
	ShipSelectedListener(ShipInformationSelect activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view,
			int position, long id) {
		
		ArrayAdapter arrayAdapter = (ArrayAdapter) parent.getAdapter();
		com.pribevo.android.data.CruiseLine ship = (com.pribevo.android.data.CruiseLine) arrayAdapter.getItem(position);
		
		// The adapter's items are expected to be CruiseLine objects, and this cast relies on that.
		activity.findViewById(R.id.buttonViewShip).setEnabled(ship.id > 0);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		activity.findViewById(R.id.buttonViewShip).setEnabled(false);
	}
	
}
