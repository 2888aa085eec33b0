/*
 * Keeps the app's cruise bookings, user-entered custom bookings, email check list items, cached
 * itineraries, ports with their highlights, and the postcard tables in one SQLite file managed
 * through SQLiteOpenHelper. onCreate builds the version 4 layout outright, while onUpgrade walks
 * an older file forward through cases that have no break between them. Each public load, save or
 * update method opens its own handle, runs one query or one transaction, and closes the cursor and
 * handle in a finally block, so no connection is held between calls. Check items and itinerary
 * rows point at a booking through recordIdFor, which folds the booking's row id and its custom
 * flag into one integer; callers pass the raw row id plus the flag.
 */
package com.pribevo.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Provides access to the application database on the Android device.
 */
public final class CruiseDatabase extends SQLiteOpenHelper {

	// Tables
	private static final String TABLE_BOOKINGS = "bookings";
	private static final String TABLE_CUSTOM_BOOKINGS = "custom_bookings";
	private static final String TABLE_CHECK_ITEMS = "check_list_items";
	private static final String TABLE_PORTS = "cache_ports";
	private static final String TABLE_HIGHLIGHTS = "cache_highlights";
	private static final String TABLE_ITINERARIES = "cache_itineraries";
	// Booking Columns
	private static final String RECORD_ID = "record_id";
	private static final String CONFIRMATION_NO = "confirmation_number";
	private static final String CRUISE_LINE_ID = "cruise_line_id";
	private static final String CRUISE_LINE_NAME = "cruise_line_name";
	private static final String SHIP_NAME = "ship_name";
	private static final String SHIP_ID = "ship_id";
	private static final String PAX_LAST_NAME = "pax_last_name";
	private static final String INVOICE_NO = "invoice_number";
	private static final String SAILING_LENGTH = "sailing_length";
	private static final String SAILING_DESTINATION = "sailing_destination";
	private static final String SAILING_DATE = "sailing_date";
	private static final String ITINERARY = "itinerary";
	private static final String SAILING_ID = "sailing_id";
	private static final String START_PORT_TZ = "start_port_timezone";
	private static final String START_PORT_ID = "start_port_id";
	private static final String END_PORT_ID = "end_port_id";
	private static final String SAILING_END_DATE = "sailing_end_date";
	private static final String IS_IN_CALENDAR = "is_in_calendar";
	// CheckItem Columns
	private static final String CHECK_ITEM_ID = "check_item_id";
	private static final String CHECK_ITEM_NAME = "check_item_name";
	private static final String IS_ACTIVE = "is_active";
	private static final String IS_CHECKED = "is_checked";
	// CustomBooking Columns
	private static final String SAILING_START_DATE = "sailing_start_date";
	private static final String START_PORT = "start_port";
	private static final String END_PORT = "end_port";
	// Port Columns
	private static final String PORT_ID = "port_id";
	private static final String LOCATION_ID = "location_id";
	private static final String LOCATION_NAME = "location_name";
	private static final String PORT_NAME = "name";
	private static final String STREET_1 = "street_1";
	private static final String STREET_2 = "street_2";
	private static final String CITY = "city";
	private static final String COUNTRY_CODE = "country_code";
	private static final String COUNTRY = "country_name";
	private static final String REGION = "region";
	private static final String POSTAL_CODE = "postal_code";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String TIMEZONE = "timezone";
	private static final String PARKING_INFO = "parking_info";
	private static final String SUMMARY = "summary";
	private static final String DIRECTIONS = "directions";
	private static final String WEBSITE = "website";
	private static final String IMAGE = "image";
	// Highlight Columns
	private static final String HIGHLIGHT_ID = "highlight_id";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String PHONE = "phone_number";
	// ItineraryEntry Columns
	private static final String ITINERARY_INDEX = "itinerary_index";
	private static final String DAY_NUMBER = "day";
	private static final String DAY_DATE = "date";
	private static final String START_HOUR = "start_hour";
	private static final String START_MINUTE = "start_minute";
	private static final String END_HOUR = "end_hour";
	private static final String END_MINUTE = "end_minute";
	
