package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevo.android.data.CruiseDatabase;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a fresh install gets the version 4 schema, and databases of versions 1 to 3 are upgraded to it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobTest {
	/**
	 * The upgrade test deletes and rewrites the file under this name before CruiseDatabase opens
	 * it, so it has to be the file CruiseDatabase uses.
	 */
	private static final String NAME = "cruise_com_app.db";
	private final Context context = RuntimeEnvironment.getApplication();

	// The old schemas, as onUpgrade expects to find them
	private static final String V1_BOOKINGS = "CREATE TABLE bookings (record_id INTEGER PRIMARY KEY, cruise_line_id INTEGER NOT NULL, "
			+ "cruise_line_name TEXT NOT NULL, ship_id INTEGER NOT NULL, ship_name TEXT NOT NULL, pax_last_name TEXT NOT NULL, "
			+ "confirmation_number TEXT NOT NULL, invoice_number INTEGER NOT NULL, sailing_id INTEGER NOT NULL, "
			+ "sailing_length INTEGER NOT NULL, sailing_destination TEXT NOT NULL, sailing_date INTEGER NOT NULL, "
			+ "itinerary TEXT NOT NULL, start_port_id INTEGER NOT NULL, end_port_id INTEGER NOT NULL, start_port_timezone TEXT NULL";
	/**
	 * V1_BOOKINGS leaves its closing parenthesis off; V1 closes it as is, while V2 first appends
	 * two nullable columns.
	 */
	private static final String[] V1 = {
		V1_BOOKINGS + ")",
		"CREATE TABLE check_list_items (check_item_id INTEGER NOT NULL PRIMARY KEY, record_id INTEGER NOT NULL, "
			+ "check_item_name TEXT NOT NULL, is_active INTEGER NOT NULL, is_checked INTEGER NOT NULL)" };
	/**
	 * V2 serves both versions 2 and 3; it keeps version 1's check list table and adds custom
	 * bookings and the three cache tables.
	 */
	private static final String[] V2 = {
		V1_BOOKINGS + ", sailing_end_date INTEGER NULL, is_in_calendar INTEGER NULL)", V1[1],
		"CREATE TABLE custom_bookings (record_id INTEGER NOT NULL PRIMARY KEY, cruise_line_id INTEGER NOT NULL, "
			+ "cruise_line_name TEXT NOT NULL, ship_id INTEGER NOT NULL, ship_name TEXT NOT NULL, sailing_destination TEXT NOT NULL, "
			+ "sailing_start_date INTEGER NOT NULL, sailing_end_date INTEGER NOT NULL, sailing_length INTEGER NOT NULL, "
			+ "start_port TEXT NOT NULL, end_port TEXT NOT NULL, start_port_timezone TEXT NOT NULL)",
		"CREATE TABLE cache_itineraries (record_id INTEGER NOT NULL, itinerary_index INTEGER NOT NULL, day INT NOT NULL, "
			+ "date TEXT NOT NULL, location_id INTEGER NOT NULL, location_name TEXT NOT NULL, start_hour INTEGER NULL, "
			+ "start_minute INTEGER NULL, end_hour INTEGER NULL, end_minute INTEGER NULL, PRIMARY KEY (record_id, day, itinerary_index))",
		"CREATE TABLE cache_ports (port_id INTEGER NOT NULL PRIMARY KEY, name TEXT NOT NULL, location_id INTEGER NOT NULL, "
			+ "location_name TEXT, street_1 TEXT, street_2 TEXT, city TEXT, region TEXT, postal_code TEXT, country_code TEXT, "
			+ "country_name TEXT, summary TEXT, directions TEXT, parking_info TEXT, website TEXT, latitude NUMERIC, "
			+ "longitude NUMERIC, timezone TEXT, image TEXT)",
		"CREATE TABLE cache_highlights (port_id INTEGER NOT NULL, highlight_id INTEGER NOT NULL, title TEXT NOT NULL, "
			+ "description TEXT NOT NULL, street_1 TEXT, street_2 TEXT, city TEXT, region TEXT, postal_code TEXT, "
			+ "country_code TEXT, country_name TEXT, latitude NUMERIC, longitude NUMERIC, phone_number TEXT, website TEXT, "
			+ "PRIMARY KEY (port_id, highlight_id))" };
	/**
	 * A version 3 database has only these postcard tables beyond V2.
	 */
	private static final String[] V3_ADDS = {
		"CREATE TABLE postcards (postcard_id INTEGER NOT NULL PRIMARY KEY, last_updated INTEGER NOT NULL, front_image_path TEXT, "
			+ "front_image_thumb TEXT, back_image TEXT, message TEXT, sender_id INTEGER, sender_name TEXT, sender_email TEXT, "
			+ "sender_company TEXT, sender_street_1 TEXT, sender_street_2 TEXT, sender_city TEXT, sender_region TEXT, "
			+ "sender_postal_code TEXT, sender_country_name TEXT, cruise_com_postcard_id TEXT, sincerely_front_image_id TEXT, "
			+ "sincerely_back_image_id TEXT, sincerely_order_id TEXT, authorize_net_transaction_id TEXT, "
			+ "authorize_net_authorization_code TEXT)",
		"CREATE TABLE postcard_recipients (postcard_id INTEGER NOT NULL, recipient_id INTEGER NOT NULL, name TEXT, email TEXT, "
			+ "company TEXT, street_1 TEXT, street_2 TEXT, city TEXT, region TEXT, postal_code TEXT, country_name TEXT, "
			+ "sincerely_recipient_id TEXT, sincerely_print_id TEXT, sincerely_preview_url_front TEXT, "
			+ "sincerely_preview_url_back TEXT, sincerely_submit_date INTEGER, PRIMARY KEY (postcard_id, recipient_id))",
		"CREATE TABLE postcard_contacts (contact_id INTEGER NOT NULL PRIMARY KEY, type INTEGER NOT NULL, name TEXT, email TEXT, "
			+ "photo TEXT, company TEXT, street_1 TEXT, street_2 TEXT, city TEXT, region TEXT, postal_code TEXT, "
			+ "country_name TEXT, last_used TEXT)" };

	/** Table name -> its columns as "name type notnull pk". */
	private static Map<String, TreeSet<String>> schema(final SQLiteDatabase db) {
		// TreeMap and TreeSet keep keys sorted, so assertEquals compares two schemas regardless of
		// table or column order.
		final Map<String, TreeSet<String>> tables = new TreeMap<String, TreeSet<String>>();
		// android_metadata is skipped so only the app's own tables are compared.
		final Cursor t = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata'", null);
		while (t.moveToNext()) {
			final TreeSet<String> columns = new TreeSet<String>();
			final Cursor c = db.rawQuery("PRAGMA table_info(" + t.getString(0) + ")", null);
			while (c.moveToNext())
				columns.add(c.getString(1) + " " + c.getString(2) + " " + c.getInt(3) + " " + c.getInt(5));
			c.close();
			tables.put(t.getString(0), columns);
		}
		t.close();
		return tables;
	}

	private Map<String, TreeSet<String>> created() {
		final SQLiteDatabase db = new CruiseDatabase(context).getReadableDatabase();
		try {
			// Getting the database through CruiseDatabase creates or upgrades the file first, so
			// the version read here is the result of that.
			assertEquals(4, db.getVersion());
			return schema(db);
		} finally {
			db.close();
		}
	}

	@Test
	public void freshInstallGetsVersion4Schema() {
		final Map<String, TreeSet<String>> tables = created();
		assertEquals(new TreeSet<String>(Arrays.asList("bookings", "cache_highlights", "cache_itineraries", "cache_ports",
				"check_list_items", "custom_bookings", "postcard_contacts", "postcard_recipients", "postcards")), tables.keySet());
		// "INTEGER 0 0" means nullable and not part of the primary key.
		assertTrue(tables.get("bookings").containsAll(Arrays.asList("sailing_end_date INTEGER 0 0", "is_in_calendar INTEGER 0 0")));
		assertTrue(tables.get("custom_bookings").containsAll(Arrays.asList("start_port_id INTEGER 0 0", "end_port_id INTEGER 0 0",
				"sailing_id INTEGER 0 0", "is_in_calendar INTEGER 0 0")));
	}

	@Test
	public void versions1To3UpgradeToTheCreatedSchemaAndKeepTheirItems() {
		// The expected map is taken before any hand-made file is written.
		final Map<String, TreeSet<String>> expected = created();
		for (int version = 1; version <= 3; version++) {
			// Deleting the file first makes each round start from an empty database for the
			// version under test.
			context.deleteDatabase(NAME);
			final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(NAME), null);
			for (final String sql : version == 1 ? V1 : V2)
				old.execSQL(sql);
			if (version == 3)
				for (final String sql : V3_ADDS)
					old.execSQL(sql);
			// Items of booking row 7, stored under its plain row id before version 4
			old.execSQL("INSERT INTO check_list_items (record_id, check_item_name, is_active, is_checked) VALUES (7, 'Passport', 1, 0)");
			// records 1 and 10 share day and index: record 1 turns 10 while record 10 still stands
			if (version > 1)
				for (final int record : new int[] { 7, 1, 10 })
					old.execSQL("INSERT INTO cache_itineraries VALUES (" + record + ", 1, 1, '2027-03-14', 10, 'Harbor City', 16, 0, NULL, NULL)");
			// The stored version is what CruiseDatabase compares with 4 when opened, so the
			// upgrade starts from this number.
			old.setVersion(version);
			old.close();

			final String at = "from version " + version;
			// db is only constructed here; created() opens and upgrades the file, and the loads
			// below read the upgraded data.
			final CruiseDatabase db = new CruiseDatabase(context);
			assertEquals(at, expected, created());
			// The check item written under record 7 must still be found for record 7 after the
			// upgrade.
			assertEquals(at, "Passport", db.loadCheckItems(7, false).get(0).name);
			// Versions 2 and 3 also held itinerary rows for records 7, 1 and 10; each must still
			// load after the upgrade.
			if (version > 1)
				for (final int record : new int[] { 7, 1, 10 })
					assertNotNull(at, db.loadItinerary(record, false));
		}
	}
}
