/*
 * Tests the booking lookup on RegistrationPage against the feed FeedStandIn serves for the class.
 * The main test walks from the menu's choice dialog through RegistrationPage, DisplayBookingInfo,
 * BookingSaved and DisplayBookingInfoMenu. It then checks the stored row and its check items, and
 * that saving the same booking twice is refused. Other tests cover the order of the validation
 * messages, lookups that find nothing or cannot reach the feed, spinner state across a recreate,
 * and list downloads dropped by a pause or a recreate. Because downloads run off the main thread,
 * the helpers wait with UiWait before reading spinners or dialogs.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.EmailCheckItem;
import com.pribevo.android.data.ShipsCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job: look up a booking made with us (RegistrationPage) and save it (DisplayBookingInfo, BookingSaved). */
@RunWith(RobolectricTestRunner.class)
public class BookingLookupJobTest {
	@BeforeClass
	public static void feedUp() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void feedDown() {
		FeedStandIn.stop();
	}

	@Test
	public void looksUpAndSavesABookingFromTheMainMenu() {
		final MainMenuPage menu = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		menu.myCruiseButtonClicked(null);
		// The choice is the latest alert dialog Robolectric recorded after the My cruise click;
		// its item 0 leads to RegistrationPage.
		final AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A booking made with us", shadowOf(choice).getItems()[0].toString());
		assertEquals(2, shadowOf(choice).getItems().length);
		shadowOf(choice).clickOnItem(0);
		final Intent toRegistration = shadowOf(menu).getNextStartedActivity();
		assertEquals(RegistrationPage.class.getName(), toRegistration.getComponent().getClassName());

		// hold the cruise lines download back to see the screen while it loads
		CruiseLineList.getInstance().cruiseLines.clear();
		// The cruise line list is cleared first so the page has to download it; collecting the
		// task's runnable instead of running it keeps the page in its loading state, with the bar
		// shown and the spinner disabled.
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		final RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class, toRegistration).setup().get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarRegistration).getVisibility());
		assertFalse(page.findViewById(R.id.spinnerCruiseLines).isEnabled());
		// The executor is restored before the held runnable runs on the real pool; get(0) takes
		// the cruise line download as the first task queued.
		ShadowPausedAsyncTask.overrideExecutor(null);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(0));
		final Spinner lines = waitForLines(page);
		// Position 0 is the prompt entry, so two cruise lines make the three entries waitForLines
		// waits for.
		assertEquals(Arrays.asList("Select cruise line", "Bluewater Cruise Line", "Northstar Voyages"), items(lines));
		assertEquals(View.GONE, page.findViewById(R.id.progressBarRegistration).getVisibility());
		// Line position 1 is the first cruise line and ship position 1 the first ship after the
		// prompt, which is why the ships are compared from index 1 to 4.
		choose(page, 1, 1);
		assertEquals(Arrays.asList("Bluewater Aurora", "Bluewater Horizon", "Bluewater Meridian"),
				items((Spinner) page.findViewById(R.id.spinnerShips)).subList(1, 4));
		fill(page, "Jensen", "BW1001");
		// retrieveBooking is called like a click handler with a null view; the lookup runs
		// asynchronously, so the test waits for the next started activity.
		page.retrieveBooking(null);
		UiWait.until(() -> shadowOf(page).peekNextStartedActivity() != null);

		final DisplayBookingInfo info = Robolectric.buildActivity(DisplayBookingInfo.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals(Arrays.asList("Cruise line: Bluewater Cruise Line", "Ship: Bluewater Aurora",
				"Confirmation number: BW1001", "Sail date: March 14, 2027", "Cruise: 7 nights, Western Caribbean",
				"Itinerary: Harbor City, Palm Isle, Coral Key, Mango Cay, Sandy Point, Harbor City",
				"Invoice number: 700101"), Arrays.asList(text(info, R.id.textViewCruiseLine), text(info, R.id.textViewShip),
				text(info, R.id.textViewCFNumber), text(info, R.id.textViewSailDate), text(info, R.id.textViewCruise),
				text(info, R.id.textViewItinerary), text(info, R.id.textViewInvoiceNumber)));

		info.registerButtonClicked(null);
		final Intent toSaved = shadowOf(info).getNextStartedActivity();
		assertEquals(BookingSaved.class.getName(), toSaved.getComponent().getClassName());
		// A second CruiseDatabase on the same context reads what registerButtonClicked stored;
		// cruise line id 1 and ship id 101 are the ids behind the chosen spinner positions.
		final CruiseDatabase db = new CruiseDatabase(info);
		final Trip stored = db.findBooking(1, 101, "Jensen", "BW1001");
		assertEquals(1, db.loadAllBookings().size());
		assertEquals("Western Caribbean", stored.getDestination());
		final List<String> checks = new ArrayList<String>();
		// Each item becomes its name plus " (off)" when not selected and " (checked)" when
		// emailChecked, so equality with the plain check_list array means every item was saved
		// selected and unchecked.
		for (final EmailCheckItem item : db.loadCheckItems(stored.recordId, false))
			checks.add(item.name + (item.selected ? "" : " (off)") + (item.emailChecked ? " (checked)" : ""));
		assertEquals(Arrays.asList(info.getResources().getStringArray(R.array.check_list)), checks);

		final BookingSaved saved = Robolectric.buildActivity(BookingSaved.class, toSaved).setup().get();
		assertEquals("7 nights, Western Caribbean\nShip: Bluewater Aurora\nSails on March 14, 2027",
				text(saved, R.id.textViewBookingSavedDetails));
		saved.openBookingButtonClicked(null);
		final Intent toMenu = shadowOf(saved).getNextStartedActivity();
		assertEquals(DisplayBookingInfoMenu.class.getName(), toMenu.getComponent().getClassName());
		// The saved Trip travels to DisplayBookingInfoMenu in this extra; its recordId ties it to
		// the stored row.
		assertEquals(stored.recordId, ((Trip) toMenu.getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO")).recordId);

		// the same booking twice
		info.registerButtonClicked(null);
		// No new activity, the DisplayBookingInfo error message and a count still at one show that
		// the duplicate was not stored.
		assertNull(shadowOf(info).getNextStartedActivity());
		assertEquals(info.getString(R.string.displayBookingInfoErrorMessage), message());
		assertEquals(1, db.loadAllBookings().size());
	}

	@Test
	public void emptyFieldsAreReportedInTheirOrder() {
		final RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
		waitForLines(page);
		// Fields holding only a space count as empty, and with nothing selected the cruise line
		// message comes first; each later step fills one more field so that the next message in
		// order appears.
		fill(page, " ", " ");
		assertEquals("Please select a cruise line.", lookUp(page));
		// Ship position 0 is the prompt, so a chosen line with no ship still stops at the ship
		// message.
		choose(page, 1, 0);
		assertEquals("Please select a ship.", lookUp(page));
		choose(page, 1, 2);
		assertEquals("Please enter your last name.", lookUp(page));
		fill(page, "Lindqvist", " ");
		assertEquals("Please enter your confirmation number.", lookUp(page));
	}

	@Test
	public void failedLookupsShowTheirMessages() {
		final RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
		waitForLines(page);
		choose(page, 1, 1);
		// With the feed running, an unknown confirmation number gives the not-found message; with
		// the feed stopped, the same kind of lookup shows the separate lookup-failed message.
		fill(page, "Jensen", "BW9999");
		assertEquals("No booking was found for this last name and confirmation number.", lookUp(page));
		FeedStandIn.stop();
		try {
			fill(page, "Jensen", "BW1001");
			assertEquals(page.getString(R.string.registrationLookupFailedMessage), lookUp(page));
		} finally {
			// The finally block restarts the feed so later tests, and the AfterClass stop, still
			// find it running.
			FeedStandIn.start();
		}
		// Neither failed lookup may have opened DisplayBookingInfo.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void spinnerStateSurvivesARecreate() {
		final ActivityController<RegistrationPage> controller = Robolectric.buildActivity(RegistrationPage.class).setup();
		waitForLines(controller.get());
		choose(controller.get(), 2, 2);
		// recreate rebuilds the activity from its saved state; idling the main looper runs queued
		// work before the restored selections are read.
		final RegistrationPage again = controller.recreate().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, ((CruiseLine) ((Spinner) again.findViewById(R.id.spinnerCruiseLines)).getSelectedItem()).id);
		final Spinner ships = (Spinner) again.findViewById(R.id.spinnerShips);
		assertEquals(202, ((CruiseLine) ships.getSelectedItem()).id);
		assertTrue(ships.isEnabled());
		assertEquals(View.GONE, again.findViewById(R.id.progressBarRegistration).getVisibility());
	}

	@Test
	public void listsLoadAgainAfterAPauseOrARecreate() throws Exception {
		// downloads held back, then cancelled by the pause or the recreate
		CruiseLineList.getInstance().cruiseLines.clear();
		// Clearing the cruise lines and nulling ShipsCache's private static instance by reflection
		// makes both lists download again.
		final Field ships = ShipsCache.class.getDeclaredField("instance");
		ships.setAccessible(true);
		ships.set(null, null);
		// The queue is a throwaway list that nobody runs, so the downloads queued while the two
		// pages are set up never start.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		final ActivityController<RegistrationPage> paused = Robolectric.buildActivity(RegistrationPage.class).setup().pause();
		final ActivityController<RegistrationPage> rotated = Robolectric.buildActivity(RegistrationPage.class).setup();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Once the executor is restored, resuming the paused page must start a new download;
		// clearing the lines again makes the recreated page fetch its own copy too.
		waitForLines(paused.resume().get());
		CruiseLineList.getInstance().cruiseLines.clear();
		waitForLines(rotated.recreate().get());

		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		((Spinner) paused.get().findViewById(R.id.spinnerCruiseLines)).setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		paused.pause();
		ShadowPausedAsyncTask.overrideExecutor(null);
		choose(paused.resume().get(), 1, 1);
	}

	private static Spinner waitForLines(final RegistrationPage page) {
		final Spinner lines = (Spinner) page.findViewById(R.id.spinnerCruiseLines);
		// Three entries are the prompt plus the feed's two cruise lines; the spinner stays
		// disabled while they download, so both conditions are waited for.
		UiWait.until(() -> lines.getAdapter().getCount() == 3 && lines.isEnabled());
		return lines;
	}

	/** Chooses a cruise line, waits for its ships and chooses a ship (by position). */
	private static void choose(final RegistrationPage page, final int line, final int ship) {
		((Spinner) page.findViewById(R.id.spinnerCruiseLines)).setSelection(line);
		final Spinner ships = (Spinner) page.findViewById(R.id.spinnerShips);
		// More than one entry means ships arrived beyond the prompt.
		UiWait.until(() -> ships.getAdapter().getCount() > 1 && ships.isEnabled());
		ships.setSelection(ship);
	}

	private static void fill(final RegistrationPage page, final String lastName, final String number) {
		((EditText) page.findViewById(R.id.editTextLastName)).setText(lastName);
		((EditText) page.findViewById(R.id.editTextCFNumber)).setText(number);
	}

	/** Presses Retrieve and returns the message of the dialog it leads to. */
	private static String lookUp(final RegistrationPage page) {
		// A dialog left from an earlier press is dismissed, and pending main-thread work is run,
		// before the button is pressed again.
		if (page.dialog != null)
			page.dialog.dismiss();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		page.retrieveBooking(null);
		UiWait.until(() -> page.dialog != null);
		return message();
	}

	private static String message() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// isShowing rules out reading a dismissed dialog left over from an earlier press.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	private static List<String> items(final Spinner spinner) {
		final List<String> names = new ArrayList<String>();
		// Every adapter entry is read through toString, the prompt at position 0 included.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			names.add(spinner.getAdapter().getItem(i).toString());
		return names;
	}

	private static String text(final android.app.Activity activity, final int id) {
		final TextView view = (TextView) activity.findViewById(id);
		// A hidden view yields null, so a field the page hides fails the list comparison instead
		// of passing as empty text.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}
}
