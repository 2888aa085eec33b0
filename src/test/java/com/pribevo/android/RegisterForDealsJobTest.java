/*
 * Runs the deals sign-up screen against the local feed, which is kept up for the whole class. open
 * builds the screen from the main-menu intent and types an address. signUp clicks Sign up and
 * waits until the screen starts an activity, shows a toast or sets its dialog field. It returns
 * the started class's short name, or else the latest toast text, which is null when no toast was
 * shown.
 */
package com.pribevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: register for deals from the main menu, the success screen and its Home button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterForDealsJobTest {
	@BeforeClass
	public static void feed() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void stopFeed() {
		FeedStandIn.stop();
	}

	private static RegisterForDeals open(String email) {
		RegisterForDeals page = Robolectric.buildActivity(RegisterForDeals.class, FromMainMenu.open("Register for deals")).setup().get();
		((EditText) page.findViewById(R.id.editTextRegisterForDealsEMail)).setText(email);
		return page;
	}

	private static String signUp(RegisterForDeals page) {
		// Clearing earlier toasts keeps a toast from a previous sign-up from ending the wait or
		// being returned as this one's result.
		ShadowToast.reset();
		FromMainMenu.click(page, "Sign up");
		UiWait.until(() -> shadowOf(page).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 || page.dialog != null);
		Intent next = shadowOf(page).getNextStartedActivity();
		return next != null ? next.getComponent().getShortClassName() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void signsUpAndGoesHome() {
		RegisterForDeals page = open("  ");
		page.findViewById(R.id.editTextRegisterForDealsFirstName).requestFocus();
		assertEquals(page.getString(R.string.registerForDealsEmailIsRequired), signUp(page));
		assertTrue(page.findViewById(R.id.editTextRegisterForDealsEMail).hasFocus());

		((EditText) page.findViewById(R.id.editTextRegisterForDealsEMail)).setText(" ann@example.com ");
		assertEquals(".RegisterForDealsSuccess", signUp(page));
		RegisterForDealsSuccess done = Robolectric.buildActivity(RegisterForDealsSuccess.class).setup().get();
		assertEquals(MainMenuPage.class.getName(), FromMainMenu.click(done, "Home").getComponent().getClassName());
	}

	/** The feed's user error, a reply that is not JSON, an unreachable feed. */
	@Test
	public void failuresAreShown() {
		assertEquals(".RegisterForDealsSuccess", signUp(open("bo@example.com")));
		// Bo differs from the bo registered a line above only in letter case, yet it is refused as
		// already subscribed.
		RegisterForDeals again = open("Bo@example.com");
		assertEquals("The e-mail address Bo@example.com is already subscribed.", signUp(again));
		RegisterForDeals.handleRegistrationResult(again, "<html>", null);
		assertEquals(again.getString(R.string.registerForDealsJSONErrorMessage), ShadowToast.getTextOfLatestToast());

		// With the feed down, no activity or toast appears, so signUp returns null and the error
		// shows as an alert instead. The finally block restarts the feed for the tests that
		// follow.
		FeedStandIn.stop();
		try {
			RegisterForDeals offline = open("cy@example.com");
			assertNull(signUp(offline));
			assertEquals(offline.getString(R.string.registerForDealsErrorMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			FeedStandIn.start();
		}
	}
}
