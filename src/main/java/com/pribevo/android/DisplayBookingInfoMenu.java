/*
 * Menu for one saved trip received in the intent: it shows a title and subtitle, and its buttons
 * lead to the countdown, departure port info, itinerary, calendar, packing list, checklist and
 * ship profile. Port data is requested through a BookingInfoLoadTask built with a showPortInfo
 * flag. displayPorts branches on that flag: it either shows the ports or only takes the first
 * port's time zone and opens the countdown. The itinerary is requested through a BookingInfoTask,
 * and displayItineraryData opens its screen or an error dialog. The trip object is changed in
 * place (time zone, calendar flag) and written back with BookingStore.updateTrip.
 */
package com.pribevo.android;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.Itinerary;
import com.pribevo.android.data.PortList;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DisplayBookingInfoMenu extends BaseActivity {

	/**
	 * Comes from the intent; changes made here reach the database only through updateTrip.
	 */
	Trip booking;
	
	// Session key expected by the port info service
	private static final String SESSION_KEY = "YOUR_SESSION_KEY";

	void showProgress() {
		findViewById(R.id.progressBarBookingMenu).setVisibility(View.VISIBLE);
	}

	// Shows the loaded ports, or continues to the countdown when only the time zone was needed
	void displayPorts(PortList portList, Exception error, boolean showPortInfo) {
		// When port info was asked for, one port opens its detail screen directly, several open a
		// list, and none shows a toast.
		if (error == null) {
			if (showPortInfo) {
				if (portList != null && portList.count() != 0) {
					if (portList.count() == 1) {
						Intent intent = new Intent(this, PortInformationDisplay.class);
						intent.putExtra("com.pribevo.intent.extra.PORT_INFO", portList.getPort(0));
						startActivity(intent);
					} else {
						Intent intent = new Intent(this, PortsListDisplay.class);
						intent.putExtra("com.pribevo.intent.extra.PORT_INFO_LIST", portList);
						startActivity(intent);
					}
				} else {
					Toast.makeText(this, "No port found", Toast.LENGTH_LONG).show();
				}
			} else {
				// On the countdown path, a successful load is used only to find the time zone.
				proceedAfterPorts(portList);
			}
		} else {
			Log.w("displayPorts", error);
			// On the countdown path, a failed load is logged and the countdown still opens without
			// a zone; only the port-info path shows an error dialog.
			if (!showPortInfo) {
				proceedAfterPorts(null);
			} else {
				dialog = DialogHelper.buildErrorDialog(this, error, R.string.displayBookingInfoMenuPortsErrorMessage, this);
				dialog.show();
			}
		}
	}

	void displayItineraryData(Itinerary itinerary, Exception error) {
		if (error != null) {
			Log.w("DisplayBookingInfoMenu.displayItineraryData", error);
			dialog = DialogHelper.buildErrorDialog(this, error, R.string.displayBookingInfoMenuItineraryErrorMessage, this);
			dialog.show();
		} else {
			Intent intent = new Intent(this, DisplayItineraryDetails.class);
			intent.putExtra("com.pribevo.intent.extra.ITINERARY_DETAILS", itinerary);
			// The trip's cruise line and ship go along so the itinerary screen can show them.
			intent.putExtra("com.pribevo.intent.extra.ITINERARY_CRUISE_LINE", booking.getOperator());
			intent.putExtra("com.pribevo.intent.extra.ITINERARY_SHIP", booking.getShip());
			startActivity(intent);
		}
	}
	
	/**
	 * Only the first port's timezone is used. The countdown opens whether or not a zone was
	 * found.
	 */
	private void proceedAfterPorts(PortList portList) {
		// Retrieve time zone from port list
		if (portList != null 
		// if port list is correctly retrieved
				&& portList.count() > 0 
				// and there is at least 1 port
				&& portList.getPort(0).timezone != null)
			// and time zone was found
			{
				// TimeZone.getTimeZone returns GMT for an id it does not know, so any non-null
				// string sets a zone; once it is saved, later countdown presses skip the port
				// load.
				booking.setTimeZone(TimeZone.getTimeZone(portList.getPort(0).timezone));
				// ...and replace it at the db 
				BookingStore bs = new BookingStore(this);
				bs.updateTrip (booking); 
			}
		// Show cruise countdown
		final Intent intent = new Intent(this, CruiseCountdownSpecific.class);
		// The trip carries the zone if one was found, and no zone otherwise.
		intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
		startActivity(intent);
	}

	void hideProgress() {
		findViewById(R.id.progressBarBookingMenu).setVisibility(View.GONE);
	}
    
    private void loadPortInfo(boolean showPortInfo) {
		// The flag given to the task is the one displayPorts branches on.
		final BookingInfoLoadTask task = new BookingInfoLoadTask(this, showPortInfo);
		task.setParameter ("operator", "port-info");
		task.setParameter ("session", SESSION_KEY);
		
		// A positive start port id is sent as port-id. Otherwise port-id is 0 and the
		// sailing id goes as sailing-id, together with the skin.
		if (booking.getStartPortId() > 0) {
			
			task.setParameter("port-id", Integer.toString(booking.getStartPortId()));
		}
		else {
			
			task.setParameter("port-id", "0");
			task.setParameter ("sailing-id", Integer.toString(booking.getSailingId()));
			task.setParameter ("skin-id", getString(R.string.feedSkin));
		}
		// The URL from resources is the task's only argument; the other values are sent as named
		// parameters.
		task.execute (new String[] {getString(R.string.portInfoUrl),});
	}

	// Stores the calendar flag of the booking and mirrors it into the application's booking list
	void updateCalendarState() {
		// The flag is set before the write and reset to false if the store throws, so the button
		// and the shared list do not show a state that was not saved.
		try {
			BookingStore bs = new BookingStore(this);
			booking.setInCalendar(true);
			bs.updateTrip(booking);
		} catch (Exception e) {
			Log.d(getLocalClassName(), e.toString());
			booking.setInCalendar(false);
		}
		updateAddToCalendarButton();
		// The trip here is a serialized copy from the intent, so the matching entry in the
		// application's list is found by record id and app-booking kind and updated separately;
		// the loop stops at the first match.
		for (Trip trip : (List<Trip>) ((CruiseComApplication) getApplication()).bookings) {
			if (trip.recordId == booking.recordId && trip.isAppBooking() == booking.isAppBooking()) {
				trip.setInCalendar(booking.isInCalendar());
				break;
			}
		}
	}
    
    final void updateAddToCalendarButton() {
	    // The button is hidden once the trip is in the calendar.
	    findViewById(R.id.buttonAddToCalendar).setVisibility(booking.isInCalendar() ? View.GONE : View.VISIBLE);
    
    }
    

	public void addToCalendarButtonClicked(View view) {		
		try {
			// ACTION_EDIT with the event item type asks a calendar app to open a prefilled new
			// event; nothing is stored from here.
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", booking.getStartDate().getTime());
			Date endDate = booking.getEndDate();
			// Without an end date, the end is the start plus getDuration days; for example, a
			// start on the 10th with duration 7 ends on the 17th.
			if (endDate == null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(booking.getStartDate());
				cal.add(Calendar.DATE, booking.getDuration());
				endDate = cal.getTime();
			}
			intent.putExtra("endTime", endDate.getTime());
			TextView tv = (TextView)findViewById(R.id.textViewTitle);
			intent.putExtra("title", String.format(getString(R.string.displayBookingInfoMenuCalendarEventTitle),
					tv.getText()));
			tv = (TextView)findViewById(R.id.textViewSubTitle);
			intent.putExtra("description", tv.getText());
			startActivity(intent);
		}
		catch(ActivityNotFoundException ex){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.displayBookingInfoMenuCalendarNotFoundMessage);
			builder.setTitle(R.string.displayBookingInfoMenuCalendarNotFoundTitle);
			builder.setPositiveButton(R.string.displayBookingInfoMenuCalendarNotFoundButtonYes, new CancelClickListener(this));
			builder.setNegativeButton(R.string.displayBookingInfoMenuCalendarNotFoundButtonNo, new CancelAndRefreshClickListener(this));
			dialog = builder.create();
			dialog.setOnDismissListener(this);
			dialog.show();
		}
		catch (Exception e) {
			// Any other failure, such as a null start date, is logged and shown as a generic
			// message.
			Log.d(getLocalClassName(), e.toString());
			dialog = DialogHelper.buildMessageDialog(this, R.string.displayBookingInfoMenuCalendarEventError, this);
            dialog.show();
		}
	}

	/**
	 * Both paths end in the same countdown screen with the trip as its extra; they differ only in
	 * whether the zone must be looked up first.
	 */
	public void cruiseCountdownButtonClicked(View view) {
		// without the time zone, the ports are loaded first
		if (booking.getTimeZone() == null)
	    	loadPortInfo(false);
	    else
	    {
	    	// Show cruise countdown
			final Intent intent = new Intent(this, CruiseCountdownSpecific.class);
			intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
			startActivity(intent);
	    }
	}

	public void departurePortInfoButtonClicked(View view) {
	    	
	    	// true selects the path that shows port screens instead of the countdown.
	    	loadPortInfo(true);
	}
	
	public void itineraryDetailsButtonClicked(View view) {
		// show itinerary details
		BookingInfoTask bookingInfoTask = new BookingInfoTask(this, getApplicationContext(), booking, getString(R.string.feedSkin), getString(R.string.itineraryInfoUrl));
		bookingInfoTask.execute();
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display booking menu
		setContentView(R.layout.display_booking_info_menu);
		// Get the Extra data from intent
		Intent  i = getIntent();
		// The extra must be a Trip; the title, the subtitle and every button read this field.
		booking = (Trip)i.getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO");
        TextView textView = (TextView)findViewById(R.id.textViewTitle);
        textView.setText(String.format(getString(R.string.displayBookingInfoMenuTitle), booking.getDuration(), booking.getDestination()));
        textView = (TextView)findViewById(R.id.textViewSubTitle);
        // DateFormat.LONG formats the start date in the device's default locale.
        textView.setText(String.format(getString(R.string.displayBookingInfoMenuSubTitle), booking.getShip().name, 
        		DateFormat.getDateInstance(DateFormat.LONG).format(booking
						.getStartDate())));
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Refreshed on every start, so the calendar button follows the trip's current flag.
		updateAddToCalendarButton();

		// getSailingId() is the value sent as sailing-id, so without it there is no itinerary to
		// show.
		findViewById(R.id.buttonItineraryDetails).setVisibility(booking.getSailingId() == 0 ? View.GONE : View.VISIBLE);
		
		// Hide the departure port button when neither id is known
		findViewById(R.id.buttonDeparturePortInfo).setVisibility(booking.getStartPortId() == 0 && booking.getSailingId() == 0 ? View.GONE : View.VISIBLE);
	}

	public void packingListButtonClicked(View view) {
		// No trip data is passed to the packing list screen.
		Intent intent = new Intent(this, DisplayPackingList.class);
		startActivity(intent);
	}

	public void prepareForCruiseButtonClicked(View view) {
		final Intent intent = new Intent(this, DisplayCruiseCheckList.class);
		intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
		startActivity(intent);
	}

	public void shipProfileButtonClicked(View view) {
		Intent intent = new Intent(this, ShipInformationMenu.class);
		intent.putExtra("com.pribevo.intent.extra.SHIP_INFO_CRUISE_LINE", booking.getOperator());
		intent.putExtra("com.pribevo.intent.extra.SHIP_INFO_SHIP", booking.getShip());
		// The same sailing id is sent here as in loadPortInfo.
		intent.putExtra("com.pribevo.intent.extra.SHIP_INFO_SAILING_ID", booking.getSailingId());
		startActivity(intent);
	}
	
}
