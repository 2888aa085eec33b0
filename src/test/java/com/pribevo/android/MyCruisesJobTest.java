/*
 * Robolectric tests of the My cruises screens, run against the feed server FeedStandIn keeps up
 * for the whole class. Bookings are fetched from the feed and saved through BookingStore, then
 * each screen is built from the intent the previous screen started, with is checking the target
 * class first. Helpers poll with UiWait for started intents and dialogs, read view texts and
 * visibility, and query CruiseDatabase tables directly to check what was cached or stored.
 * whileFeedDown stops the server around a block and always restarts it, so tests can check the
 * fallback to cached data.
 */
package com.pribevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.pribevo.android.data.*;

import java.io.*;
import java.text.SimpleDateFormat;
import java.time.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

/** My cruises jobs: main menu, countdowns, booking menu, ports, itinerary, calendar. */
@RunWith(RobolectricTestRunner.class)
public class MyCruisesJobTest {
	/**
	 * Prefix of every intent extra key; extra() and the tests append the key name, e.g.
	 * BOOKING_INFO.
	 */
	static final String X = "com.pribevo.intent.extra.";

	@BeforeClass
	public static void feedUp() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void feedDown() {
		FeedStandIn.stop();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	// A booking made with us, looked up and saved as RegistrationPage does
	static Booking regular(int line, int ship, String last, String conf) throws Exception {
		BookingStore store = new BookingStore(app());
		Booking b = store.fetchBooking(new CruiseLine(line, "Line"), new CruiseLine(ship, "Ship " + ship), last, conf, false);
		store.saveTrip(b);
		return b;
	}

	// Another booking: the 4-night sailing 5002 of ship 101 on 2027-03-14, as CustomBookingRegistration finds it
	static CustomBooking custom(boolean save) throws Exception {
		BookingStore store = new BookingStore(app());
		// Takes the first sailing the feed returns for that ship, date and length and casts it, so
		// that sailing must come first and be a CustomBooking.
		CustomBooking c = (CustomBooking) store.fetchSailings(new CruiseLine(1, "Line"), new CruiseLine(101, "Ship 101"),
				new SimpleDateFormat("yyyy-MM-dd").parse("2027-03-14"), 4, false).get(0);
		if (save)
			store.saveTrip(c);
		return c;
	}

	static DisplayBookingInfoMenu menu(Trip b) {
		// The booking reaches the menu screen as a serializable extra under BOOKING_INFO.
		return open(DisplayBookingInfoMenu.class, new Intent(app(), DisplayBookingInfoMenu.class).putExtra(X + "BOOKING_INFO", b));
	}

	static MainMenuPage mainMenu() {
		return Robolectric.buildActivity(MainMenuPage.class).setup().get();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Asserts the intent targets type before building, so a wrong screen fails here rather
		// than later.
		return Robolectric.buildActivity(type, is(type, intent)).setup().get();
	}

	static Intent is(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static Intent started(final Activity a) {
		final Intent[] next = new Intent[1];
		// Polls because a screen may start the next activity only after loading; the one-element
		// array lets the lambda hand the intent out.
		UiWait.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	static Intent ports(DisplayBookingInfoMenu menu) {
		menu.departurePortInfoButtonClicked(null);
		return started(menu);
	}

	static Intent itinerary(DisplayBookingInfoMenu menu) {
		menu.itineraryDetailsButtonClicked(null);
		return started(menu);
	}

	static <T> T extra(Intent i, String key) {
		// Unchecked cast: the caller's expected type decides it, and a wrong type fails only where
		// the value is used.
		return (T) i.getSerializableExtra(X + key);
	}

	static View find(Object on, int id) {
		// Accepts an Activity or a row View, so the text and visibility helpers work on both.
		return on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id);
	}

	static String text(Object on, int... ids) {
		String t = "";
		for (int id : ids)
			t += (t.isEmpty() ? "" : "|") + ((TextView) find(on, id)).getText();
		return t;
	}

	static int shown(Object on, int id) {
		return find(on, id).getVisibility();
	}

	static View row(ListView list, int position) {
		// Builds a fresh row view for the position with the list as parent, without scrolling the
		// list.
		return list.getAdapter().getView(position, null, list);
	}

	static void whileFeedDown(Runnable r) {
		// Restarted in finally, so an assertion failure inside r does not leave the class-wide
		// server down.
		FeedStandIn.stop();
		try {
			r.run();
		} finally {
			FeedStandIn.start();
		}
	}

	static String query(String sql) {
		// Opens the app's own database, so it sees what the screens and BookingStore wrote.
		SQLiteDatabase db = new CruiseDatabase(app()).getReadableDatabase();
		List<String> values = new ArrayList<String>();
		try (Cursor c = db.rawQuery(sql, null)) {
			// Only the first column is read; the result prints like '[11, 12, 13]', or '[]' when
			// no row matches.
			while (c.moveToNext())
				values.add(c.getString(0));
		}
		db.close();
		return values.toString();
	}

	static void sql(String sql) {
		SQLiteDatabase db = new CruiseDatabase(app()).getWritableDatabase();
		// Changes cached rows directly, so a test can check whether the next feed load keeps or
		// replaces them.
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void menuSortsBookingsAndOffersThreeOptions() throws Exception {
		// Saved in an order unlike the expected one, so the main menu's ordering is what decides
		// the result.
		regular(1, 103, "Okafor", "BW3003");
		regular(1, 102, "Lindqvist", "BW2002");
		custom(true);
		Booking next = regular(1, 101, "Jensen", "BW1001");
		MainMenuPage page = mainMenu();
		String order = "";
		// The application object holds the bookings list the main menu built; its order is the one
		// checked.
		for (Object b : ((CruiseComApplication) page.getApplication()).bookings)
			order += ((Trip) b).getDestination() + ";";
		assertEquals("Western Caribbean;Island Getaway;Bahamas Loop;Weekend Escape;", order);

		page.myCruiseButtonClicked(null);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		// Three options: index 0 opens a second dialog, 1 the countdown list, 2 the next cruise's
		// menu.
		assertEquals("[Add a booking, Countdown to all my cruises, My next cruise]", Arrays.toString(shadowOf(options).getItems()));
		shadowOf(options).clickOnItem(0);
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[A booking made with us, A booking made elsewhere]", Arrays.toString(shadowOf(add).getItems()));
		shadowOf(add).clickOnItem(1);
		is(CustomBookingRegistration.class, started(page));
		page.myCruiseButtonClicked(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		is(CruiseCountdownAll.class, started(page));
		page.myCruiseButtonClicked(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// My next cruise opens the first booking in the sorted list, Jensen's, although it was
		// saved last.
		assertEquals(next.recordId, open(DisplayBookingInfoMenu.class, started(page)).booking.recordId);
	}

	@Test
	public void countdownListShowsEachBookingAndOpensItsMenu() throws Exception {
		regular(1, 103, "Okafor", "BW3003");
		custom(true);
		regular(1, 101, "Jensen", "BW1001");
		MainMenuPage page = mainMenu();
		// Goes straight to the countdown list, as item 1 of the options dialog does.
		page.openSecondMenuOption();
		CruiseCountdownAll all = open(CruiseCountdownAll.class, started(page));
		ListView list = all.getListView();
		View jensen = row(list, 0);
		assertEquals("7-night Western Caribbean cruise|Ship 101: Round trip from Harbor City|Sails March 14, 2027|Booked with us",
				text(jensen, R.id.bookingLineItem1, R.id.bookingLineItem2, R.id.bookingLineItem3, R.id.bookingLineItem4));
		assertEquals(View.GONE, shown(jensen, R.id.textViewCruiseCountDownMessage));
		// now + months + days + hours lands in the hour before 16:00 in New York on 2027-03-14
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.add(Calendar.MONTH, Integer.parseInt(text(jensen, R.id.textViewCruiseCountdownMonths)));
		c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(text(jensen, R.id.textViewCruiseCountdownDays)));
		c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(text(jensen, R.id.textViewCruiseCountdownHours)));
		long left = ZonedDateTime.of(2027, 3, 14, 16, 0, 0, 0, ZoneId.of("America/New_York")).toInstant().toEpochMilli() - c.getTimeInMillis();
		// Allows two minutes early and 62 minutes late: the countdown drops the minutes below a
		// whole hour, up to 60, plus run time.
		assertTrue("off by " + left, left > -120000 && left < 3720000);

		View other = row(list, 1);
		assertEquals("Added by you", text(other, R.id.bookingLineItem4));
		View okafor = row(list, 2);
		// A sailing in the past hides the countdown table and shows a message instead.
		assertEquals(View.GONE, shown(okafor, R.id.tableLayoutCruiseCountDown));
		assertEquals("This cruise has already sailed.", text(okafor, R.id.textViewCruiseCountDownMessage));
		// Position 1 is the custom booking, which its menu gets as BOOKING_INFO.
		list.performItemClick(other, 1, 0);
		assertEquals("Island Getaway", ((Trip) extra(started(all), "BOOKING_INFO")).getDestination());
	}

	@Test
	public void bookingMenuHidesButtonsItsBookingCannotUse() throws Exception {
		DisplayBookingInfoMenu jensen = menu(regular(1, 101, "Jensen", "BW1001"));
		assertEquals("7-night Western Caribbean", text(jensen, R.id.textViewTitle));
		assertEquals("Ship 101, sailing March 14, 2027", text(jensen, R.id.textViewSubTitle));
		int[] buttons = { R.id.buttonItineraryDetails, R.id.buttonDeparturePortInfo, R.id.buttonAddToCalendar };
		for (int id : buttons)
			assertEquals(View.VISIBLE, shown(jensen, id));
		// a sailing the feed gave no ids, already in the calendar, as read back from the store
		CustomBooking bare = custom(false);
		// Zero ids mean the feed gave none; with those and the calendar flag set, all three
		// buttons hide.
		bare.setSailingId(0);
		bare.setStartPortId(0);
		bare.setInCalendar(true);
		new BookingStore(app()).saveTrip(bare);
		// listCachedSailings returns the saved custom sailings; the only one here is bare.
		DisplayBookingInfoMenu menu = menu((Trip) new BookingStore(app()).listCachedSailings().get(0));
		for (int id : buttons)
			assertEquals(View.GONE, shown(menu, id));
	}

	@Test
	public void countdownLoadsAndStoresMissingZone() throws Exception {
		DisplayBookingInfoMenu jensen = menu(regular(1, 101, "Jensen", "BW1001"));
		// Jensen's countdown starts at once, with no wait.
		jensen.cruiseCountdownButtonClicked(null);
		is(CruiseCountdownSpecific.class, shadowOf(jensen).getNextStartedActivity());

		final DisplayBookingInfoMenu menu = menu(regular(1, 102, "Lindqvist", "BW2002"));
		// With the feed down the zone cannot be loaded, yet the countdown still opens with a null
		// time zone.
		whileFeedDown(() -> {
			menu.cruiseCountdownButtonClicked(null);
			assertNull(((Trip) extra(started(menu), "BOOKING_INFO")).getTimeZone());
		});
		// With the feed back, the zone is fetched for the countdown and written to the booking's
		// row.
		menu.cruiseCountdownButtonClicked(null);
		CruiseCountdownSpecific countdown = open(CruiseCountdownSpecific.class, started(menu));
		assertEquals("5 nights, Bahamas Loop", text(countdown, R.id.textViewTitle));
		assertEquals(View.VISIBLE, shown(countdown, R.id.tableLayoutCruiseCountDown));
		// One zone per booking row in record order: Jensen's, then Lindqvist's stored by this
		// load.
		assertEquals("[America/New_York, America/Nassau]", query("SELECT start_port_timezone FROM bookings ORDER BY record_id"));
	}

	@Test
	public void departurePortOpensListOrPort() throws Exception {
		DisplayBookingInfoMenu menu = menu(custom(true));
		// The custom booking's menu opens a list of the ports at its departure location.
		PortsListDisplay ports = open(PortsListDisplay.class, ports(menu));
		assertEquals("Port information: Harbor City", text(ports, R.id.portsListHeader));
		ListView list = ports.getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Harbor City Cruise Terminal B", text(row(list, 1), android.R.id.text1));
		assertEquals("Harbor City, FL, 33100", text(row(list, 1), android.R.id.text2));
		list.performItemClick(null, 1, 0);
		// The second row's port has id 12.
		assertEquals(12, ((Port) extra(started(ports), "PORT_INFO")).id);
		// start port id 0: the ports come by sailing id
		DisplayBookingInfoMenu tanaka = menu(regular(2, 202, "Tanaka", "NS5005"));
		// For this booking the menu starts the port screen directly, with port 31, rather than the
		// list.
		assertEquals(31, ((Port) extra(is(PortInformationDisplay.class, ports(tanaka)), "PORT_INFO")).id);
	}

	@Test
	public void portDetailsToggleAndLinkTheMap() throws Exception {
		DisplayBookingInfoMenu menu = menu(regular(1, 101, "Jensen", "BW1001"));
		PortsListDisplay ports = open(PortsListDisplay.class, ports(menu));
		ports.getListView().performItemClick(null, 0, 0);
		PortInformationDisplay port = open(PortInformationDisplay.class, started(ports));
		assertEquals("Harbor City Cruise Terminal A", text(port, R.id.textViewPortInformationName));
		assertEquals("Old Town Market: Stalls with local food and crafts.\n\nSeaside Park: A long beach walk with shaded benches.",
				text(port, R.id.textViewPortInformationHighlights).trim());
		assertEquals("1 Terminal Way|Gate A|Harbor City, FL, 33100|United States", text(port, R.id.textViewPortInformationAddressLine1,
				R.id.textViewPortInformationAddressLine2, R.id.textViewPortInformationAddressLine3, R.id.textViewPortInformationAddressLine4));
		// the country line takes the first non-blank of its candidates, however many
		assertEquals("Bahamas", StringUtils.firstNonBlank(" ", null, "Bahamas"));
		assertEquals("US", StringUtils.firstNonBlank("US"));
		int[][] sections = { { R.id.textViewPortInformationHighlightsTitle, R.id.layoutPortInformationHighlightsDetails },
				{ R.id.textViewPortInformationAddressTitle, R.id.layoutPortInformationAddressDetails },
				{ R.id.textViewPortInformationParkingTitle, R.id.textViewPortInformationParkingText },
				{ R.id.textViewPortInformationDirectionsTitle, R.id.textViewPortInformationDirectionsText } };
		// Each section starts collapsed and opens when its title is clicked.
		for (int[] s : sections) {
			assertEquals(View.GONE, shown(port, s[1]));
			port.findViewById(s[0]).performClick();
			assertEquals(View.VISIBLE, shown(port, s[1]));
		}

		// With no known location, the map URL holds only the port's coordinates.
		port.viewMapClicked(null);
		Intent map = is(PortInformationDisplay.GoogleMapsWebView.class, started(port));
		assertEquals("http://localhost:8765/maps?q=25.7700,-80.1700", map.getStringExtra(X + "WEB_VIEW_URL"));
		PackageManager pm = app().getPackageManager();
		// Location features are switched on and every provider given the same last fix, so the
		// screen finds a position whichever provider it asks.
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
		shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK, true);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location("gps");
		here.setLatitude(25.5);
		here.setLongitude(-80.5);
		for (String p : lm.getAllProviders())
			shadowOf(lm).setLastKnownLocation(p, here);
		port.viewMapClicked(null);
		// With a fix, the URL asks for directions from the device's position to the port.
		assertEquals("http://localhost:8765/maps?saddr=25.5,-80.5&daddr=25.7700,-80.1700", started(port).getStringExtra(X + "WEB_VIEW_URL"));

		// port 12 has a summary and no highlights: the Highlights section opens to the summary
		ports.getListView().performItemClick(null, 1, 0);
		PortInformationDisplay summary = open(PortInformationDisplay.class, started(ports));
		assertFalse(find(summary, R.id.textViewPortInformationSummary).isShown());
		summary.findViewById(R.id.textViewPortInformationHighlightsTitle).performClick();
		assertTrue(find(summary, R.id.textViewPortInformationSummary).isShown());
		assertEquals("The second terminal, used by shorter sailings.", text(summary, R.id.textViewPortInformationSummary));

		// port 13 has no summary, highlights, parking or directions
		ports.getListView().performItemClick(null, 2, 0);
		PortInformationDisplay bare = open(PortInformationDisplay.class, started(ports));
		for (int id : new int[] { R.id.textViewPortInformationSummary, R.id.layoutPortInformationHighlights,
				R.id.layoutPortInformationParking, R.id.layoutPortInformationDirections })
			assertEquals(View.GONE, shown(bare, id));
	}

	@Test
	public void portCacheSavedKeptReplacedAndUsedWhenFeedIsDown() throws Exception {
		final DisplayBookingInfoMenu menu = menu(regular(1, 101, "Jensen", "BW1001"));
		// First load with the feed down and nothing cached yet, so the menu shows its error
		// dialog.
		whileFeedDown(() -> {
			menu.departurePortInfoButtonClicked(null);
			UiWait.until(() -> menu.dialog != null);
		});
		// The final assertNull relies on this dismissal leaving menu.dialog null and no later load
		// showing a new dialog.
		menu.dialog.dismiss();
		String titles = "SELECT title FROM cache_highlights ORDER BY highlight_id";
		// A successful load caches location 10's three ports and the highlights of port 11.
		ports(menu);
		assertEquals("[11, 12, 13]", query("SELECT port_id FROM cache_ports WHERE location_id = 10 ORDER BY port_id"));
		assertEquals("[Old Town Market, Seaside Park]", query(titles));

		// unchanged (equals ignores case; highlights with coordinates compare by value): the cache is kept
		sql("UPDATE cache_highlights SET title = upper(title)");
		ports(menu);
		assertEquals("[OLD TOWN MARKET, SEASIDE PARK]", query(titles));

		// changed: the location's ports and highlights are replaced by the feed's
		sql("UPDATE cache_ports SET summary = 'Old' WHERE port_id = 11");
		ports(menu);
		// The changed summary is the feed's again, and the highlight titles were rewritten from
		// the feed as well.
		assertEquals("[The main terminal of Harbor City, a short ride from downtown.]", query("SELECT summary FROM cache_ports WHERE port_id = 11"));
		assertEquals("[Old Town Market, Seaside Park]", query(titles));

		whileFeedDown(() -> {
			// Feed down again: the list comes from the cache, with port 11's two highlights
			// attached.
			PortList cached = extra(ports(menu), "PORT_INFO_LIST");
			assertEquals(3, cached.count());
			assertEquals(2, cached.findPortById(11).highlights.size());
		});
		assertNull(menu.dialog);
	}

	@Test
	public void itineraryShowsDaysAndSendsThemByEmail() throws Exception {
		DisplayBookingInfoMenu menu = menu(regular(1, 101, "Jensen", "BW1001"));
		DisplayItineraryDetails details = open(DisplayItineraryDetails.class, itinerary(menu));
		assertEquals("Itinerary: Line, Ship 101", text(details, R.id.textViewItineraryDetailsHeader));
		ListView list = details.getListView();
		// Eight rows for the 7-night sailing, one per day.
		assertEquals(8, list.getAdapter().getCount());
		View first = row(list, 0);
		assertEquals("Day 1|Sun, Mar 14|Harbor City", text(first, R.id.textViewItineraryItemIndex, R.id.textViewItineraryItemDate, R.id.textViewItineraryItemPort));
		// The first day has no arrival, so its arrival field is INVISIBLE and still takes its
		// space in the row.
		assertEquals(View.INVISIBLE, shown(first, R.id.textViewItineraryItemArrival));
		assertTrue(text(first, R.id.textViewItineraryItemDeparture).startsWith("4:00"));
		assertTrue(text(row(list, 2), R.id.textViewItineraryItemArrival).startsWith("8:00"));

		details.emailButtonClicked(null);
		// The started intent is a chooser carrying the ACTION_SEND intent as EXTRA_INTENT.
		Intent send = started(details).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String[] lines = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
		assertEquals(8, lines.length);
		// Columns are padded to fixed widths, e.g. 'Day 8' followed by two spaces before the first
		// '|'.
		assertTrue(lines[7], lines[7].startsWith("Day 8  |Sun, Mar 21|Harbor City              |Arr. 7:00"));
	}

	@Test
	public void itineraryCacheSavedKeptReplacedAndUsedWhenFeedIsDown() throws Exception {
		final DisplayBookingInfoMenu menu = menu(custom(true));
		// Nothing is cached for this booking yet, so the feed failure shows the dialog.
		whileFeedDown(() -> {
			menu.itineraryDetailsButtonClicked(null);
			UiWait.until(() -> menu.dialog != null);
		});
		menu.dialog.dismiss();
		// Cached rows are keyed by recordIdFor applied to the booking's record id and true, not by
		// the record id itself.
		String names = "SELECT location_name FROM cache_itineraries WHERE record_id = " + CruiseDatabase.recordIdFor(menu.booking.recordId, true)
				+ " ORDER BY itinerary_index";
		String fed = "[Harbor City, Palm Isle, At Sea, Coral Key, Harbor City]";
		itinerary(menu);
		assertEquals(fed, query(names));

		// unchanged (names compare ignoring case): the cache is kept
		sql("UPDATE cache_itineraries SET location_name = upper(location_name)");
		itinerary(menu);
		assertEquals(fed.toUpperCase(), query(names));

		sql("UPDATE cache_itineraries SET location_name = 'Old' WHERE itinerary_index = 2");
		// A changed name makes the feed's itinerary replace the cache; entry 1 is the second stop,
		// Palm Isle.
		assertEquals("Palm Isle", ((Itinerary) extra(itinerary(menu), "ITINERARY_DETAILS")).getEntry(1).name);
		assertEquals(fed, query(names));

		// Feed down: the five cached entries are returned and no dialog is shown.
		whileFeedDown(() -> assertEquals(5, ((Itinerary) extra(itinerary(menu), "ITINERARY_DETAILS")).size()));
		assertNull(menu.dialog);
	}

	@Test
	public void calendarGetsEventOrRemembersNoCalendar() throws Exception {
		Booking jensen = regular(1, 101, "Jensen", "BW1001");
		custom(true);
		DisplayBookingInfoMenu menu = menu(jensen);
		menu.addToCalendarButtonClicked(null);
		Intent event = started(menu);
		assertEquals("vnd.android.cursor.item/event", event.getType());
		// Begin and end times come straight from the booking's dates.
		assertEquals(jensen.getStartDate().getTime(), event.getLongExtra("beginTime", 0));
		assertEquals(jensen.getEndDate().getTime(), event.getLongExtra("endTime", 0));
		assertEquals("Cruise: 7-night Western Caribbean|Ship 101, sailing March 14, 2027", event.getStringExtra("title") + "|" + event.getCharSequenceExtra("description"));
		Booking lindqvist = regular(1, 102, "Lindqvist", "BW2002");
		DisplayBookingInfoMenu noEnd = menu(lindqvist);
		noEnd.addToCalendarButtonClicked(null);
		// For Lindqvist's booking the end time is start plus five days: 5 * 86400000 = 432,000,000
		// ms.
		assertEquals(lindqvist.getStartDate().getTime() + 5 * 86400000L, started(noEnd).getLongExtra("endTime", 0));

		// no calendar app: "No" stores the sailing (2nd in the list) as in the calendar, in the store and the application's list
		List<?> bookings = ((CruiseComApplication) mainMenu().getApplication()).bookings;
		// A serialized copy, so the test shows whether the screen also updates the application's
		// list and not just its own object.
		DisplayBookingInfoMenu other = menu(copy((Trip) bookings.get(1)));
		// checkActivities(true) makes starting an activity no app handles fail, as on a device
		// with no calendar app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		other.addToCalendarButtonClicked(null);
		((AlertDialog) other.dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the work queued by the button run on the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, shown(other, R.id.buttonAddToCalendar));
		assertEquals("[1]", query("SELECT is_in_calendar FROM custom_bookings"));
		// The two bookings made with us stay unmarked.
		assertEquals("[0, 0]", query("SELECT is_in_calendar FROM bookings"));
		assertFalse(((Trip) bookings.get(0)).isInCalendar());
		assertTrue(((Trip) bookings.get(1)).isInCalendar());
	}

	// an intent carries a copy between screens on a device, not the list's own object
	static Trip copy(Trip b) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A Java serialization round trip yields a distinct object with the same field values.
		new ObjectOutputStream(bytes).writeObject(b);
		return (Trip) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
	}
}
