/*
 * Shows the check items of the Trip passed in the intent, loaded from CruiseDatabase. A tap flips
 * an item's checked flag, saves it through BookingStore and redraws the list. The e-mail button
 * sends each item's formatted line as plain text through the system chooser.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.EmailCheckItem;

import java.util.List;

/**
 * The check list of one booking. A tap checks or unchecks an item and stores it at once.
 */
public class DisplayCruiseCheckList extends BaseListActivity {

	private Trip booking;
	/**
	 * A package-visible list of EmailCheckItem objects. The adapter is handed this page, and taps
	 * index the list by position.
	 */
	List checkItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_cruise_check_list);
		booking = (Trip) getIntent().getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO");
		checkItems = new CruiseDatabase(this).loadCheckItems(booking.recordId, !booking.isAppBooking());
		setListAdapter(new CruiseCheckListAdapter(this, this));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position is used as the index, so the adapter's rows must keep this list's
		// order.
		EmailCheckItem item = (EmailCheckItem) checkItems.get(position);
		item.emailChecked = !item.emailChecked;
		// Each tap is saved at once, so leaving the page needs no further step to keep the change.
		new BookingStore(this).saveCheckItem(booking, item);
		((BaseAdapter) getListAdapter()).notifyDataSetChanged();
	}

	public void emailButtonClicked(View view) {
		StringBuilder text = new StringBuilder();
		for (EmailCheckItem item : (List<EmailCheckItem>) checkItems) {
			// Every line ends with a newline, the last one included.
			text.append(item.formatEmailLine(this)).append('\n');
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.displayCruiseCheckListTitle));
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(intent, getString(R.string.sendByEmailChooserTitle)));
	}
}
