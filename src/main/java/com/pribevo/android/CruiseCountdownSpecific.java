/*
 * Shows the countdown for the Trip passed in the intent. A title gives its duration and
 * destination. Below it comes either the months, days and hours table, or a single message when
 * the sailing is under a day away or already past.
 */
package com.pribevo.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.TimeDifference;

import java.util.Locale;

/**
 * Countdown to one booking's sail date, by the same rules as CruiseCountdownAdapter.
 */
public class CruiseCountdownSpecific extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cruise_countdown_specific);
		Trip booking = (Trip) getIntent().getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO");

		TextView textView = (TextView) findViewById(R.id.textViewTitle);
		// Locale.US keeps the title's number formatting the same whatever the device locale is.
		textView.setText(String.format(Locale.US, getString(R.string.cruiseCountdownSpecificTitle), booking.getDuration(), booking.getDestination()));

		View table = findViewById(R.id.tableLayoutCruiseCountDown);
		TextView message = (TextView) findViewById(R.id.textViewCruiseCountDownMessage);
		// The table and the message take turns on screen, so each branch shows one of them and
		// hides the other.
		TimeDifference diff = booking.getTimeDifference();

		// Too close is checked before past, as in the list of all countdowns
		if (diff.underOneDay) {
			table.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText(R.string.cruiseCountDownTooCloseMessage);
		} else if (diff.past) {
			table.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText(R.string.cruiseCountDownPastMessage);
		} else {
			// The three numbers are shown only when neither flag is set, each as a plain integer.
			table.setVisibility(View.VISIBLE);
			message.setVisibility(View.GONE);
			((TextView) findViewById(R.id.textViewCruiseCountdownMonths)).setText(Integer.toString(diff.months));
			((TextView) findViewById(R.id.textViewCruiseCountdownDays)).setText(Integer.toString(diff.days));
			((TextView) findViewById(R.id.textViewCruiseCountdownHours)).setText(Integer.toString(diff.hours));
		}
	}
}
