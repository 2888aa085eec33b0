/*
 * Lists a countdown for each trip in the application's bookings list, which
 * MainMenuPage.refreshMenu fills with the next cruise first. A tap hands that Trip to
 * DisplayBookingInfoMenu.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pribevo.android.data.Trip;

/**
 * Countdowns of all saved bookings; tapping one opens its menu.
 */
public class CruiseCountdownAll extends BaseListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new CruiseCountdownAdapter(this, this, ((CruiseComApplication) getApplication()).bookings));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, DisplayBookingInfoMenu.class);
		// The position indexes the same list the adapter was given, so the Trip sent is the one in
		// the tapped row.
		intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", (Trip) getListAdapter().getItem(position));
		startActivity(intent);
	}
}
