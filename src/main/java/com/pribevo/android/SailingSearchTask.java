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
 * Looks in local storage for bookings that match the chosen lines and day, and searches online
 * only when none are found.
 */
final class SailingSearchTask extends AsyncTask<Object, Object, List<Trip>> {
	private boolean alreadyRecorded;
	private Exception error;
	private CruiseLine start;
	private CruiseLine end;
	private Date sailDate;
	private Integer shipId;
	
	final CustomBookingRegistration registration;
	
	public SailingSearchTask(final CustomBookingRegistration parent, final CruiseLine embarkation, final CruiseLine disembarkation, final Date date, final Integer ship) {
		alreadyRecorded = false;
		error = null;
		
		registration = parent;
		
		start = embarkation;
		end = disembarkation;
		sailDate = date;
		shipId = ship;
	}
	
	private List<Trip> searchSailings() {
		BookingStore store = new BookingStore(this.registration.getApplicationContext());
		int startId = this.start.id;
		int endId = this.end.id;
		Date sailDate = this.sailDate;
		Integer shipId = this.shipId;
		CruiseDatabase db = new CruiseDatabase(store.context);
		List bookingList = db.loadBookingsForDay(startId, endId, sailDate);
		List customBookingList = db.loadCustomBookingsForDay(startId, endId, sailDate);
		List allBookingsList = new ArrayList();
		
		// Only the size of allBookingsList is used below, so the order in which the two lists are
		// added has no effect.
		if (shipId != null) {
			Iterator bIt = bookingList.iterator();
			
			while (bIt.hasNext()) {
				Trip b = (Trip)bIt.next();
				
				if (b.getDuration() == shipId.intValue()) {
					allBookingsList.add(b);
				}
			}
			
			bIt = customBookingList.iterator();
			
			while (bIt.hasNext()) {
				Trip cb = (Trip)bIt.next();
				
				if (cb.getDuration() == shipId.intValue()) {
					allBookingsList.add(cb);
				}
			}
		} else {
			allBookingsList.addAll(customBookingList);
			allBookingsList.addAll(bookingList);
		}
		
		List searchResults = null;
		
		// Only search online when the sailing isn't stored locally yet
		if (allBookingsList.size() > 0) {
			this.alreadyRecorded = true;
		} else {
			try {
				this.alreadyRecorded = false;
				searchResults = store.fetchSailings(this.start, this.end, this.sailDate, shipId, false);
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
