/*
 * Cancels the clicked dialog and does nothing else; onClick never reads the stored menu reference.
 */
package com.pribevo.android;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final DisplayBookingInfoMenu menu;
	
	CancelClickListener(final DisplayBookingInfoMenu parent) {
		menu = parent;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
