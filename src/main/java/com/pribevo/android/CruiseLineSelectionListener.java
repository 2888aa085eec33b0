package com.pribevo.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.ShipsCache;

final class CruiseLineSelectionListener implements AdapterView.OnItemSelectedListener {
	final CustomBookingRegistration registration;
	
	CruiseLineSelectionListener(final CustomBookingRegistration parent) {
		registration = parent;
	}
	
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ArrayAdapter<CruiseLine> adapter = (ArrayAdapter<CruiseLine>)parent.getAdapter();
		CruiseLine cruiseLine = adapter.getItem(position);

		// Id 0 is the "select a cruise line" placeholder added by CruiseLineLoadTask, so only the
		// ship placeholder is shown.
		if (cruiseLine.id == 0) {
			this.registration.showShips(this.registration.ships, null);
		} else if (ShipsCache.getInstance().hasShips(cruiseLine.id)) {
			this.registration.showShips(ShipsCache.getInstance().getShips(cruiseLine.id), null);
		} else {
			// The placeholder shows right away while ShipsLoadTask loads this line's ships and
			// then replaces it.
			this.registration.showShips(this.registration.ships, null);
			new ShipsLoadTask(this.registration).execute(new Integer[]{Integer.valueOf(cruiseLine.id)});
		}
	}
	
	public final void onNothingSelected(AdapterView<?> arg0) {
		this.registration.showShips(this.registration.ships, null);
	}
}
