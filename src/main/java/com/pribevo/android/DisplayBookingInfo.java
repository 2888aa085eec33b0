/*
 * Shows a booking received in the intent and lets the user save it. Cruise line, ship and
 * confirmation number are always shown. The sail date, cruise and itinerary lines are hidden when
 * their value is null, and the invoice line is hidden when its number is 0. The register button
 * rebuilds the booking's check list from a string-array resource, saves the booking with
 * BookingStore and opens BookingSaved; a message dialog appears if any of these steps throws.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pribevo.android.data.Booking;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.EmailCheckItem;

public class DisplayBookingInfo extends BaseActivity {

	private Booking booking = null;
				
				
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// display booking info
		setContentView(R.layout.display_booking_info);
		// get the Extra data from intent
		Intent i = getIntent();
		// The intent must carry the booking under this key, because every line below reads it.
		booking = (Booking) i.getSerializableExtra("com.pribevo.intent.extra.BOOKING_INFO");

		String buttonText = getString(R.string.displayBookingInfoSaveRecord);
		
		TextView textView = (TextView)findViewById(R.id.textViewCruiseLine);//set cruise line
		textView.setText(String.format(getString(R.string.displayBookingInfoCruiseLine),booking.getOperator().name));
		
		textView = (TextView)findViewById(R.id.textViewShip);//set ship
		textView.setText(String.format(getString(R.string.displayBookingInfoShip),booking.getShip().name));
		
		textView = (TextView)findViewById(R.id.textViewCFNumber);//set Confirmation number		
		textView.setText(String.format(getString(R.string.displayBookingInfoCF),booking.confirmationNumber));
		
		if (booking.getStartDate() == null) // complete info was not retrieved
			findViewById(R.id.textViewSailDate).setVisibility(View.GONE);
		else {
			// set sail date
			textView = (TextView)findViewById(R.id.textViewSailDate);
			textView.setText(String.format(getString(R.string.displayBookingInfoSailDate),booking.getStartDate()));
		}
		
		if (booking.getDestination() == null) // complete info was not retrieved
			findViewById(R.id.textViewCruise).setVisibility(View.GONE);
		else {
			// set cruise duration and cruise name
			textView = (TextView)findViewById(R.id.textViewCruise);
			// Duration and destination share one format, but only a null destination hides the
			// line.
			textView.setText(String.format(getString(R.string.displayBookingInfoCruise),booking.getDuration(),booking.getDestination()));
		}
		
		if (booking.itinerary == null) // complete info was not retrieved
			findViewById(R.id.textViewItinerary).setVisibility(View.GONE);
		else {
			// set itinerary
			textView = (TextView)findViewById(R.id.textViewItinerary);
			textView.setText(String.format(getString(R.string.displayBookingInfoItinerary),booking.itinerary));
		}
		
		
		if (booking.invoiceNumber == 0) // complete info was not retrieved
			findViewById(R.id.textViewInvoiceNumber).setVisibility(View.GONE);
		else {
			// set Invoice number
			textView = (TextView)findViewById(R.id.textViewInvoiceNumber);
			textView.setText(String.format(getString(R.string.displayBookingInfoInvoice), booking.invoiceNumber));
		}
		
		// The button is made visible and relabelled here, so its state in the layout does not
		// matter.
		findViewById(R.id.buttonRegister).setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.buttonRegister)).setText(buttonText);
	}
	
	public void registerButtonClicked(View view) {
		// Clearing first means pressing the button again rebuilds the list instead of adding to
		// it.
		booking.checkItems.clear();
		 for (String item : getResources().getStringArray(R.array.check_list)){
			// Populate check list items
			EmailCheckItem checkItem = new EmailCheckItem();
			checkItem.selected = true;
			checkItem.emailChecked = false;
			checkItem.name = item;
			booking.addCheckItem(checkItem);
		}
		 // Save to DB
		try {
			BookingStore bs = new BookingStore(this);
			// If saveTrip throws, BookingSaved is not opened and the catch shows the error
			// message.
			bs.saveTrip(booking);
			Intent intent = new Intent(this, BookingSaved.class);
			// Pass parameters
			intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking);
			// Show booking data
			startActivity(intent);
		} catch (Exception e) {
			dialog = DialogHelper.buildMessageDialog(this, R.string.displayBookingInfoErrorMessage, this);
            dialog.show();
		}
	}
	

}
