package com.pribevo.android;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

final class SailDateListener implements DatePickerDialog.OnDateSetListener {
	final CustomBookingRegistration registration;
	
	SailDateListener(final CustomBookingRegistration parent) {
		registration = parent;
	}
	
	/**
	 * DatePickerDialog gives a zero-based monthOfYear, so January is 0, and it is stored
	 * unchanged. The button label is refreshed and the date is then marked as chosen.
	 */
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.registration.sailYear = year;
		this.registration.sailMonth = monthOfYear;
		this.registration.sailDay = dayOfMonth;
		
		Button sailDate = (Button)registration.findViewById(R.id.buttonCustomRegistrationSailDate);
		sailDate.setText(String.format(registration.getString(R.string.customRegistrationSailDateValue), registration.getSailDate()));
		
		registration.markSailDateSet();
	}
}
