package com.pribevo.android;

import android.content.DialogInterface;

final class CancelAndRefreshClickListener implements DialogInterface.OnClickListener {
	final DisplayBookingInfoMenu menu;
	
	CancelAndRefreshClickListener(final DisplayBookingInfoMenu parent) {
		menu = parent;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		// Closes the dialog first, then has the menu store the booking as in the calendar and hide its button.
		dialog.cancel();
		this.menu.updateCalendarState();
	}
}
