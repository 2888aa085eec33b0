/*
 * Takes the cruise line, ship, last name and cf number when it is built, and fetches the booking
 * through BookingStore in the background. Back on the UI thread it hides the progress bar. It then
 * either shows an error dialog on the page or calls RegistrationPage.showBookingInfo.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.Booking;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.DialogHelper;

/**
 * Looks up one booking on the server off the UI thread and opens it, or reports why it failed.
 */
final class RegistrationLookupTask extends AsyncTask<Object, Object, Booking> {
	private Exception error;
	private CruiseLine cruiseLine;
	private CruiseLine ship;
	private String lastName;
	private String cfNumber;
	
	final RegistrationPage page;
	
	RegistrationLookupTask(final RegistrationPage parent, final CruiseLine cruiseLine, final CruiseLine ship, final String lastName, final String cfNumber) {
		error = null;
		
		page = parent;
		
		this.cruiseLine = cruiseLine;
		this.ship = ship;
		this.lastName = lastName;
		this.cfNumber = cfNumber;
	}
	
	private Booking lookupBooking() {
		Booking booking = null;
		
		try {
			BookingStore store = new BookingStore(this.page.getApplicationContext());
			// The last argument is passed as false. Whatever fetchBooking returns, null included,
			// is passed on to onPostExecute.
			booking = store.fetchBooking(this.cruiseLine, this.ship, this.lastName, this.cfNumber, false);
		} catch (final Exception e) {
			Log.w(getClass().getName(), e);
			// The booking stays null here, and onPostExecute relies on error alone to choose the
			// dialog.
			this.error = e;
		}
		
		return booking;
	}
	
	protected final Booking doInBackground(Object... params) {
		return this.lookupBooking();
	}
	
	@Override
	protected final void onCancelled() {
		RegistrationPage.hideProgressBar(this.page);
	}
	
	@Override
	protected final void onPostExecute(Booking booking) {
		RegistrationPage.hideProgressBar(this.page);
		
		if (this.error != null) {
			// The dialog goes into page.dialog so the page's onDismiss clears it, and the page is
			// also passed as the last argument.
			this.page.dialog = DialogHelper.buildErrorDialog(this.page, this.error, R.string.registrationLookupFailedMessage, this.page);
			this.page.dialog.show();
		} else {
			RegistrationPage.showBookingInfo(this.page, booking);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		RegistrationPage.showProgressBar(this.page);
		// error is cleared before the background step, which may set it again.
		this.error = null;
	}
}
