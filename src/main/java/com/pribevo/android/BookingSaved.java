/*
 * Confirms a saved booking: it reads the Trip from the intent extra and fills the details text,
 * and its button passes the same Trip on to DisplayBookingInfoMenu.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribevo.android.data.Trip;

/**
 * Confirms that a booking was saved, and opens its menu.
 */
public class BookingSaved extends BaseActivity {

	private Trip booking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_saved);
		booking = (Trip) getIntent().getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO");
		TextView textView = (TextView) findViewById(R.id.textViewBookingSavedDetails);
		// Duration, destination, ship name and start date fill the bookingSavedDetails template in
		// that order, so the string's placeholders must follow the same order.
		textView.setText(String.format(getString(R.string.bookingSavedDetails), booking.getDuration(), booking.getDestination(),
				booking.getShip().name, booking.getStartDate()));
	}

	public void openBookingButtonClicked(View view) {
		Intent intent = new Intent(this, DisplayBookingInfoMenu.class);
		intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
		startActivity(intent);
	}
}
