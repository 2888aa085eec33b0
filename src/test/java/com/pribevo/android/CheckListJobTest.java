/*
 * Tests the check lists of one regular booking and one custom sailing, both saved with the default
 * check_list items and opened through DisplayBookingInfoMenu's prepare-for-cruise button. Tapping
 * a row toggles its check, and checks() reads the rows back as a string, with x for checked and -
 * for unchecked. Reopening a list shows that each booking keeps its own checks in the database.
 * The last part checks the text of the email intent: one line per item, the name padded to 65
 * columns and followed by [x] or [ ].
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.EmailCheckItem;

import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the check list of a saved regular and a saved custom booking, opened from the booking's menu. */
@RunWith(RobolectricTestRunner.class)
public class CheckListJobTest {
	@BeforeClass
	public static void startFeed() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void stopFeed() {
		FeedStandIn.stop();
	}

	@Test
	public void checksAreStoredPerBookingAndSentByEmail() throws Exception {
		final BookingStore store = new BookingStore(RuntimeEnvironment.getApplication());
		final CruiseLine line = new CruiseLine(1, "Bluewater Cruise Line");
		final CruiseLine ship = new CruiseLine(101, "Ocean Star");
		save(store, store.fetchBooking(line, ship, "Jensen", "BW1001", false));
		// The first sailing the feed gives for that start day and a length of 4 becomes the custom
		// booking.
		save(store, (Trip) store.fetchSailings(line, ship, new GregorianCalendar(2027, 2, 14).getTime(), 4, false).get(0));
		// The Trips are read back through the store's lists, and their recordId is what the
		// database checks below key on.
		final Trip regular = (Trip) store.listCachedBookings().get(0);
		final Trip custom = (Trip) store.listCachedSailings().get(0);

		DisplayCruiseCheckList list = open(regular);
		assertEquals("--------", checks(list));
		// Position 2 tapped twice turns on and off again, so only item 0 stays checked.
		tap(list, 0);
		tap(list, 2);
		tap(list, 2);
		assertEquals("x-------", checks(list));
		// A freshly opened list shows the same state, so the tap was stored; in the database a
		// checked row is item 0 with emailChecked set.
		assertEquals("x-------", checks(open(regular)));
		assertTrue(new CruiseDatabase(list).loadCheckItems(regular.recordId, false).get(0).emailChecked);

		list = open(custom);
		assertEquals("--------", checks(list));
		// Position 7 is the last of the eight items; the regular booking's list then still shows
		// only its own item 0.
		tap(list, 7);
		assertEquals("-------x", checks(open(custom)));
		list = open(regular);
		assertEquals("x-------", checks(list));

		list.emailButtonClicked(null);
		// The started activity carries the ACTION_SEND intent in its EXTRA_INTENT extra, the way a
		// chooser intent does.
		final Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals(8, lines.length);
		assertEquals(String.format("%-65s[x]", "Passports and travel documents"), lines[0]);
		assertEquals(String.format("%-65s[ ]", "Home and pet care arranged"), lines[7]);
	}

	// As DisplayBookingInfo and CustomBookingsList save a booking: with the default check list
	private static void save(final BookingStore store, final Trip booking) {
		// Items are added in array order with selected set, so their positions match the rows
		// checks() compares.
		for (final String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.check_list)) {
			final EmailCheckItem item = new EmailCheckItem();
			item.selected = true;
			item.name = name;
			booking.addCheckItem(item);
		}
		store.saveTrip(booking);
	}

	private static DisplayCruiseCheckList open(final Trip booking) {
		final DisplayBookingInfoMenu menu = Robolectric.buildActivity(DisplayBookingInfoMenu.class,
				new Intent().putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking)).setup().get();
		// The button handler runs with a null view and must start DisplayCruiseCheckList; that
		// intent is then used to build the list activity.
		menu.prepareForCruiseButtonClicked(null);
		final Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(DisplayCruiseCheckList.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DisplayCruiseCheckList.class, intent).setup().get();
	}

	private static void tap(final DisplayCruiseCheckList list, final int position) {
		// The row's position serves as both position and id, with no view.
		list.getListView().performItemClick(null, position, position);
	}

	private static String checks(final DisplayCruiseCheckList list) {
		final ListView view = list.getListView();
		final String[] names = list.getResources().getStringArray(R.array.check_list);
		// The adapter must hold exactly one row per check_list name, in the same order, for the
		// string to line up with positions.
		assertEquals(names.length, view.getAdapter().getCount());
		final StringBuilder b = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			final CheckedTextView row = (CheckedTextView) view.getAdapter().getView(i, null, view);
			assertEquals(names[i], row.getText().toString());
			b.append(row.isChecked() ? 'x' : '-');
		}
		return b.toString();
	}
}
