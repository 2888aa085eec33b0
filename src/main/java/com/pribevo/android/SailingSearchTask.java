/*
 * Runs a sailing lookup off the UI thread and reports the outcome on the registration screen,
 * either through one dialog or through the booking list. doInBackground fills alreadyRecorded,
 * error and the result. onPostExecute reads them in that order. Progress shows from onPreExecute
 * until then.
 */
package com.pribevo.android;

import android.os.AsyncTask;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.DialogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Looks in local storage for bookings that match the chosen cruise line, ship, day and length,
 * and searches online only when none are found.
 */
final class SailingSearchTask extends AsyncTask<Object, Object, List<Trip>> {
	/**
	 * Set true when local storage already holds a matching booking, in which case no online search
	 * runs.
	 */
	private boolean alreadyRecorded;
	private Exception error;
	private CruiseLine cruiseLine;
	private CruiseLine ship;
	private Date sailDate;
	/**
	 * Null means any length, so no duration filter applies.
	 */
	private Integer length;
	
	final CustomBookingRegistration registration;
	
	public SailingSearchTask(final CustomBookingRegistration parent, final CruiseLine cruiseLine, final CruiseLine ship, final Date date, final Integer length) {
		alreadyRecorded = false;
		error = null;
		
		registration = parent;
		
		this.cruiseLine = cruiseLine;
		this.ship = ship;
		sailDate = date;
		this.length = length;
	}
	
	private List<Trip> searchSailings() {
		BookingStore store = new BookingStore(this.registration.getApplicationContext());
		int cruiseLineId = this.cruiseLine.id;
		int shipId = this.ship.id;
		CruiseDatabase db = new CruiseDatabase(store.context);
		// Both stored kinds of booking are loaded for the same line, ship and day before any
		// filtering.
		List bookingList = db.loadBookingsForDay(cruiseLineId, shipId, sailDate);
		List customBookingList = db.loadCustomBookingsForDay(cruiseLineId, shipId, sailDate);
		List allBookingsList = new ArrayList();
		
		// With a length, only bookings whose duration equals it are kept; for example, a length of
		// 7 drops a 10-night booking.
		if (length != null) {
			Iterator bIt = bookingList.iterator();
			
			while (bIt.hasNext()) {
				Trip b = (Trip)bIt.next();
				
				if (b.getDuration() == length.intValue()) {
					allBookingsList.add(b);
				}
			}
			
			bIt = customBookingList.iterator();
			
			while (bIt.hasNext()) {
				Trip cb = (Trip)bIt.next();
				
				if (cb.getDuration() == length.intValue()) {
					allBookingsList.add(cb);
				}
			}
		} else {
			// The combined list is only counted, so the order in which the two lists are added
			// makes no difference.
			allBookingsList.addAll(customBookingList);
			allBookingsList.addAll(bookingList);
		}
		
		// Stays null when a local match exists or the online fetch throws; onPostExecute treats
		// null like an empty result.
		List searchResults = null;
		
		// Only search online when the sailing isn't stored locally yet
		if (allBookingsList.size() > 0) {
			this.alreadyRecorded = true;
		} else {
			try {
				this.alreadyRecorded = false;
				searchResults = store.fetchSailings(this.cruiseLine, this.ship, this.sailDate, length, false);
			} catch (Exception e) {
				this.error = e;
			}
		}
		
		return searchResults;
	}
	
	protected final List<Trip> doInBackground(Object... params) {
		return this.searchSailings();
	}
	
	@Override
	protected final void onCancelled() {
		this.registration.hideProgress();
	}
	
	@Override
	protected final void onPostExecute(List<Trip> results) {
		this.registration.hideProgress();
		
		// The branches are checked in order: already recorded, then error, then no results, and
		// only a non-empty list reaches showCustomBookings.
		if (this.alreadyRecorded) {
			this.registration.dialog = DialogHelper.buildMessageDialog(this.registration, R.string.customRegistrationAlreadyRecorded, this.registration);
			this.registration.dialog.show();
		} else if (this.error != null) {
			this.registration.dialog = DialogHelper.buildErrorDialog(this.registration, this.error, R.string.customRegistrationError, this.registration);
			this.registration.dialog.show();
		} else if (results == null || results.size() == 0) {
			this.registration.dialog = DialogHelper.buildMessageDialog(this.registration, R.string.customRegistrationNotFound, this.registration);
			this.registration.dialog.show();
		} else {
			this.registration.showCustomBookings(results);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		this.registration.showProgress();
	}
}
