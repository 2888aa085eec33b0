/*
 * Handles a choice from a main menu dialog. Index 0 starts RegistrationPage, index 1 starts
 * CustomBookingRegistration, and any other index does nothing.
 */
package com.pribevo.android;

import android.content.DialogInterface;
import android.content.Intent;

final class MainMenuFirstOptionListener implements DialogInterface.OnClickListener {
	final MainMenuPage menuPage;
	
	MainMenuFirstOptionListener(final MainMenuPage menuPage) {
		this.menuPage = menuPage;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int result) {
		switch (result) {
			case 0 : {
				Intent intent = new Intent(menuPage, RegistrationPage.class);
				menuPage.startActivity(intent);
				break;
			}
			
			case 1 : {
				Intent intent = new Intent(menuPage, CustomBookingRegistration.class);
				menuPage.startActivity(intent);
				break;
			}
		}
	}
}
