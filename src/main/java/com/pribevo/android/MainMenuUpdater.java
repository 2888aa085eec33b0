/*
 * Wraps the page's refreshMenu call in a Runnable, so it can be handed to anything that runs
 * Runnables.
 */
package com.pribevo.android;

final class MainMenuUpdater implements Runnable 
{
	final MainMenuPage menuPage;
	
	MainMenuUpdater(final MainMenuPage menuPage) 
	{
		this.menuPage = menuPage;
	}
	
	@Override
	public final void run() 
	{
		menuPage.refreshMenu();
	}
}
