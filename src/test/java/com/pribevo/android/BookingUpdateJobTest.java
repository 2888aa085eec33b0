/*
 * Tests BookingUpdater, which brings stored bookings and custom sailings in line with the feed
 * FeedStandIn serves. Helpers fetch records from the feed through BookingStore and save them, and
 * change edits the bookings table with raw SQL so that stored rows differ from the feed. One test
 * builds MainMenuPage only through onCreate and waits for the application's first booking to take
 * the feed's values. The other runs the updater directly, checks which rows it rewrote, and counts
 * Observer calls: one for a run that changes something, none for a run that changes nothing.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pribevo.android.data.Booking;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.BookingUpdater;
import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CustomBooking;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: at start the main menu brings stored upcoming bookings and sailings in line with the feed. */
@RunWith(RobolectricTestRunner.class)
public class BookingUpdateJobTest {
	private static final CruiseLine BLUEWATER = new CruiseLine(1, "Bluewater Cruise Line");

	@BeforeClass
	public static void startFeed() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void stopFeed() {
		FeedStandIn.stop();
	}

	private final Context context = RuntimeEnvironment.getApplication();
	private final BookingStore store = new BookingStore(context);

	private Booking storeBooking(final int ship, final String lastName, final String confirmation) throws Exception {
		final Booking booking = store.fetchBooking(BLUEWATER, new CruiseLine(ship, "Ship " + ship), lastName, confirmation, false);
		store.saveTrip(booking);
		return booking;
	}

	private CustomBooking storeSailing(final int length, final long shift, final String name) throws Exception {
		// The feed's first sailing for the ship, start day and length of 7 or 4 is cast to
		// CustomBooking; shifting its start by the given milliseconds and renaming it lets the
		// test see whether the updater rewrote it.
		final CustomBooking sailing = (CustomBooking) store.fetchSailings(BLUEWATER, new CruiseLine(101, "Ship 101"),
				new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2027-03-14"), length, false).get(0);
		sailing.setStartDate(new Date(sailing.getStartDate().getTime() + shift));
		sailing.setDestination(name);
		store.saveTrip(sailing);
		return sailing;
	}

	private static void change(final String sql) {
		// A writable handle on a new CruiseDatabase runs the statement and is closed at once, so
		// later reads see the change.
		final SQLiteDatabase db = new CruiseDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void menuShowsTheFeedsValuesOfAChangedBooking() throws Exception {
		storeBooking(101, "Jensen", "BW1001");
		// Invoice 1 and the old destination make the stored row differ from the feed, so the
		// updater has something to write.
		change("UPDATE bookings SET invoice_number = 1, sailing_destination = 'Old name'");

		// Only created: onCreate loads the stored row; the feed's values reach the list through the updater's report
		final MainMenuPage menu = Robolectric.buildActivity(MainMenuPage.class).create().get();
		final CruiseComApplication app = (CruiseComApplication) menu.getApplication();
		// The wait ends when the in-memory first booking carries the feed's invoice number 700101.
		UiWait.until(() -> ((Booking) app.bookings.get(0)).invoiceNumber == 700101);

		assertEquals("Western Caribbean", ((Booking) app.bookings.get(0)).getDestination());
		// The stored row must be rewritten as well, not only the application's list.
		final Booking stored = new CruiseDatabase(context).loadAllBookings().get(0);
		assertEquals(700101, stored.invoiceNumber);
		assertEquals("Western Caribbean", stored.getDestination());
	}

	@Test
	public void updatesOnlyUpcomingMatchingRecordsAndTellsObserversOnce() throws Exception {
		final Booking unknown = store.fetchBooking(BLUEWATER, new CruiseLine(102, "Ship 102"), "Lindqvist", "BW2002", false);
		unknown.confirmationNumber = "BW9999"; // the feed knows no such booking: skipped, the loop goes on
		store.saveTrip(unknown);
		storeBooking(101, "Jensen", "BW1001");
		storeBooking(103, "Okafor", "BW3003"); // sailed in 2025
		// Every stored booking gets invoice 1, so any row still at 1 after the run was left alone
		// by the updater.
		change("UPDATE bookings SET invoice_number = 1");
		storeSailing(7, 0, "Mine"); // same start and length as feed sailing 5001
		storeSailing(4, 3600000, "Mine too"); // an hour after feed sailing 5002: not the same sailing

		// A one-element array holds the count so the anonymous Observer can change it.
		final int[] told = { 0 };
		final Observer observer = new Observer() {
			@Override
			public void update(final Observable o, final Object arg) {
				told[0]++;
			}
		};
		BookingUpdater.getInstance().addObserver(observer);
		BookingUpdater.getInstance().run();
		assertEquals(1, told[0]);

		final CruiseDatabase db = new CruiseDatabase(context);
		final List<Booking> bookings = db.loadAllBookings();
		// Rows load in the order they were saved: the unknown booking and the past sailing keep
		// invoice 1, and only the matching upcoming booking takes 700101.
		assertEquals(1, bookings.get(0).invoiceNumber);
		assertEquals(700101, bookings.get(1).invoiceNumber);
		assertEquals(1, bookings.get(2).invoiceNumber);
		final List<CustomBooking> sailings = db.loadAllCustomBookings();
		// The sailing with equal start and length takes the feed's destination; the one an hour
		// off keeps its own name.
		assertEquals("Western Caribbean", sailings.get(0).getDestination());
		assertEquals("Mine too", sailings.get(1).getDestination());

		BookingUpdater.getInstance().run(); // nothing differs now
		assertEquals(1, told[0]);
		// getInstance hands back the same updater each time, so the observer is removed to keep
		// later runs from reaching it.
		BookingUpdater.getInstance().deleteObserver(observer);
	}
}
