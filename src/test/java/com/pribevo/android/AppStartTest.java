/*
 * Checks a cold start: the runtime application is a CruiseComApplication, the MainMenuPage shows
 * its seven button labels in this order, and the application's booking list starts empty.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the app starts through the manifest's application and the main menu shows its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startsIntoMainMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CruiseComApplication);
		// setup() takes the activity through create, start and resume, so its buttons exist before
		// the labels are read.
		final MainMenuPage menu = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		assertEquals(Arrays.asList("My cruise", "Hot deals", "Ship information", "Prepare for cruise",
				"Register for deals", "Blog", "About us"), StartApp.buttonLabels(menu));
		assertTrue(((CruiseComApplication) menu.getApplication()).bookings.isEmpty());
	}
}