	/**
	 * Filters on the same four columns as the unique index ixu_bookings, so at most one row can
	 * match; the ids are bound as decimal strings.
	 */
	private static final String SELECT_BOOKING = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ? "
		+ "AND %3$s = ? "
		+ "AND %4$s = ? "
		+ "AND %5$s = ?",
		TABLE_BOOKINGS, CRUISE_LINE_ID, SHIP_ID, PAX_LAST_NAME, CONFIRMATION_NO
	);
	
	/**
	 * Makes a second booking row with the same cruise line, ship, passenger last name and
	 * confirmation number fail on insert; IF NOT EXISTS lets the statement run again without
	 * error.
	 */
	private static final String CREATE_BOOKING_INDEX = String.format(
		"CREATE UNIQUE INDEX IF NOT EXISTS ixu_bookings "
		+ "ON %1$s (" + CRUISE_LINE_ID + ", " + SHIP_ID + ", " + PAX_LAST_NAME + ", " + CONFIRMATION_NO + ")",
		TABLE_BOOKINGS
	);
	
	private static final String SELECT_ALL_BOOKINGS = String.format(
		"SELECT * "
		+ "FROM %1$s",
		TABLE_BOOKINGS
	);
	
	/**
	 * Check items are matched by the encoded record id from recordIdFor, never by a raw booking
	 * row id.
	 */
	private static final String SELECT_CHECK_ITEMS = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ?",
		TABLE_CHECK_ITEMS, RECORD_ID
	);
	
	private static final String SELECT_ALL_CUSTOM_BOOKINGS = String.format(
		"SELECT * "
		+ "FROM %1$s",
		TABLE_CUSTOM_BOOKINGS
	);
	
	/**
	 * Half-open range on the start date, which is stored as epoch milliseconds: a row counts when
	 * its value is at least the first bound and strictly below the second, and cruise line and
	 * ship must match exactly.
	 */
	private static final String SELECT_CUSTOM_BOOKINGS_IN_RANGE = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ? "
		+ "AND %3$s = ? "
		+ "AND %4$s >= ? "
		+ "AND %4$s < ?",
		TABLE_CUSTOM_BOOKINGS, CRUISE_LINE_ID, SHIP_ID, SAILING_START_DATE
	);
	
	/**
	 * Same shape as the custom-booking range query, but regular bookings keep their start in
	 * sailing_date rather than sailing_start_date.
	 */
	private static final String SELECT_BOOKINGS_IN_RANGE = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ? "
		+ "AND %3$s = ? "
		+ "AND %4$s >= ? "
		+ "AND %4$s < ?",
		TABLE_BOOKINGS, CRUISE_LINE_ID, SHIP_ID, SAILING_DATE
	);
	
	/**
	 * Rows come back grouped by day number and, within a day, by the 1-based position
	 * saveItinerary wrote, so the Itinerary is rebuilt in stored order.
	 */
	private static final String SELECT_ITINERARY_DAYS = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ? "
		+ "ORDER BY %3$s, %4$s",
		TABLE_ITINERARIES, RECORD_ID, DAY_NUMBER, ITINERARY_INDEX
	);
	
	/**
	 * Returns every cached port that shares one location id, sorted by port name.
	 */
	private static final String SELECT_PORT = String.format(
		"SELECT * "
		+ "FROM %1$s "
		+ "WHERE %2$s = ? "
		+ "ORDER BY %3$s",
		TABLE_PORTS, LOCATION_ID, PORT_NAME
	);
	/**
	 * Reaches highlights by location rather than by port: the join keeps each highlight whose port
	 * row carries the given location id.
	 */
	public static final String SELECT_PORT_HIGHLIGHTS = String.format(
		"SELECT H.* "
		+ "FROM %1$s H "
		+ "JOIN %2$s P "
		+ "ON P.%3$s = H.%4$s "
		+ "WHERE P.%5$s = ?",
		TABLE_HIGHLIGHTS, TABLE_PORTS, PORT_ID, PORT_ID, LOCATION_ID
	);

	
	private static final String DATABASE_NAME = "cruise_com_app.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version, so each new step
	 * needs a matching case there and the same change in onCreate.
	 */
	private static final int DATABASE_VERSION = 4;
	
	// Record ids of custom bookings end in 1, those of regular bookings in 0
	public static int recordIdFor(int rowId, boolean custom)
	{
		// Example: row 7 maps to 70 as a regular booking and to 71 as a custom one. The
		// multiplication is plain int arithmetic, so row ids above 214748364 overflow.
		return custom ? (10 * rowId) + 1 : 10 * rowId;
	}
	
	/**
	 * Looks the column up by name on each call, so the result does not depend on where the column
	 * sits in a SELECT * row.
	 */
	public static int readInt(Cursor cursor, String columnName)
	{
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * Maps the cursor's current row of the bookings table into a Booking; the cursor must already
	 * sit on a row. Cruise line and ship are each built as a CruiseLine from an id column and a
	 * name column.
	 */
	private static Booking readBooking(Cursor cursor)
	{
		Booking booking = new Booking();
		
		booking.recordId = cursor.getInt(cursor.getColumnIndex(RECORD_ID));
		booking.confirmationNumber = cursor.getString(cursor.getColumnIndex(CONFIRMATION_NO));
		booking.setOperator(new CruiseLine(
			cursor.getInt(cursor.getColumnIndex(CRUISE_LINE_ID)),
			cursor.getString(cursor.getColumnIndex(CRUISE_LINE_NAME))));
		booking.setDestination(cursor.getString(cursor.getColumnIndex(SAILING_DESTINATION)));
		booking.setEndPortId(cursor.getInt(cursor.getColumnIndex(END_PORT_ID)));
		booking.invoiceNumber = cursor.getInt(cursor.getColumnIndex(INVOICE_NO));
		booking.itinerary = cursor.getString(cursor.getColumnIndex(ITINERARY));
		booking.paxLastName = cursor.getString((cursor.getColumnIndex(PAX_LAST_NAME)));
		booking.setDuration(cursor.getInt(cursor.getColumnIndex(SAILING_LENGTH)));
		booking.setStartDate(new Date(cursor.getLong(cursor.getColumnIndex(SAILING_DATE))));
		// The end date column can be null, since the version 2 upgrade adds it without a value to
		// existing rows; null is kept as null rather than read through getLong, which would give
		// the 1970 epoch.
		if (cursor.isNull(cursor.getColumnIndex(SAILING_END_DATE))) {
			booking.setEndDate(null);
		}
		else {
			booking.setEndDate(new Date(cursor.getLong(cursor.getColumnIndex(SAILING_END_DATE))));
		}
		booking.setSailingId(cursor.getInt(cursor.getColumnIndex(SAILING_ID)));
		booking.setShip(new CruiseLine(
			cursor.getInt(cursor.getColumnIndex(SHIP_ID)),
			cursor.getString(cursor.getColumnIndex(SHIP_NAME))));
		booking.setStartPortId(cursor.getInt(cursor.getColumnIndex(START_PORT_ID)));
		// A stored zone ID is turned back into a TimeZone; TimeZone.getTimeZone falls back to GMT
		// for an ID it does not recognise.
		int index = cursor.getColumnIndex(START_PORT_TZ);
		if (cursor.isNull(index)) {
			booking.setTimeZone(null);
		}
		else {
			booking.setTimeZone(TimeZone.getTimeZone(
				cursor.getString(index)));
		}
		// Null or any value other than 1 reads as not in the calendar; readCustomBooking treats
		// null the other way.
		booking.setInCalendar((!cursor.isNull(cursor.getColumnIndex(IS_IN_CALENDAR)) && cursor.getInt(cursor.getColumnIndex(IS_IN_CALENDAR)) == 1));
		
		return booking;
	}
	
	/**
	 * Counterpart of readBooking for the custom_bookings table: start and end port are free text
	 * here, and the start date lives in sailing_start_date.
	 */
	private static CustomBooking readCustomBooking(Cursor cursor)
	{
		CustomBooking booking = new CustomBooking();
		
		booking.recordId = cursor.getInt(cursor.getColumnIndex(RECORD_ID));
		booking.setOperator(new CruiseLine(
			cursor.getInt(cursor.getColumnIndex(CRUISE_LINE_ID)),
			cursor.getString(cursor.getColumnIndex(CRUISE_LINE_NAME))));
		booking.setDestination(cursor.getString(cursor.getColumnIndex(SAILING_DESTINATION)));
		booking.endPort = cursor.getString(cursor.getColumnIndex(END_PORT));
		booking.setStartDate(new Date(cursor.getLong(cursor.getColumnIndex(SAILING_START_DATE))));
		if (cursor.isNull(cursor.getColumnIndex(SAILING_END_DATE))) {
			booking.setEndDate(null);
		}
		else {
			booking.setEndDate(new Date(cursor.getLong(cursor.getColumnIndex(SAILING_END_DATE))));
		}
		booking.setShip(new CruiseLine(
			cursor.getInt(cursor.getColumnIndex(SHIP_ID)),
			cursor.getString(cursor.getColumnIndex(SHIP_NAME))));
		booking.startPort = cursor.getString(cursor.getColumnIndex(START_PORT));
		booking.setDuration(cursor.getInt(cursor.getColumnIndex(SAILING_LENGTH)));
		int index = cursor.getColumnIndex(START_PORT_TZ);
		if (cursor.isNull(index)) {
			booking.setTimeZone(null);
		}
		else {
			booking.setTimeZone(TimeZone.getTimeZone(
				cursor.getString(index)));
		}
		
		// These are set to null for custom bookings created before
		// the column was added, so we need to handle those uniquely
		Integer val = readNullableInt(cursor, START_PORT_ID);
		// A null id leaves the field as the new CustomBooking set it rather than forcing 0.
		if (val != null) {
			booking.setStartPortId(val.intValue());
		}
		val = readNullableInt(cursor, END_PORT_ID);
		if (val != null) {
			booking.setEndPortId(val.intValue());
		}
		val = readNullableInt(cursor, SAILING_ID);
		if (val != null) {
			booking.setSailingId(val.intValue());
		}
		// Unlike readBooking, where a null flag means false, a null here means true;
		// saveCustomBooking and updateCustomBooking always write the flag, so only older rows
		// reach the null case.
		val = readNullableInt(cursor, IS_IN_CALENDAR);
		// Set default to true
		booking.setInCalendar((val == null || val.intValue() == 1));
		
		return booking;
	}
	
	/**
	 * Returns null for SQL NULL and the text otherwise; used for each optional port column.
	 */
	public static String readNullableString(Cursor cursor, String columnName)
	{
		int col = cursor.getColumnIndex(columnName);
		return (cursor.isNull(col) ? null : cursor.getString(col));
	}
	
	/**
	 * Reads with no null check; used for columns declared NOT NULL, such as the port name.
	 */
	public static String readString(Cursor cursor, String columnName)
	{
		int col = cursor.getColumnIndex(columnName);
		return cursor.getString(col);
	}
	
	/**
	 * NUMERIC latitude and longitude come back as a double, and BigDecimal.valueOf goes through
	 * Double.toString, so a stored 25.7617 yields BigDecimal 25.7617 rather than the double's full
	 * binary expansion. NULL yields null.
	 */
	public static BigDecimal readDecimal(Cursor cursor, String columnName)
	{
		int col = cursor.getColumnIndex(columnName);
		return (cursor.isNull(col) ? null : BigDecimal.valueOf(cursor.getDouble(col)));
	}
	
	/**
	 * Boxes the value so callers can tell a NULL column from a stored 0, which getInt alone
	 * cannot.
	 */
	private static Integer readNullableInt(Cursor cursor, String columnName)
	{
		int col = cursor.getColumnIndex(columnName);
		return (cursor.isNull(col) ? null : Integer.valueOf(cursor.getInt(col)));
	}
	
	/**
	 * Opening is lazy: the file is created or upgraded on the first getReadableDatabase or
	 * getWritableDatabase call, not here.
	 */
	public CruiseDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only for a brand new file and builds the version 4 layout in one go, so onUpgrade never
	 * runs for it. Tables made here must keep matching what the upgrade path produces for an older
	 * file, or the two kinds of install diverge.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Bookings Table
		db.execSQL("CREATE TABLE " + TABLE_BOOKINGS + " ("
			+ RECORD_ID + " INTEGER PRIMARY KEY,"
			+ CRUISE_LINE_ID + " INTEGER NOT NULL, "
			+ CRUISE_LINE_NAME + " TEXT NOT NULL, "
			+ SHIP_ID + " INTEGER NOT NULL, "
			+ SHIP_NAME + " TEXT NOT NULL, "
			+ PAX_LAST_NAME + " TEXT NOT NULL, "
			+ CONFIRMATION_NO + " TEXT NOT NULL, "
			+ INVOICE_NO + " INTEGER NOT NULL, "
			+ SAILING_ID + " INTEGER NOT NULL, "
			+ SAILING_LENGTH + " INTEGER NOT NULL, "
			+ SAILING_DESTINATION + " TEXT NOT NULL, "
			+ SAILING_DATE + " INTEGER NOT NULL, "
			+ ITINERARY + " TEXT NOT NULL,"
			+ START_PORT_ID + " INTEGER NOT NULL, "
			+ END_PORT_ID + " INTEGER NOT NULL, "
			+ START_PORT_TZ + " TEXT NULL, "
			+ SAILING_END_DATE + " INTEGER NULL, "
			+ IS_IN_CALENDAR + " INTEGER NULL" + ")"
		);
		
		// Created right after the bookings table so duplicate bookings are rejected from the first
		// insert on.
		db.execSQL(CREATE_BOOKING_INDEX);
		
		// Email Check List Items
		db.execSQL("CREATE TABLE " + TABLE_CHECK_ITEMS + " ("
			+ CHECK_ITEM_ID + " INTEGER NOT NULL PRIMARY KEY, "
			+ RECORD_ID + " INTEGER NOT NULL, "
			+ CHECK_ITEM_NAME + " TEXT NOT NULL, "
			+ IS_ACTIVE + " INTEGER NOT NULL, "
			+ IS_CHECKED + " INTEGER NOT NULL)"
		);
		
		// Custom Bookings
		db.execSQL("CREATE TABLE " + TABLE_CUSTOM_BOOKINGS + " ("
			+ RECORD_ID + " INTEGER NOT NULL PRIMARY KEY, "
			+ CRUISE_LINE_ID + " INTEGER NOT NULL, "
			+ CRUISE_LINE_NAME + " TEXT NOT NULL, "
			+ SHIP_ID + " INTEGER NOT NULL, "
			+ SHIP_NAME + " TEXT NOT NULL, "
			+ SAILING_DESTINATION + " TEXT NOT NULL, "
			+ SAILING_START_DATE + " INTEGER NOT NULL, "
			+ SAILING_END_DATE + " INTEGER NOT NULL, "
			+ SAILING_LENGTH + " INTEGER NOT NULL, "
			+ START_PORT + " TEXT NOT NULL, "
			+ END_PORT + " TEXT NOT NULL, "
			+ START_PORT_TZ + " TEXT NOT NULL, "
			+ START_PORT_ID + " INTEGER NULL, "
			+ END_PORT_ID + " INTEGER NULL, "
			+ SAILING_ID + " INTEGER NULL, "
			+ IS_IN_CALENDAR + " INTEGER NULL" + ")"
		);
		
		// Itineraries
		db.execSQL("CREATE TABLE " + TABLE_ITINERARIES + " ("
			+ RECORD_ID + " INTEGER NOT NULL, "
			+ ITINERARY_INDEX + " INTEGER NOT NULL, "
			+ DAY_NUMBER + " INT NOT NULL, "
			+ DAY_DATE + " TEXT NOT NULL, "
			+ LOCATION_ID + " INTEGER NOT NULL, "
			+ LOCATION_NAME + " TEXT NOT NULL, "
			+ START_HOUR + " INTEGER NULL, "
			+ START_MINUTE + " INTEGER NULL, "
			+ END_HOUR + " INTEGER NULL, "
			+ END_MINUTE + " INTEGER NULL, "
			+ "CONSTRAINT pk_" + TABLE_ITINERARIES + " PRIMARY KEY (" + RECORD_ID + ", " + DAY_NUMBER + ", " + ITINERARY_INDEX + "))"
		);
		
		// Ports
		db.execSQL("CREATE TABLE " + TABLE_PORTS + " ("
			+ PORT_ID + " INTEGER NOT NULL, "
			+ PORT_NAME + " TEXT NOT NULL, "
			+ LOCATION_ID + " INTEGER NOT NULL, "
			+ LOCATION_NAME + " TEXT NULL, "
			+ STREET_1 + " TEXT NULL, "
			+ STREET_2 + " TEXT NULL, "
			+ CITY + " TEXT NULL, "
			+ REGION + " TEXT NULL, "
			+ POSTAL_CODE + " TEXT NULL, "
			+ COUNTRY_CODE + " TEXT NULL, "
			+ COUNTRY + " TEXT NULL, "
			+ SUMMARY + " TEXT NULL, "
			+ DIRECTIONS + " TEXT NULL, "
			+ PARKING_INFO + " TEXT NULL, "
			+ WEBSITE + " TEXT NULL, "
			+ LATITUDE + " NUMERIC NULL, "
			+ LONGITUDE + " NUMERIC NULL, "
			+ TIMEZONE + " TEXT NULL, "
			+ IMAGE + " TEXT NULL, "
			+ "CONSTRAINT pk_" + TABLE_PORTS + " PRIMARY KEY (" + PORT_ID + "))"
		);
		// Supports SELECT_PORT and SELECT_PORT_HIGHLIGHTS, which both filter ports by location id.
		db.execSQL("CREATE INDEX IF NOT EXISTS ix_" + TABLE_PORTS + "_location_id ON " + TABLE_PORTS + " (" + LOCATION_ID + ")");
		
		// Highlights
		db.execSQL("CREATE TABLE " + TABLE_HIGHLIGHTS + " ("
			+ PORT_ID + " INTEGER NOT NULL, "
			+ HIGHLIGHT_ID + " INTEGER NOT NULL, "
			+ TITLE + " TEXT NOT NULL, "
			+ DESCRIPTION + " TEXT NOT NULL, "
			+ STREET_1 + " TEXT NULL, "
			+ STREET_2 + " TEXT NULL, "
			+ CITY + " TEXT NULL, "
			+ REGION + " TEXT NULL, "
			+ POSTAL_CODE + " TEXT NULL, "
			+ COUNTRY_CODE + " TEXT NULL, "
			+ COUNTRY + " TEXT NULL, "
			+ LATITUDE + " NUMERIC NULL, "
			+ LONGITUDE + " NUMERIC NULL, "
			+ PHONE + " TEXT NULL, "
			+ WEBSITE + " TEXT NULL, "
			+ "CONSTRAINT pk_" + TABLE_HIGHLIGHTS + " PRIMARY KEY (" + PORT_ID + ", " + HIGHLIGHT_ID + "))"
		);
		
		// Postcards
		db.execSQL("CREATE TABLE postcards (postcard_id INTEGER NOT NULL, last_updated INTEGER NOT NULL, "
			+ "front_image_path TEXT NULL,front_image_thumb TEXT NULL,back_image TEXT NULL, message TEXT NULL, "
			+ "sender_id INTEGER NULL, sender_name TEXT NULL, sender_email TEXT NULL, sender_company TEXT NULL, "
			+ "sender_street_1 TEXT NULL, sender_street_2 TEXT NULL, sender_city TEXT NULL, sender_region TEXT NULL, "
			+ "sender_postal_code TEXT NULL, sender_country_name TEXT NULL, cruise_com_postcard_id TEXT NULL, "
			+ "sincerely_front_image_id TEXT NULL, sincerely_back_image_id TEXT NULL, sincerely_order_id TEXT NULL, "
			+ "authorize_net_transaction_id TEXT NULL, authorize_net_authorization_code TEXT NULL, "
			+ "CONSTRAINT pk_postcards PRIMARY KEY (postcard_id))");
		// Recipients are keyed by postcard id plus recipient id, so one postcard can carry several
		// recipients.
		db.execSQL("CREATE TABLE postcard_recipients (postcard_id INTEGER NOT NULL, recipient_id INTEGER NOT NULL, "
			+ "name TEXT NULL, email TEXT NULL, company TEXT NULL, street_1 TEXT NULL, street_2 TEXT NULL, "
			+ "city TEXT NULL, region TEXT NULL, postal_code TEXT NULL, country_name TEXT NULL, "
			+ "sincerely_recipient_id TEXT NULL, sincerely_print_id TEXT NULL, sincerely_preview_url_front TEXT NULL, "
			+ "sincerely_preview_url_back TEXT NULL, sincerely_submit_date INTEGER NULL, "
			+ "CONSTRAINT pk_postcard_recipients PRIMARY KEY (postcard_id, recipient_id))");
		db.execSQL("CREATE TABLE postcard_contacts (contact_id INTEGER NOT NULL, type INTEGER NOT NULL, "
			+ "name TEXT NULL, email TEXT NULL, photo TEXT NULL, company TEXT NULL, street_1 TEXT NULL, "
			+ "street_2 TEXT NULL, city TEXT NULL, region TEXT NULL, postal_code TEXT NULL, country_name TEXT NULL, "
			+ "last_used TEXT NULL, CONSTRAINT pk_postcard_contacts PRIMARY KEY (contact_id))");
	}
	
	/**
	 * SQLiteOpenHelper runs this inside a transaction when the stored version is below
	 * DATABASE_VERSION. The cases have no break, so a version 1 file runs the steps for 1, 2 and 3
	 * in turn while a version 3 file runs only the last; each newVersion check stops the walk at
	 * the requested target.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// From version 1 this step adds two nullable booking columns and creates the custom
			// booking, itinerary, port and highlight tables already in their final shape.
			if (newVersion >= 2) {
				// Existing rows get NULL in both new columns, which is why readBooking checks each
				// of them for null.
				db.execSQL("ALTER TABLE " + TABLE_BOOKINGS + " ADD " + SAILING_END_DATE + " INTEGER NULL");
				db.execSQL("ALTER TABLE " + TABLE_BOOKINGS + " ADD " + IS_IN_CALENDAR + " INTEGER NULL");
				
				// Custom Bookings
				db.execSQL("CREATE TABLE " + TABLE_CUSTOM_BOOKINGS + " ("
					+ RECORD_ID + " INTEGER NOT NULL PRIMARY KEY, "
					+ CRUISE_LINE_ID + " INTEGER NOT NULL, "
					+ CRUISE_LINE_NAME + " TEXT NOT NULL, "
					+ SHIP_ID + " INTEGER NOT NULL, "
					+ SHIP_NAME + " TEXT NOT NULL, "
					+ SAILING_DESTINATION + " TEXT NOT NULL, "
					+ SAILING_START_DATE + " INTEGER NOT NULL, "
					+ SAILING_END_DATE + " INTEGER NOT NULL, "
					+ SAILING_LENGTH + " INTEGER NOT NULL, "
					+ START_PORT + " TEXT NOT NULL, "
					+ END_PORT + " TEXT NOT NULL, "
					+ START_PORT_TZ + " TEXT NOT NULL, "
					+ START_PORT_ID + " INTEGER NULL, "
					+ END_PORT_ID + " INTEGER NULL, "
					+ SAILING_ID + " INTEGER NULL, "
					+ IS_IN_CALENDAR + " INTEGER NULL" + ")"
				);
				
				// Itineraries
				db.execSQL("CREATE TABLE " + TABLE_ITINERARIES + " ("
					+ RECORD_ID + " INTEGER NOT NULL, "
					+ ITINERARY_INDEX + " INTEGER NOT NULL, "
					+ DAY_NUMBER + " INT NOT NULL, "
					+ DAY_DATE + " TEXT NOT NULL, "
					+ LOCATION_ID + " INTEGER NOT NULL, "
					+ LOCATION_NAME + " TEXT NOT NULL, "
					+ START_HOUR + " INTEGER NULL, "
					+ START_MINUTE + " INTEGER NULL, "
					+ END_HOUR + " INTEGER NULL, "
					+ END_MINUTE + " INTEGER NULL, "
					+ "CONSTRAINT pk_" + TABLE_ITINERARIES + " PRIMARY KEY (" + RECORD_ID + ", " + DAY_NUMBER + ", " + ITINERARY_INDEX + "))"
				);
				
				// Ports
				db.execSQL("CREATE TABLE " + TABLE_PORTS + " ("
					+ PORT_ID + " INTEGER NOT NULL, "
					+ PORT_NAME + " TEXT NOT NULL, "
					+ LOCATION_ID + " INTEGER NOT NULL, "
					+ LOCATION_NAME + " TEXT NULL, "
					+ STREET_1 + " TEXT NULL, "
					+ STREET_2 + " TEXT NULL, "
					+ CITY + " TEXT NULL, "
					+ REGION + " TEXT NULL, "
					+ POSTAL_CODE + " TEXT NULL, "
					+ COUNTRY_CODE + " TEXT NULL, "
					+ COUNTRY + " TEXT NULL, "
					+ SUMMARY + " TEXT NULL, "
					+ DIRECTIONS + " TEXT NULL, "
					+ PARKING_INFO + " TEXT NULL, "
					+ WEBSITE + " TEXT NULL, "
					+ LATITUDE + " NUMERIC NULL, "
					+ LONGITUDE + " NUMERIC NULL, "
					+ TIMEZONE + " TEXT NULL, "
					+ IMAGE + " TEXT NULL, "
					+ "CONSTRAINT pk_" + TABLE_PORTS + " PRIMARY KEY (" + PORT_ID + "))"
				);
				db.execSQL("CREATE INDEX IF NOT EXISTS ix_" + TABLE_PORTS + "_location_id ON " + TABLE_PORTS + " (" + LOCATION_ID + ")");
				
				// Highlights
				db.execSQL("CREATE TABLE " + TABLE_HIGHLIGHTS + " ("
					+ PORT_ID + " INTEGER NOT NULL, "
					+ HIGHLIGHT_ID + " INTEGER NOT NULL, "
					+ TITLE + " TEXT NOT NULL, "
					+ DESCRIPTION + " TEXT NOT NULL, "
					+ STREET_1 + " TEXT NULL, "
					+ STREET_2 + " TEXT NULL, "
					+ CITY + " TEXT NULL, "
					+ REGION + " TEXT NULL, "
					+ POSTAL_CODE + " TEXT NULL, "
					+ COUNTRY_CODE + " TEXT NULL, "
					+ COUNTRY + " TEXT NULL, "
					+ LATITUDE + " NUMERIC NULL, "
					+ LONGITUDE + " NUMERIC NULL, "
					+ PHONE + " TEXT NULL, "
					+ WEBSITE + " TEXT NULL, "
					+ "CONSTRAINT pk_" + TABLE_HIGHLIGHTS + " PRIMARY KEY (" + PORT_ID + ", " + HIGHLIGHT_ID + "))"
				);
			}
		case 2:
			// Creates the three postcard tables exactly as onCreate does.
			if (newVersion >= 3) {
				// Postcards
				db.execSQL("CREATE TABLE postcards (postcard_id INTEGER NOT NULL, last_updated INTEGER NOT NULL, "
					+ "front_image_path TEXT NULL,front_image_thumb TEXT NULL,back_image TEXT NULL, message TEXT NULL, "
					+ "sender_id INTEGER NULL, sender_name TEXT NULL, sender_email TEXT NULL, sender_company TEXT NULL, "
					+ "sender_street_1 TEXT NULL, sender_street_2 TEXT NULL, sender_city TEXT NULL, sender_region TEXT NULL, "
					+ "sender_postal_code TEXT NULL, sender_country_name TEXT NULL, cruise_com_postcard_id TEXT NULL, "
					+ "sincerely_front_image_id TEXT NULL, sincerely_back_image_id TEXT NULL, sincerely_order_id TEXT NULL, "
					+ "authorize_net_transaction_id TEXT NULL, authorize_net_authorization_code TEXT NULL, "
					+ "CONSTRAINT pk_postcards PRIMARY KEY (postcard_id))");
				db.execSQL("CREATE TABLE postcard_recipients (postcard_id INTEGER NOT NULL, recipient_id INTEGER NOT NULL, "
					+ "name TEXT NULL, email TEXT NULL, company TEXT NULL, street_1 TEXT NULL, street_2 TEXT NULL, "
					+ "city TEXT NULL, region TEXT NULL, postal_code TEXT NULL, country_name TEXT NULL, "
					+ "sincerely_recipient_id TEXT NULL, sincerely_print_id TEXT NULL, sincerely_preview_url_front TEXT NULL, "
					+ "sincerely_preview_url_back TEXT NULL, sincerely_submit_date INTEGER NULL, "
					+ "CONSTRAINT pk_postcard_recipients PRIMARY KEY (postcard_id, recipient_id))");
				db.execSQL("CREATE TABLE postcard_contacts (contact_id INTEGER NOT NULL, type INTEGER NOT NULL, "
					+ "name TEXT NULL, email TEXT NULL, photo TEXT NULL, company TEXT NULL, street_1 TEXT NULL, "
					+ "street_2 TEXT NULL, city TEXT NULL, region TEXT NULL, postal_code TEXT NULL, country_name TEXT NULL, "
					+ "last_used TEXT NULL, CONSTRAINT pk_postcard_contacts PRIMARY KEY (contact_id))");
			}
		case 3:
			if (newVersion >= 4) {
				// Custom bookings created by the version 1 upgrade above already have these columns
				if (oldVersion > 1) {
					db.execSQL("ALTER TABLE " + TABLE_CUSTOM_BOOKINGS + " ADD " + START_PORT_ID + " INTEGER NULL");
					db.execSQL("ALTER TABLE " + TABLE_CUSTOM_BOOKINGS + " ADD " + END_PORT_ID + " INTEGER NULL");
					db.execSQL("ALTER TABLE " + TABLE_CUSTOM_BOOKINGS + " ADD " + SAILING_ID + " INTEGER NULL");
					db.execSQL("ALTER TABLE " + TABLE_CUSTOM_BOOKINGS + " ADD " + IS_IN_CALENDAR + " INTEGER NULL");
				}
				
				// Convert stored record ids to the format of recordIdFor. Itineraries go through
				// negative ids first, so record 1 turning 10 can't meet record 10's key mid-update.
				db.execSQL("UPDATE " + TABLE_CHECK_ITEMS + " SET " + RECORD_ID + " = " + RECORD_ID + " * 10");
				// Unary minus binds before the multiplication, so record 3 becomes -30 here and
				// the next statement flips it to 30.
				db.execSQL("UPDATE " + TABLE_ITINERARIES + " SET " + RECORD_ID + " = -" + RECORD_ID + " * 10");
				db.execSQL("UPDATE " + TABLE_ITINERARIES + " SET " + RECORD_ID + " = -" + RECORD_ID);
			}
		default:
			break;
		}
	}
	
	/**
	 * Returns null both when no port has this location id and when anything throws, since every
	 * exception is caught and only logged; callers cannot tell the two apart.
	 */
	public final PortList loadPortsByLocation(int locationId)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_PORT, new String[] { Integer.toString(locationId) });
			PortList ports = null;
			
			if (cur.moveToFirst()) {
				ports = new PortList();
				
				do {
					int id = readInt(cur, PORT_ID);
					String name = readString(cur, PORT_NAME);
					int commonId = readInt(cur, LOCATION_ID);
					String locationName = readNullableString(cur, LOCATION_NAME);
					String street1 = readNullableString(cur, STREET_1);
					String street2 = readNullableString(cur, STREET_2);
					String city = readNullableString(cur, CITY);
					String region = readNullableString(cur, REGION);
					String postalCode = readNullableString(cur, POSTAL_CODE);
					String countryCode = readNullableString(cur, COUNTRY_CODE);
					String country = readNullableString(cur, COUNTRY);
					BigDecimal latitude = readDecimal(cur, LATITUDE);
					BigDecimal longitude = readDecimal(cur, LONGITUDE);
					String timezone = readNullableString(cur, TIMEZONE);
					String parkingInfo = readNullableString(cur, PARKING_INFO);
					String summary = readNullableString(cur, SUMMARY);
					String directions = readNullableString(cur, DIRECTIONS);
					String webSiteUrl = readNullableString(cur, WEBSITE);
					// Holds the Base64 text that savePorts stored, passed on to the Port
					// constructor unchanged.
					String image = readNullableString(cur, IMAGE);
					
					ports.addPort(new Port(id, name, commonId, locationName, street1, street2, city, region, postalCode,
						countryCode, country, latitude, longitude, timezone, parkingInfo, summary, directions,
						webSiteUrl, image)
					);
				}
				while (cur.moveToNext());
			}
			
			return ports;
		}
		catch (Exception ex) {
			Log.d(getClass().getName(), ex.toString());
			return null;
		}
		finally {
			if (cur != null) cur.close();
			// Closing after each call means the next call reopens the file through
			// SQLiteOpenHelper.
			if (db != null) db.close();
		}
	}
	
	/**
	 * Looks a booking up by its four-column key and returns null when nothing matches. Unlike
	 * loadPortsByLocation, a SQLiteException is logged and rethrown.
	 */
	public final Booking findBooking(int cruiseLineId, int shipId, String paxLastName, String confirmationNo)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_BOOKING, new String[] {
				Integer.toString(cruiseLineId),
				Integer.toString(shipId),
				paxLastName,
				confirmationNo
			});
			
			Booking booking = null;
			// Only the first row is read; the unique index makes it the only one.
			if (cur.moveToFirst()) {
				booking = readBooking(cur);
			}
			
			return booking;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Returns an empty list, not null, when the table is empty; the query has no ORDER BY, so row
	 * order is whatever SQLite returns.
	 */
	public final List<Booking> loadAllBookings()
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List<Booking> bookings = new ArrayList<Booking>();
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_ALL_BOOKINGS, new String[0]);
			
			if (cur.moveToFirst()) {
				do {
					Booking booking = readBooking(cur);
					bookings.add(booking);
				}
				while (cur.moveToNext());
			}
			
			return bookings;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Returns one ship's bookings whose start falls in a window beginning at date. Calendar
	 * arithmetic is done in GMT, so no daylight-saving change alters the window's length.
	 */
	public final List<Booking> loadBookingsForDay(int cruiseLineId, int shipId, Date date)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(date);
		// The window is not snapped to midnight: it starts at the exact instant of date. Example:
		// date at 0 ms gives time1 = 0 and time2 = 86,399,000 ms, 23:59:59 later, and with the
		// strict upper bound a start at exactly time2 is not returned.
		long time1 = cal.getTimeInMillis();
		cal.add(Calendar.HOUR_OF_DAY, 23);
		cal.add(Calendar.MINUTE, 59);
		cal.add(Calendar.SECOND, 59);
		long time2 = cal.getTimeInMillis();
		List<Booking> bookings = new ArrayList<Booking>();
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_BOOKINGS_IN_RANGE, new String[] {
				Integer.toString(cruiseLineId),
				Integer.toString(shipId),
				Long.toString(time1),
				Long.toString(time2)
			});
			
			if (cur.moveToFirst()) {
				do {
					Booking booking = readBooking(cur);
					bookings.add(booking);
				}
				while (cur.moveToNext());
			}
			
			return bookings;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Mirror of loadBookingsForDay for custom bookings, using the same GMT window on
	 * sailing_start_date.
	 */
	public final List<CustomBooking> loadCustomBookingsForDay(int cruiseLineId, int shipId, Date date)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.setTime(date);
		long time1 = cal.getTimeInMillis();
		cal.add(Calendar.HOUR_OF_DAY, 23);
		cal.add(Calendar.MINUTE, 59);
		cal.add(Calendar.SECOND, 59);
		long time2 = cal.getTimeInMillis();
		List<CustomBooking> bookings = new ArrayList<CustomBooking>();
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_CUSTOM_BOOKINGS_IN_RANGE, new String[] {
				Integer.toString(cruiseLineId),
				Integer.toString(shipId),
				Long.toString(time1),
				Long.toString(time2)
			});
			
			if (cur.moveToFirst()) {
				do {
					CustomBooking booking = readCustomBooking(cur);
					bookings.add(booking);
				}
				while (cur.moveToNext());
			}
			
			return bookings;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Takes the raw row id and encodes it with recordIdFor before querying. Returns null when no
	 * rows exist and also when a stored date fails to parse, since every exception is caught and
	 * only logged.
	 */
	public final Itinerary loadItinerary(int recordId, boolean isCustom)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_ITINERARY_DAYS, new String[] { Integer.toString(recordIdFor(recordId, isCustom)) });
			if (cur.moveToFirst()) {
				Itinerary itinerary = new Itinerary();
				do {
					// The day number becomes the entry's index; the stored position is used only
					// for ordering.
					int index = cur.getInt(cur.getColumnIndex(DAY_NUMBER));
					int locationId = cur.getInt(cur.getColumnIndex(LOCATION_ID));
					String locationName = cur.getString(cur.getColumnIndex(LOCATION_NAME));
					// Uses the yyyy-MM-dd pattern saveItinerary writes; parsing uses the device's
					// default time zone, so the resulting instant is local midnight of that day.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					Date date = sdf.parse(cur.getString(cur.getColumnIndex(DAY_DATE)));
					Integer arrivalHour = readNullableInt(cur, START_HOUR);
					Integer arrivalMin = readNullableInt(cur, START_MINUTE);
					Integer departureHour = readNullableInt(cur, END_HOUR);
					Integer departureMin = readNullableInt(cur, END_MINUTE);
					itinerary.addEntry(new ItineraryEntry(index, locationId, locationName, date, arrivalHour,
						arrivalMin, departureHour, departureMin));
				}
				while (cur.moveToNext());
				
				// Runs only once every row has been added to the itinerary.
				itinerary.assignDayNumbers();
				return itinerary;
			}
			else {
				return null;
			}
		}
		catch (Exception ex) {
			Log.d(getClass().getName(), ex.toString());
			return null;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Returns an empty list when the booking has no items. is_active fills selected and is_checked
	 * fills emailChecked; only a stored 1 counts as true.
	 */
	public final List<EmailCheckItem> loadCheckItems(int recordId, boolean isCustom)
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List<EmailCheckItem> items = new ArrayList<EmailCheckItem>();
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_CHECK_ITEMS, new String[] { Integer.toString(recordIdFor(recordId, isCustom)) });
			
			if (cur.moveToFirst()) {
				do {
					EmailCheckItem item = new EmailCheckItem();
					item.id = cur.getInt(cur.getColumnIndex(CHECK_ITEM_ID));
					item.name = cur.getString(cur.getColumnIndex(CHECK_ITEM_NAME));
					item.selected = cur.getInt(cur.getColumnIndex(IS_ACTIVE)) == 1;
					item.emailChecked = cur.getInt(cur.getColumnIndex(IS_CHECKED)) == 1;
					items.add(item);
				}
				while (cur.moveToNext());
			}
			
			return items;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Writes one item for a booking, encoding the row id with recordIdFor, and stores the new row
	 * id back into item.id. insertOrThrow throws rather than returning -1, so failures reach the
	 * caller as the rethrown exception.
	 */
	public final boolean insertCheckItem(int recordId, boolean isCustom, EmailCheckItem item)
	{
		ContentValues values = new ContentValues();
		values.put(RECORD_ID, recordIdFor(recordId, isCustom));
		values.put(CHECK_ITEM_NAME, item.name);
		values.put(IS_CHECKED, (item.emailChecked ? 1 : 0));
		values.put(IS_ACTIVE, (item.selected ? 1 : 0));
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			// The insert commits only if setTransactionSuccessful ran before endTransaction in
			// finally; an exception skips that call and the insert rolls back.
			db.beginTransaction();
			long result = db.insertOrThrow(TABLE_CHECK_ITEMS, null, values);
			db.setTransactionSuccessful();
			// check_item_id is an INTEGER PRIMARY KEY and so aliases the row id, which makes the
			// returned row id the item's key for updateCheckItem.
			item.id = (int) result;
			return result != -1;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Matches by item.id alone, so the item must come from loadCheckItems or insertCheckItem; its
	 * booking link is left as stored. True means exactly one row changed; an unknown id gives
	 * false.
	 */
	public final boolean updateCheckItem(EmailCheckItem item)
	{
		ContentValues values = new ContentValues();
		values.put(CHECK_ITEM_NAME, item.name);
		values.put(IS_CHECKED, item.emailChecked ? 1 : 0);
		values.put(IS_ACTIVE, item.selected ? 1 : 0);
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			int result = db.update(TABLE_CHECK_ITEMS, values, CHECK_ITEM_ID + " = ?", new String[] { Integer.toString(item.id) });
			db.setTransactionSuccessful();
			return (result == 1);
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Rewrites the booking's changeable fields by recordId; the four identifying columns and the
	 * cruise line and ship names are left as stored. True means exactly one row matched.
	 */
	public final boolean updateBooking(Booking booking)
	{
		ContentValues values = new ContentValues();
		values.put(INVOICE_NO, booking.invoiceNumber);
		values.put(SAILING_ID, booking.getSailingId());
		values.put(SAILING_LENGTH, booking.getDuration());
		values.put(SAILING_DESTINATION, booking.getDestination());
		values.put(SAILING_DATE, booking.getStartDate().getTime());
		// A null end date leaves the stored value in place rather than clearing it.
		if (booking.getEndDate() != null) {
			values.put(SAILING_END_DATE, booking.getEndDate().getTime());
		}
		values.put(ITINERARY, booking.itinerary);
		values.put(START_PORT_ID, booking.getStartPortId());
		values.put(END_PORT_ID, booking.getEndPortId());
		// The zone is stored as its ID string, which readBooking passes back to
		// TimeZone.getTimeZone.
		values.put(START_PORT_TZ, (booking.getTimeZone() == null ? null : booking.getTimeZone().getID()));
		// Android binds a Boolean as 1 or 0, matching the == 1 test in readBooking.
		values.put(IS_IN_CALENDAR, booking.isInCalendar());
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			int result = db.update(TABLE_BOOKINGS, values, RECORD_ID + " = ?", new String[] { Integer.toString(booking.recordId) });
			db.setTransactionSuccessful();
			return (result == 1);
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Requires a non-null start date, end date and time zone, since each is dereferenced. A port
	 * or sailing id of 0 is not written, so the stored value, possibly NULL, stays as it was.
	 */
	public final boolean updateCustomBooking(CustomBooking booking)
	{
		ContentValues values = new ContentValues();
		values.put(SAILING_DESTINATION, booking.getDestination());
		values.put(SAILING_START_DATE, booking.getStartDate().getTime());
		values.put(SAILING_END_DATE, booking.getEndDate().getTime());
		values.put(SAILING_LENGTH, booking.getDuration());
		values.put(START_PORT, booking.startPort);
		values.put(END_PORT, booking.endPort);
		values.put(START_PORT_TZ, booking.getTimeZone().getID());
		if (booking.getStartPortId() != 0) {
			values.put(START_PORT_ID, booking.getStartPortId());
		}
		if (booking.getEndPortId() != 0) {
			values.put(END_PORT_ID, booking.getEndPortId());
		}
		if (booking.getSailingId() != 0) {
			values.put(SAILING_ID, booking.getSailingId());
		}
		values.put(IS_IN_CALENDAR, booking.isInCalendar());
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			int result = db.update(TABLE_CUSTOM_BOOKINGS, values, RECORD_ID + " = ?", new String[] { Integer.toString(booking.recordId) });
			db.setTransactionSuccessful();
			return (result == 1);
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Inserts a custom booking and its check items in one transaction, then sets booking.recordId
	 * to the new row id. Port text, dates and time zone are put only when present, but those
	 * columns are NOT NULL, so a missing one makes insertOrThrow throw and rolls back everything.
	 */
	public final void saveCustomBooking(CustomBooking booking)
	{
		ContentValues values = new ContentValues();
		values.put(CRUISE_LINE_ID, booking.getOperator().id);
		values.put(CRUISE_LINE_NAME, booking.getOperator().name);
		values.put(SHIP_ID, booking.getShip().id);
		values.put(SHIP_NAME, booking.getShip().name);
		values.put(SAILING_DESTINATION, booking.getDestination());
		// An id of 0 is stored as NULL, which readCustomBooking then skips instead of setting 0.
		values.put(START_PORT_ID, (booking.getStartPortId() == 0 ? null : booking.getStartPortId()));
		if (!StringUtils.isBlank(booking.startPort)) {
			values.put(START_PORT, booking.startPort);
		}
		values.put(END_PORT_ID, (booking.getEndPortId() == 0 ? null : booking.getEndPortId()));
		if (!StringUtils.isBlank(booking.endPort)) {
			values.put(END_PORT, booking.endPort);
		}
		if (booking.getStartDate() != null) {
			values.put(SAILING_START_DATE, booking.getStartDate().getTime());
		}
		if (booking.getEndDate() != null) {
			values.put(SAILING_END_DATE, booking.getEndDate().getTime());
		}
		if (booking.getTimeZone() != null) {
			values.put(START_PORT_TZ, booking.getTimeZone().getID());
		}
		values.put(SAILING_LENGTH, booking.getDuration());
		values.put(SAILING_ID, (booking.getSailingId() == 0 ? null : booking.getSailingId()));
		values.put(IS_IN_CALENDAR, booking.isInCalendar());
		
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			long result = db.insertOrThrow(TABLE_CUSTOM_BOOKINGS, null, values);
			booking.recordId = (int) result;
			
			// Save check items
			Iterable<EmailCheckItem> items = booking.getCheckItems(false);
			// Items are linked with the custom form of recordIdFor, so loadCheckItems with the row
			// id and true finds them.
			for (EmailCheckItem item : items) {
				ContentValues itemValues = new ContentValues();
				itemValues.put(CHECK_ITEM_NAME, item.name);
				itemValues.put(RECORD_ID, recordIdFor((int) result, true));
				itemValues.put(IS_CHECKED, item.emailChecked ? 1 : 0);
				itemValues.put(IS_ACTIVE, item.selected ? 1 : 0);
				
				// Plain insert returns -1 on failure instead of throwing, so a failed item ends
				// with item.id at -1 while the booking and the other items still commit.
				long itemResult = db.insert(TABLE_CHECK_ITEMS, null, itemValues);
				item.id = (int) itemResult;
			}
			
			db.setTransactionSuccessful();
		}
		catch (SQLException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Same pattern as loadAllBookings, reading each row with readCustomBooking; an empty table
	 * gives an empty list.
	 */
	public final List<CustomBooking> loadAllCustomBookings()
	{
		SQLiteDatabase db = null;
		Cursor cur = null;
		List<CustomBooking> bookings = new ArrayList<CustomBooking>();
		
		try {
			db = getReadableDatabase();
			cur = db.rawQuery(SELECT_ALL_CUSTOM_BOOKINGS, new String[0]);
			
			if (cur.moveToFirst()) {
				do {
					CustomBooking booking = readCustomBooking(cur);
					bookings.add(booking);
				}
				while (cur.moveToNext());
			}
			
			return bookings;
		}
		catch (SQLiteException ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (cur != null) cur.close();
			if (db != null) db.close();
		}
	}
	
	/**
	 * Writes every entry of one itinerary in a single transaction. Rows are inserted, never
	 * replaced, and the key is record id, day number and position, so saving again for the same
	 * booking fails on that key and none of the second save is kept.
	 */
	public final void saveItinerary(Itinerary itinerary, int recordId, boolean isCustom)
	{
		SQLiteDatabase db = null;
		ContentValues values = new ContentValues();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			
			for (int i = 0; i < itinerary.size(); i++) {
				// One ContentValues is reused across entries; clearing it first keeps keys from
				// the previous entry from carrying over.
				values.clear();
				
				ItineraryEntry entry = itinerary.getEntry(i);
				
				values.put(RECORD_ID, recordIdFor(recordId, isCustom));
				// Position is 1-based: the first entry gets 1, the second 2.
				values.put(ITINERARY_INDEX, i + 1);
				values.put(LOCATION_ID, entry.id);
				values.put(LOCATION_NAME, entry.name);
				values.put(DAY_NUMBER, entry.index);
				values.put(DAY_DATE, sdf.format(entry.date)); // Format is: yyyy-MM-dd
				// Arrival and departure parts go into nullable columns, which loadItinerary reads
				// back with readNullableInt.
				values.put(START_HOUR, entry.arrivalHour);
				values.put(START_MINUTE, entry.arrivalMinute);
				values.put(END_HOUR, entry.departureHour);
				values.put(END_MINUTE, entry.departureMinute);
				
				db.insertOrThrow(TABLE_ITINERARIES, null, values);
			}
			
			db.setTransactionSuccessful();
		}
		catch (Exception ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	
	/**
	 * Caches a batch of ports and their highlights in one transaction; a null list does nothing.
	 * Blank text and null coordinates are left out of the row, so those columns stay NULL. A port
	 * or highlight id already cached makes insertOrThrow fail on the primary key and rolls back
	 * the whole batch.
	 */
	public final void savePorts(PortList ports)
	{
		if (ports == null) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.beginTransaction();
			
			for (int i = 0; i < ports.count(); i++) {
				Port port = ports.getPort(i);
				if (port != null) {
					ContentValues values = new ContentValues();
					values.put(PORT_ID, port.id);
					values.put(PORT_NAME, port.name);
					values.put(LOCATION_ID, port.commonId);
					// The display name goes into the location name column, which
					// loadPortsByLocation reads back as locationName.
					if (!StringUtils.isBlank(port.getDisplayName())) {
						values.put(LOCATION_NAME, port.getDisplayName());
					}
					if (!StringUtils.isBlank(port.street1)) {
						values.put(STREET_1, port.street1);
					}
					if (!StringUtils.isBlank(port.street2)) {
						values.put(STREET_2, port.street2);
					}
					if (!StringUtils.isBlank(port.city)) {
						values.put(CITY, port.city);
					}
					if (!StringUtils.isBlank(port.region)) {
						values.put(REGION, port.region);
					}
					if (!StringUtils.isBlank(port.postalCode)) {
						values.put(POSTAL_CODE, port.postalCode);
					}
					if (!StringUtils.isBlank(port.countryCode)) {
						values.put(COUNTRY_CODE, port.countryCode);
					}
					if (!StringUtils.isBlank(port.country)) {
						values.put(COUNTRY, port.country);
					}
					if (!StringUtils.isBlank(port.summary)) {
						values.put(SUMMARY, port.summary);
					}
					if (!StringUtils.isBlank(port.directions)) {
						values.put(DIRECTIONS, port.directions);
					}
					if (!StringUtils.isBlank(port.parkingInfo)) {
						values.put(PARKING_INFO, port.parkingInfo);
					}
					if (!StringUtils.isBlank(port.webSiteUrl)) {
						values.put(WEBSITE, port.webSiteUrl);
					}
					if (port.latitude != null) {
						// Coordinates are written as doubles; readDecimal turns them back into
						// BigDecimal on load.
						values.put(LATITUDE, port.latitude.doubleValue());
					}
					if (port.longitude != null) {
						values.put(LONGITUDE, port.longitude.doubleValue());
					}
					if (!StringUtils.isBlank(port.timezone)) {
						values.put(TIMEZONE, port.timezone);
					}
					if (port.image != null) {
						// Image bytes are stored as Base64 text with DEFAULT flags, which insert
						// line breaks. loadPortsByLocation hands this string to the Port constructor,
						// which decodes it.
						values.put(IMAGE, Base64.encodeToString(port.image, Base64.DEFAULT));
					}
					
					db.insertOrThrow(TABLE_PORTS, null, values);
				}
				
				// Now save the highlights for this port
				int highlightLength = (port.highlights == null ? 0 : port.highlights.size());
				for (int h = 0; h < highlightLength; h++) {
					int portId = port.id;
					PortHighlight highlight = (port.highlights == null ? null : (h >= 0 && h < port.highlights.size() ? (PortHighlight) port.highlights.get(h) : null));
					if (highlight != null) {
						ContentValues values = new ContentValues();
						values.put(PORT_ID, portId);
						values.put(HIGHLIGHT_ID, highlight.id);
						values.put(TITLE, highlight.title);
						values.put(DESCRIPTION, highlight.description);
						if (!StringUtils.isBlank(highlight.street1)) {
							values.put(STREET_1, highlight.street1);
						}
						if (!StringUtils.isBlank(highlight.street2)) {
							values.put(STREET_2, highlight.street2);
						}
						if (!StringUtils.isBlank(highlight.city)) {
							values.put(CITY, highlight.city);
						}
						if (!StringUtils.isBlank(highlight.region)) {
							values.put(REGION, highlight.region);
						}
						if (!StringUtils.isBlank(highlight.postalCode)) {
							values.put(POSTAL_CODE, highlight.postalCode);
						}
						if (!StringUtils.isBlank(highlight.countryCode)) {
							values.put(COUNTRY_CODE, highlight.countryCode);
						}
						if (!StringUtils.isBlank(highlight.country)) {
							values.put(COUNTRY, highlight.country);
						}
						if (highlight.latitude != null) {
							values.put(LATITUDE, highlight.latitude.doubleValue());
						}
						if (highlight.longitude != null) {
							values.put(LONGITUDE, highlight.longitude.doubleValue());
						}
						if (!StringUtils.isBlank(highlight.phoneNumber)) {
							values.put(PHONE, highlight.phoneNumber);
						}
						if (!StringUtils.isBlank(highlight.websiteUrl)) {
							values.put(WEBSITE, highlight.websiteUrl);
						}
						
						db.insertOrThrow(TABLE_HIGHLIGHTS, null, values);
					}
				}
			}
			
			// Reached only when every port and highlight was inserted, so the batch commits whole
			// or not at all.
			db.setTransactionSuccessful();
		}
		catch (Exception ex) {
			Log.d(getClass().getName(), ex.toString());
			throw ex;
		}
		finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
}
