/*
 * Shows an Itinerary from the intent in ItineraryDetailsAdapter, under a header built from the
 * cruise line and ship names. The e-mail button sends itinerary.toText as plain text through the
 * system chooser.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.Itinerary;

/**
 * The day by day itinerary of a sailing, which can be sent by e-mail.
 */
public class DisplayItineraryDetails extends BaseListActivity {

	private Itinerary itinerary;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_itinerary_details);
		Intent intent = getIntent();
		itinerary = (Itinerary) intent.getSerializableExtra("com.pribevo.intent.extra.ITINERARY_DETAILS");
		// The ship also arrives as a CruiseLine, and only its name is used.
		CruiseLine cruiseLine = (CruiseLine) intent.getSerializableExtra("com.pribevo.intent.extra.ITINERARY_CRUISE_LINE");
		CruiseLine ship = (CruiseLine) intent.getSerializableExtra("com.pribevo.intent.extra.ITINERARY_SHIP");

		TextView textView = (TextView) findViewById(R.id.textViewItineraryDetailsHeader);
		// A missing cruise line or ship extra leaves a null here, and this line then throws
		// NullPointerException.
		textView.setText(String.format(getString(R.string.displayItineraryDetailsHeader), cruiseLine.name, ship.name));
		setListAdapter(new ItineraryDetailsAdapter(this, itinerary));
	}

	public void emailButtonClicked(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject is read back from the header view, so it matches the header shown on screen.
		intent.putExtra(Intent.EXTRA_SUBJECT, ((TextView) findViewById(R.id.textViewItineraryDetailsHeader)).getText().toString());
		intent.putExtra(Intent.EXTRA_TEXT, itinerary.toText(this));
		startActivity(Intent.createChooser(intent, getString(R.string.sendByEmailChooserTitle)));
	}
}
