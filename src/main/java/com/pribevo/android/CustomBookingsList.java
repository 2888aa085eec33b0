/*
 * Lists the bookings passed in the intent and keeps the index of the chosen one. The save button
 * fills that booking's check list from a string-array resource, stores it with BookingStore and
 * opens BookingSaved with it. selectedIndex is -1 when the list is missing or empty, 0 at the
 * start otherwise, and row clicks update it.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CustomBooking;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.EmailCheckItem;

import java.util.ArrayList;
import java.util.List;

public class CustomBookingsList extends BaseListActivity {
	private List bookings;
	/**
	 * -1 means there is nothing to save.
	 */
	private int selectedIndex;

	public void customBookingSaveButtonClicked(View view) {
		// An index outside the list makes the button do nothing.
		if (selectedIndex == -1 || selectedIndex >= bookings.size() || bookings == null)
			return;
		CustomBooking booking = (CustomBooking) bookings.get(selectedIndex);
		// Every entry of R.array.check_list is added as selected, with emailChecked false, once.
		booking.checkItems.clear();
		for (String item : getResources().getStringArray(R.array.check_list)) {
			// Populate check list items
			EmailCheckItem checkItem = new EmailCheckItem();
			checkItem.selected = true;
			checkItem.emailChecked = false;
			checkItem.name = item;
			booking.addCheckItem(checkItem);
		}
		// Save to DB
		try {
			BookingStore bs = new BookingStore(this);
			// If saving or starting the next screen throws, a message dialog is shown and the user
			// stays on this list.
			bs.saveTrip(booking);
			Intent intent = new Intent(this, BookingSaved.class);
			// Pass parameters
			intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
			// Show booking data
			startActivity(intent);
		} catch (Exception e) {
			dialog = DialogHelper.buildMessageDialog(this, R.string.displayBookingInfoErrorMessage, this);
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display bookings list
		setContentView(R.layout.custom_bookings_list);
		// Get parameter from intent
		bookings = (ArrayList) getIntent().getSerializableExtra("com.pribevo.intent.extra.CUSTOM_BOOKINGS_LIST");
		// Initialize selection
		selectedIndex = (bookings == null || bookings.size() == 0) ? -1 : 0;
		setListAdapter(new CustomBookingAdapter(this, bookings));
		// The first row is checked so that the shown choice matches selectedIndex 0.
		if (selectedIndex >= 0)
			getListView().setItemChecked(selectedIndex, true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position is used directly as an index into bookings, so the adapter rows must be in
		// the same order as the list.
		selectedIndex = position;
	}

}
