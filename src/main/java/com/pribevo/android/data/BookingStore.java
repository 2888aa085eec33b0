/*
 * Talks to the booking and sailing feeds and to the local CruiseDatabase. fetchBooking and
 * fetchSailings send an HttpRequest, pass the parsed JSON to ResponseValidator.checkForError
 * before reading it, and map it into a Booking or a list of CustomBooking. The save, update and
 * cache methods split on Trip.isAppBooking: Booking rows are written here or by
 * CruiseDatabase.updateBooking, and CustomBooking goes through CruiseDatabase's custom-booking
 * methods. For a Booking, saveTrip assigns recordId, which cacheDetails, saveCheckItem and
 * replaceItinerary pass on, so it must be saved first.
 */
package com.pribevo.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pribevo.android.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookingStore
{
	/**
	 * The pattern has no offset, so feed timestamps are read in the formatter's default time zone.
	 * Both fetch methods share this one instance.
	 */
	private static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	
	// session keys sent with the booking and sailing feed requests
	private static final String BOOKING_SESSION_KEY = "YOUR_BOOKING_SESSION_KEY";
	private static final String SAILING_SESSION_KEY = "YOUR_SAILING_SESSION_KEY";
	
	public BookingStore(final Context context)
	{
		this.context = context;
	}
	
	/**
	 * Requests one booking by operator and ship id, passenger last name and confirmation number.
	 * destination, invoice-number, itinerary, length, start-date, sailing-id and both port ids are
	 * required: a missing one throws JSONException, and a malformed start-date throws
	 * ParseException. The Booking returned is not yet saved.
	 */
	public Booking fetchBooking(final CruiseLine operator, final CruiseLine ship, final String lastName, final String confirmation, final boolean automaticUpdate)
		throws ApiException, IOException, ParseException, JSONException
	{
		final Booking booking;
		final int vendorId;
		final int shipId;
		final HttpRequest request;
		final JSONObject response;

		vendorId = operator.id;
		shipId = ship.id;
		
		request = new HttpRequest();
		request.addParam("operator", "display-booking");
		
		request.addParam("session", BOOKING_SESSION_KEY);
		
		request.addParam("skin-id", context.getString(R.string.feedSkin));
		request.addParam("vendor-id", Integer.toString(vendorId));
		request.addParam("ship-id", Integer.toString(shipId));
		request.addParam("last-name", lastName);
		request.addParam("confirmation-number", confirmation);
		request.addParam("automatic-update", Boolean.toString(automaticUpdate));

		response = new JSONObject(request.execute(context.getString(R.string.retrieveBookingUrl)));
		// Errors reported in the reply are checked before any field is read.
		ResponseValidator.checkForError(response);
		
		booking = new Booking();
		
		// confirmationNumber and paxLastName come from the caller's input, not from the reply.
		booking.confirmationNumber = confirmation;
		booking.setOperator(operator);
		booking.setDestination(response.getString("destination"));
		booking.invoiceNumber = response.getInt("invoice-number");
		booking.itinerary = response.getString("itinerary");
		booking.paxLastName = lastName;
		booking.setDuration(response.getInt("length"));
		booking.setStartDate(isoDateTimeFormat.parse(response.getString("start-date")));
		if (response.isNull("end-date"))
			booking.setEndDate(null);
		else
			booking.setEndDate(isoDateTimeFormat.parse(response.getString("end-date")));
		// The feed's sailing-id, start-port-id and end-port-id go into setSailingId, setStartPortId and
		// setEndPortId. saveTrip writes them back as sailing_id, start_port_id and end_port_id, so
		// both places must change together.
		booking.setSailingId(response.getInt("sailing-id"));
		booking.setShip(ship);
		booking.setStartPortId(response.getInt("start-port-id"));
		booking.setEndPortId(response.getInt("end-port-id"));
		// For an unrecognised IANA id, TimeZone.getTimeZone returns GMT rather than failing.
		if (response.isNull("timezone-iana"))
			booking.setTimeZone(null);
		else
			booking.setTimeZone(TimeZone.getTimeZone(response.getString("timezone-iana")));
		
		return booking;
	}
	
	public List listCachedBookings()
	{
		return new CruiseDatabase(context).loadAllBookings();
	}
	
	/**
	 * Lists the sailings of one ship for sailDate. Only destination and length are required in
	 * each entry. A null start or end date stays null, missing port and sailing ids become 0, and
	 * a missing time zone becomes GMT, so every returned CustomBooking has a non-null time zone.
	 */
	public List fetchSailings(final CruiseLine operator, final CruiseLine ship, Date sailDate, final Integer length, final boolean automaticUpdate)
		throws ApiException, IOException, ParseException, JSONException
	{
		final int vendorId;
		final int shipId;
		final HttpRequest request;
		final JSONObject response;
		final JSONArray sailingsJson;
		final List customBookings;
		
		vendorId = operator.id;
		shipId = ship.id;
		
		request = new HttpRequest();
		request.addParam("operator", "sailing-info");
		
		request.addParam("session", SAILING_SESSION_KEY);
		
		request.addParam("skin-id", context.getString(R.string.feedSkin));
		request.addParam("vendor-id", Integer.toString(vendorId));
		request.addParam("ship-id", Integer.toString(shipId));
		// Only the calendar day is sent, formatted in the default time zone. length is sent only
		// when the caller gives one.
		request.addParam("sail-date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(sailDate));
		if (length != null)
			request.addParam("length", length.toString());
		request.addParam("automatic-update", Boolean.toString(automaticUpdate));

		response = new JSONObject(request.execute(context.getString(R.string.sailingInfoUrl)));
		ResponseValidator.checkForError(response);
		
		sailingsJson = response.getJSONArray("sailings");
		
		// The list keeps the feed's order.
		customBookings = new ArrayList(sailingsJson.length());
		for (int i = 0; i < sailingsJson.length(); ++i)
		{
			final JSONObject json;
			final CustomBooking custom;
			
			json = sailingsJson.getJSONObject(i);
			
			custom = new CustomBooking();
			
			custom.setOperator(operator);
			custom.setDestination(json.getString("destination"));
			custom.setDuration(json.getInt("length"));
			if (json.isNull("start-date"))
				custom.setStartDate(null);
			else
				custom.setStartDate(isoDateTimeFormat.parse(json.getString("start-date")));
			if (json.isNull("end-date"))
				custom.setEndDate(null);
			else
				custom.setEndDate(isoDateTimeFormat.parse(json.getString("end-date")));
			custom.setShip(ship);
			if (json.isNull("start-port-name"))
				custom.startPort = null;
			else
				custom.startPort = json.getString("start-port-name");
			if (json.isNull("start-port-id"))
				custom.setStartPortId(0);
			else
				custom.setStartPortId(json.getInt("start-port-id"));
			if (json.isNull("end-port-name"))
				custom.endPort = null;
			else
				custom.endPort = json.getString("end-port-name");
			if (json.isNull("end-port-id"))
				custom.setEndPortId(0);
			else
				custom.setEndPortId(json.getInt("end-port-id"));
			if (json.isNull("timezone-iana"))
				custom.setTimeZone(TimeZone.getTimeZone("GMT"));
			else
				custom.setTimeZone(TimeZone.getTimeZone(json.getString("timezone-iana")));
			if (json.isNull("sailing-id"))
				custom.setSailingId(0);
			else
				custom.setSailingId(json.getInt("sailing-id"));
			
			customBookings.add(custom);
		}
		
		return customBookings;
	}
	
	/**
	 * isAppBooking picks the storage. True (a Booking) is saved here to "bookings" together with its
	 * check-list items. False is cast to CustomBooking and saved by CruiseDatabase.
	 */
	public void saveTrip(final Trip booking)
	{
		// The booking row and its check items are written in one transaction, so a thrown
		// SQLException leaves none of them stored.
		if (booking.isAppBooking())
		{
			final Booking saveBooking;
			final CruiseDatabase database;

			saveBooking = (Booking) booking;
			database = new CruiseDatabase(context);
			
			SQLiteDatabase db;
			
			db = null;
			
			try
			{
				final ContentValues row;
				long recordId;
				
				row = new ContentValues();
				
				row.put("cruise_line_id", saveBooking.getOperator().id);
				row.put("cruise_line_name", saveBooking.getOperator().name);
				row.put("ship_id", saveBooking.getShip().id);
				row.put("ship_name", saveBooking.getShip().name);
				row.put("pax_last_name", saveBooking.paxLastName);
				row.put("confirmation_number", saveBooking.confirmationNumber);
				row.put("invoice_number", saveBooking.invoiceNumber);
				row.put("sailing_id", saveBooking.getSailingId());
				row.put("sailing_length", saveBooking.getDuration());
				row.put("sailing_destination", saveBooking.getDestination());
				// getStartDate must be non-null. Dates are stored as epoch milliseconds.
				row.put("sailing_date", saveBooking.getStartDate().getTime());
				// A null end date or null time zone leaves that column out of the row, so it gets
				// the table's default.
				if (saveBooking.getEndDate() != null)
					row.put("sailing_end_date", saveBooking.getEndDate().getTime());
				row.put("itinerary", saveBooking.itinerary);
				row.put("start_port_id", saveBooking.getStartPortId());
				row.put("end_port_id", saveBooking.getEndPortId());
				if (saveBooking.getTimeZone() != null)
					row.put("start_port_timezone", saveBooking.getTimeZone().getID());
				row.put("is_in_calendar", saveBooking.isInCalendar());
				
				db = database.getWritableDatabase();
				db.beginTransaction();
				
				// insertOrThrow turns a failed insert into an SQLException, and the finally block
				// then rolls the transaction back.
				recordId = db.insertOrThrow("bookings", null, row);
				// The row id becomes recordId, the key that cacheDetails, saveCheckItem and
				// replaceItinerary pass on for this booking. The int cast keeps only ids below
				// 2^31.
				saveBooking.recordId = (int) recordId;
				
				// Each stored item gets its new row id written back, so saveCheckItem later
				// updates it instead of inserting it again.
				for (final EmailCheckItem checkItem : saveBooking.getCheckItems(false))
				{
					final ContentValues item;
					
					item = new ContentValues();
					item.put("check_item_name", checkItem.name);
					// false marks a non-custom record. It must match the !isAppBooking() flag the
					// other methods pass for the same booking.
					item.put("record_id", CruiseDatabase.recordIdFor((int) recordId, false));
					item.put("is_checked", checkItem.emailChecked ? 1 : 0);
					item.put("is_active", checkItem.selected ? 1 : 0);
					
					checkItem.id = (int) db.insert("check_list_items", null, item);
				}
				
				db.setTransactionSuccessful();
			}
			catch (final SQLException e)
			{
				// The exception is logged under CruiseDatabase's class name and rethrown. The
				// finally block still runs.
				Log.d(database.getClass().getName(), e.toString());
				throw e;
			}
			finally
			{
				// endTransaction commits only if setTransactionSuccessful was reached and
				// otherwise rolls back. db stays null if getWritableDatabase failed, and then
				// there is nothing to end.
				if (db != null)
				{
					db.endTransaction();
					db.close();
				}
			}
		}
		else
		{
			// The cast relies on every non-app Trip being a CustomBooking.
			new CruiseDatabase(context).saveCustomBooking((CustomBooking) booking);
		}
	}
	
	/**
	 * Stores the itinerary under the booking's recordId and custom flag without removing earlier
	 * cached rows. replaceItinerary is the method that deletes first.
	 */
	public void cacheDetails(final Trip booking, final Itinerary cacheItinerary)
	{
		final CruiseDatabase database;
		
		database = new CruiseDatabase(context);
		
		database.saveItinerary(cacheItinerary, booking.recordId, !booking.isAppBooking());
	}
	
	/**
	 * An id of 0 marks an item that was never stored, and it is inserted under the booking's
	 * recordId. Any other id is updated in place.
	 */
	public boolean saveCheckItem(final Trip booking, final EmailCheckItem checkItem)
	{
		final boolean isCustom = !booking.isAppBooking();
		
		if (checkItem.id == 0) // new item
			return new CruiseDatabase(context).insertCheckItem(booking.recordId, isCustom, checkItem);
		else
			return new CruiseDatabase(context).updateCheckItem(checkItem);
	}
	
	public List listCachedSailings()
	{
		return new CruiseDatabase(context).loadAllCustomBookings();
	}
	
	/**
	 * Dispatches the same way as saveTrip, but for trips that are already saved.
	 */
	public void updateTrip(final Trip booking)
	{
		if (booking.isAppBooking())
			new CruiseDatabase(context).updateBooking((Booking) booking);
		else
			new CruiseDatabase(context).updateCustomBooking((CustomBooking) booking);
	}
	
	/**
	 * Deletes every cached itinerary row for the booking, then saves the new one. The delete
	 * commits and closes its connection before saveItinerary runs, so the two are separate steps.
	 */
	public void replaceItinerary(final Trip booking, final Itinerary itinerary)
	{
		// delete the cached record
		
		final CruiseDatabase database;
		
		database = new CruiseDatabase(context);
		
		{
			SQLiteDatabase db;
			
			db = null;
			
			try
			{
				final int recordId;
				
				// Cached itineraries are keyed by the same recordIdFor(recordId, isCustom) value
				// that saveTrip uses.
				recordId = CruiseDatabase.recordIdFor(booking.recordId, !booking.isAppBooking());
				
				db = database.getWritableDatabase();
				db.beginTransaction();
				
				// record_id here holds the combined recordIdFor value, not the bare booking
				// recordId.
				db.delete("cache_itineraries", "record_id = ?", new String[] { Integer.toString(recordId) });
				
				db.setTransactionSuccessful();
			}
			catch (final Exception e)
			{
				Log.d(database.getClass().getName(), e.toString());
				throw e;
			}
			finally
			{
				if (db != null)
				{
					db.endTransaction();
					db.close();
				}
			}
		}
		
		// save the new itinerary
		
		database.saveItinerary(itinerary, booking.recordId, !booking.isAppBooking());
	}
	
	/**
	 * Supplies the feed URLs, the skin id and each CruiseDatabase instance. The constructor sets
	 * it.
	 */
	public Context context;
}
