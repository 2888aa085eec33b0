/*
 * Routes a dialog item index to the menu page. Index 0 opens the first option, 1 the second and 2
 * the third, and any other index is ignored.
 */
package com.pribevo.android;

import android.content.DialogInterface;

final class MainMenuOptionListener implements DialogInterface.OnClickListener 
{
	final MainMenuPage menuPage;
	
	MainMenuOptionListener(final MainMenuPage menuPage) 
	{
		this.menuPage = menuPage;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int result) 
	{
		switch (result) 
		{
			case 0 : 
			{
				menuPage.openFirstMenuOption();
				break;
			}
			
			case 1 : 
			{
				menuPage.openSecondMenuOption();
				break;
			}
			
			case 2 : 
			{
				menuPage.openThirdMenuOption();
				break;
			}
		}
	}
}
