package com.pribevo.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.CruiseDatabase;
import com.pribevo.android.data.PortHighlight;
import com.pribevo.android.data.HttpRequest;
import com.pribevo.android.data.Port;
import com.pribevo.android.data.PortList;

/**
 * Loads the ports of a booking. Cached ports and highlights are read from the database first, then
 * the list is fetched from the network. If the fetch fails, the cached list is returned instead.
 * The menu gets the result and any error on the UI thread.
 */
final class BookingInfoLoadTask extends AsyncTask<String, Void, PortList>
{
	final DisplayBookingInfoMenu menu;
	private boolean showPortInfo;
	private Exception error;
	private HttpRequest request;
	
	public BookingInfoLoadTask(final DisplayBookingInfoMenu menu, final boolean showPortInfo)
	{
		super();
		this.error = null;
		this.request = new HttpRequest();
		this.menu = menu;
		this.showPortInfo = showPortInfo;
	}
	
	/**
	 * An empty or null URL list returns null without setting error. The cache is read and written
	 * only when the start port id is positive.
	 */
	private PortList syncPorts(final String... url)
	{
		PortList result = null, old = null;
		
		if (url == null || url.length == 0)
			return null;
		
		// Load the current data from the database (if any exists)
		if (menu.booking.getStartPortId() > 0)
		{
			int locationId = menu.booking.getStartPortId();
			CruiseDatabase db = new CruiseDatabase(menu);
			
			old = db.loadPortsByLocation(locationId);
			
			if (old != null)
			{
				// Attach the cached highlights to their ports
				SQLiteDatabase database = null;
				Cursor cursor = null;
				
				try
				{
					database = db.getReadableDatabase();
					cursor = database.rawQuery(CruiseDatabase.SELECT_PORT_HIGHLIGHTS, new String[] { Integer.toString(locationId) });
					
					if (cursor.moveToFirst())
					{
						do
						{
							// Highlights whose port_id has no port in the cached list are skipped.
							// So are highlights of ports whose highlights list is null.
							Port port = old.findPortById(cursor.getInt(cursor.getColumnIndex("port_id")));
							
							if (port != null)
							{
								PortHighlight highlight = new PortHighlight(
										CruiseDatabase.readInt(cursor, "highlight_id"),
										CruiseDatabase.readString(cursor, "title"),
										CruiseDatabase.readString(cursor, "description"),
										CruiseDatabase.readNullableString(cursor, "street_1"),
										CruiseDatabase.readNullableString(cursor, "street_2"),
										CruiseDatabase.readNullableString(cursor, "city"),
										CruiseDatabase.readNullableString(cursor, "region"),
										CruiseDatabase.readNullableString(cursor, "postal_code"),
										CruiseDatabase.readNullableString(cursor, "country_code"),
										CruiseDatabase.readNullableString(cursor, "country_name"),
										CruiseDatabase.readDecimal(cursor, "latitude"),
										CruiseDatabase.readDecimal(cursor, "longitude"),
										CruiseDatabase.readNullableString(cursor, "website"),
										CruiseDatabase.readNullableString(cursor, "phone_number"));
								
								if (port.highlights != null)
								{
									port.highlights.add(highlight);
								}
							}
						}
						while (cursor.moveToNext());
					}
				}
				catch (final Exception e)
				{
					// A read failure is only logged, so the cached ports are kept with whatever
					// highlights were attached before it.
					Log.d(db.getClass().getName(), e.toString());
				}
				finally
				{
					if (cursor != null)
					{
						cursor.close();
					}
					
					if (database != null)
					{
						database.close();
					}
				}
			}
		}
		
		try {
			result = PortList.fromJson(request.execute(url));
			
			// With a start port id, update the port cache
			if (menu.booking.getStartPortId() > 0)
			{
				// With no cache, or an empty one, the fetched list is saved with nothing deleted
				// first.
				if (old != null && old.count() != 0)
				{
					if (!old.equals(result))
					{
						// Only the location of the first cached port is cleared.
						int locationId = old.getPort(0).commonId;
						CruiseDatabase db = new CruiseDatabase(menu);
						SQLiteDatabase database = null;
						
						// Drop the cached ports of this location together with their highlights
						try
						{
							database = db.getWritableDatabase();
							database.beginTransaction();
							// Highlights must go first: the subquery finds their port ids in
							// cache_ports, which would already be empty if the ports were deleted
							// first.
							database.delete("cache_highlights",
									String.format("%1$s IN (SELECT %2$s FROM %3$s WHERE %4$s = ?)", "port_id",
											"port_id", "cache_ports", "location_id"),
									new String[] { Integer.toString(locationId) });
							database.delete("cache_ports", "location_id = ?", new String[] { Integer.toString(locationId) });
							database.setTransactionSuccessful();
						}
						catch (final Exception e)
						{
							Log.d(db.getClass().getName(), e.toString());
							// Rethrowing skips savePorts, and the outer catch falls back on the
							// cached list.
							throw e;
						}
						finally
						{
							if (database != null)
							{
								// Without setTransactionSuccessful, endTransaction rolls back both
								// deletes.
								database.endTransaction();
								database.close();
							}
						}
						
						// Runs after the delete transaction has ended, so the save is not part of
						// it.
						db.savePorts(result);
					}
				}
				else
				{
					new CruiseDatabase(menu).savePorts(result);
				}
			}
		}
		catch (final Exception e)
		{
			// The error is kept only when no cache was loaded. With a cache, even an empty one,
			// the failure goes unreported.
			if (old == null)
			{
				// If I could not load from the DB, then the only option is
				// an error.
				error = e;
			}
			
			// Fall back on whatever could be loaded from the DB.
			result = old;
		}
		
		return result;
	}
	
	public final void setParameter(final String param, final String value)
	{
		this.request.addParam(param, value);
	}

	@Override
	protected final PortList doInBackground(String... params)
	{
		return syncPorts(params);
	}
	
	@Override
	protected final void onPostExecute(final PortList result)
	{
		menu.hideProgress();
		menu.displayPorts(result, error, showPortInfo);
	}
	
	@Override
	protected final void onPreExecute()
	{
		menu.showProgress();
	}
}
