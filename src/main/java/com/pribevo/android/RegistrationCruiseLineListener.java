package com.pribevo.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.ShipsCache;

final class RegistrationCruiseLineListener implements AdapterView.OnItemSelectedListener {
	final RegistrationPage page;
	
	RegistrationCruiseLineListener(final RegistrationPage parent) {
		page = parent;
	}
	
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ArrayAdapter<CruiseLine> adapter = (ArrayAdapter<CruiseLine>)parent.getAdapter();
		CruiseLine cruiseLine = adapter.getItem(position);

		// Id 0 is the "select a cruise line" placeholder, so only the ship placeholder stays shown.
		if (cruiseLine.id == 0) {
			this.page.showShips(this.page.shipItems, null);
		} else if (ShipsCache.getInstance().hasShips(cruiseLine.id)) {
			this.page.showShips(ShipsCache.getInstance().getShips(cruiseLine.id), null);
		} else {
			// The placeholder shows right away while ShipsLoader loads this line's ships and then
			// replaces it. RegistrationPage cancels the task on pause.
			this.page.showShips(this.page.shipItems, null);
			this.page.shipsTask = new ShipsLoader(this.page);
			this.page.shipsTask.execute(new Integer[]{Integer.valueOf(cruiseLine.id)});
		}
	}
	
	public final void onNothingSelected(AdapterView<?> arg0) {
		this.page.showShips(this.page.shipItems, null);
	}
}
