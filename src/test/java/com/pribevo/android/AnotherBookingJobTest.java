/*
 * Robolectric tests of the other-booking flow against FeedStandIn, which runs for the whole class.
 * They choose a cruise line, ship and sail date on CustomBookingRegistration, search, pick a
 * sailing in CustomBookingsList, and check BookingSaved and what CruiseDatabase stored. Spinner
 * contents and search results arrive asynchronously, so the helpers wait through UiWait and idle
 * the main looper. search returns the started intent, or null when an alert was shown instead, and
 * message reads and dismisses that alert.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CustomBooking;
import com.pribevo.android.data.EmailCheckItem;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: find the sailing of another booking (CustomBookingRegistration) and save it (CustomBookingsList). */
@RunWith(RobolectricTestRunner.class)
public class AnotherBookingJobTest {
	@BeforeClass
	public static void feedUp() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void feedDown() {
		FeedStandIn.stop();
	}

	@Test
	public void findsTheSailingsOfADayAndSavesTheOneTapped() {
		final MainMenuPage menu = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		menu.myCruiseButtonClicked(null);
		// Item 1 of the booking-type dialog starts the intent used to build the registration
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final CustomBookingRegistration reg = Robolectric.buildActivity(CustomBookingRegistration.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		// Months count from 0 in the date picker, so 2 is March, as the label check shows.
		choose(reg, 1, 101, 2027, 2, 14);
		assertEquals("Sail date: March 14, 2027", text(reg, R.id.buttonCustomRegistrationSailDate));

		final CustomBookingsList list = Robolectric.buildActivity(CustomBookingsList.class, search(reg, "")).setup().get();
		final ListView rows = list.getListView();
		assertEquals(2, rows.getAdapter().getCount());
		final View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(Arrays.asList("7-night Western Caribbean cruise", "Bluewater Cruise Line", "Bluewater Aurora",
				"Sails March 14, 2027", "Round trip from Harbor City Cruise Terminal A"), texts(first));
		// The list preselects the first sailing, and the click on row 1 makes the second one the
		// saved booking.
		assertEquals(0, rows.getCheckedItemPosition());
		shadowOf(rows).performItemClick(1);
		list.customBookingSaveButtonClicked(null);

		final Intent saved = shadowOf(list).getNextStartedActivity();
		final BookingSaved done = Robolectric.buildActivity(BookingSaved.class, saved).setup().get();
		// These details belong to the tapped second sailing, not to the 7-night first row shown
		// above.
		assertEquals("4 nights, Island Getaway\nShip: Bluewater Aurora\nSails on March 14, 2027",
				text(done, R.id.textViewBookingSavedDetails));
		final CruiseDatabase db = new CruiseDatabase(reg);
		final List<CustomBooking> stored = db.loadAllCustomBookings();
		assertEquals(1, stored.size());
		assertEquals(5002, stored.get(0).getSailingId());
		assertEquals("Round trip from Harbor City Cruise Terminal A", stored.get(0).describe(reg));
		final List<EmailCheckItem> items = db.loadCheckItems(stored.get(0).recordId, true);
		// One check item is stored per entry of the check_list array. The first one is selected
		// but not yet email-checked.
		assertEquals(reg.getResources().getStringArray(R.array.check_list).length, items.size());
		assertTrue(items.get(0).selected && !items.get(0).emailChecked);

		// Searching again for the sailing that was just saved opens no screen and shows the
		// already-recorded message.
		assertNull(search(reg, ""));
		assertEquals(reg.getString(R.string.customRegistrationAlreadyRecorded), message());
		// With a length only stored sailings of that length count, and the length goes to the feed.
		final Intent sevenNights = search(reg, "7");
		assertEquals(1, ((List) sevenNights.getSerializableExtra("com.pribevo.intent.extra.CUSTOM_BOOKINGS_LIST")).size());
	}

	@Test
	public void searchSaysWhatIsWrongInTheCodesOrder() {
		// Each search shows only the first problem it finds, so fixing one input at a time walks
		// through the messages in a fixed order.
		final CustomBookingRegistration reg = Robolectric.buildActivity(CustomBookingRegistration.class).setup().get();
		waitForItems(reg, R.id.spinnerCruiseLines);
		assertNull(search(reg, ""));
		assertEquals(reg.getString(R.string.customRegistrationCruiseLineNotSelected), message());
		select(reg, R.id.spinnerCruiseLines, 1);
		waitForItems(reg, R.id.spinnerShips);
		assertNull(search(reg, ""));
		assertEquals(reg.getString(R.string.customRegistrationShipNotSelected), message());
		select(reg, R.id.spinnerShips, 101);
		assertNull(search(reg, ""));
		assertEquals(reg.getString(R.string.customRegistrationSailDateNotEntered), message());
		// Month 7 is August. This date gets the incorrect-date message rather than the
		// missing-date one.
		pickDate(reg, 2025, 7, 10);
		assertNull(search(reg, ""));
		assertEquals(reg.getString(R.string.customRegistrationSailDateIsIncorrect), message());
		pickDate(reg, 2027, 2, 14);
		// Zero, a negative number and a fraction are all rejected. The assertion message names the
		// length that failed.
		for (final String length : new String[] { "0", "-3", "7.5" }) {
			assertNull(search(reg, length));
			assertEquals(length, reg.getString(R.string.customRegistrationLengthIsIncorrect), message());
		}
		// A valid length that matches no sailing gives the not-found message.
		assertNull(search(reg, "5"));
		assertEquals(reg.getString(R.string.customRegistrationNotFound), message());
		// Stopping the feed makes the search fail. finally restarts it even if the assertion
		// throws, so later tests still reach the feed.
		FeedStandIn.stop();
		try {
			assertNull(search(reg, ""));
		} finally {
			FeedStandIn.start();
		}
		assertEquals(reg.getString(R.string.customRegistrationError), message());
	}

	@Test
	public void choicesAndDateSurviveARecreate() {
		final ActivityController<CustomBookingRegistration> screen = Robolectric.buildActivity(CustomBookingRegistration.class).setup();
		choose(screen.get(), 2, 202, 2027, 10, 2);
		final CustomBookingRegistration again = screen.recreate().get();
		// Idling lets the restored spinners reload and reapply their selections before they are
		// read.
		idle();
		assertEquals(2, ((CruiseLine) ((Spinner) again.findViewById(R.id.spinnerCruiseLines)).getSelectedItem()).id);
		assertEquals(202, ((CruiseLine) ((Spinner) again.findViewById(R.id.spinnerShips)).getSelectedItem()).id);
		assertEquals("Sail date: November 2, 2027", text(again, R.id.buttonCustomRegistrationSailDate));
		final Intent found = search(again, "");
		assertEquals(1, ((List) found.getSerializableExtra("com.pribevo.intent.extra.CUSTOM_BOOKINGS_LIST")).size());
	}

	private static void choose(final CustomBookingRegistration reg, final int line, final int ship, final int year,
			final int month, final int day) {
		waitForItems(reg, R.id.spinnerCruiseLines);
		select(reg, R.id.spinnerCruiseLines, line);
		waitForItems(reg, R.id.spinnerShips);
		select(reg, R.id.spinnerShips, ship);
		pickDate(reg, year, month, day);
	}

	private static void waitForItems(final CustomBookingRegistration reg, final int spinner) {
		// Waits for more than one item, so a spinner holding only a single entry does not count as
		// loaded.
		UiWait.until(() -> ((Spinner) reg.findViewById(spinner)).getAdapter().getCount() > 1);
	}

	private static void select(final CustomBookingRegistration reg, final int spinnerId, final int id) {
		final Spinner spinner = (Spinner) reg.findViewById(spinnerId);
		// Matches by CruiseLine id, not by position; ships are CruiseLine objects too. The loop
		// does not stop at a match, so with duplicate ids the last one wins.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (((CruiseLine) spinner.getAdapter().getItem(i)).id == id)
				spinner.setSelection(i);
		idle();
		// If no item had the id, the selection is unchanged and this assertion fails.
		assertEquals(id, ((CruiseLine) spinner.getSelectedItem()).id);
	}

	private static void pickDate(final CustomBookingRegistration reg, final int year, final int month, final int day) {
		reg.findViewById(R.id.buttonCustomRegistrationSailDate).performClick();
		// The latest dialog is the date picker that the click above just opened.
		final DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Runs the search; returns the screen it opened, or null when it showed a message instead. */
	private static Intent search(final CustomBookingRegistration reg, final String length) {
		((EditText) reg.findViewById(R.id.editTextCustomRegistrationLength)).setText(length);
		// Cleared so the wait below only ends on an alert raised by this search.
		reg.dialog = null;
		reg.retrieveSailing(null);
		final Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it found. The wait ends on either
		// outcome, a new screen or a dialog.
		UiWait.until(() -> (started[0] = shadowOf(reg).getNextStartedActivity()) != null || reg.dialog != null);
		return started[0];
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		final AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		final String text = shadowOf(shown).getMessage().toString();
		// Dismissed and idled so that the next call reads a newly shown alert.
		shown.dismiss();
		idle();
		return text;
	}

	private static String text(final android.app.Activity screen, final int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static List<String> texts(final View row) {
		return Arrays.asList(text(row, R.id.textViewCustomBookingItemDestination), text(row, R.id.textViewCustomBookingItemCruiseLineName),
				text(row, R.id.textViewCustomBookingItemShipName), text(row, R.id.textViewCustomBookingItemSailDate),
				text(row, R.id.textViewCustomBookingItemItinerary));
	}

	/**
	 * Overload of the activity version for views inside a list row.
	 */
	private static String text(final View row, final int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
