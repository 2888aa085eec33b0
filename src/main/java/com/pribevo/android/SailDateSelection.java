/*
 * Groups a sail date's year, month and day with a flag telling whether one was chosen; all start
 * at zero and false.
 */
package com.pribevo.android;

import com.pribevo.android.data.SpinnerState;

final class SailDateSelection {
	public boolean dateSet;
	public int day;
	public int month;
	public SpinnerState spinnerState;
	public int year;
	
	final CustomBookingRegistration registration;
	
	SailDateSelection(final CustomBookingRegistration parent) {
		registration = parent;
		
		this.year = 0;
		this.month = 0;
		this.day = 0;
		this.dateSet = false;
	}
}
