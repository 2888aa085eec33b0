/*
 * Lets the user choose a cruise line and a ship from two spinners, pick a sail date in a date
 * dialog and optionally type a length, then checks these in retrieveSailing and starts a
 * SailingSearchTask with them. Each spinner list begins with a placeholder whose id is 0, and the
 * checks read id 0 as "nothing chosen". Cruise lines come from the CruiseLineList singleton when
 * it already holds some; otherwise only the placeholder is shown and a CruiseLineLoadTask is
 * started. The sail date is kept in three int fields plus the sailDateSet flag. Together with the
 * spinner selections, these pass to the recreated activity through
 * onRetainCustomNonConfigurationInstance.
 */
package com.pribevo.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.SpinnerState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for picking a cruise line, a ship, a sail date and an optional length, then searching for
 * matching sailings. Selections survive recreation through onRetainCustomNonConfigurationInstance.
 */
public class CustomBookingRegistration extends BaseActivity {
	
	/**
	 * Local list that holds only the cruise-line placeholder; it is used when the singleton has no
	 * cruise lines yet.
	 */
	private List cruiseLines;
	private CruiseLine cruiseLinePlaceholder;
	/**
	 * Starts with only the ship placeholder, so the ship spinner begins disabled.
	 */
	List ships;
	CruiseLine shipPlaceholder;
	
	/**
	 * Date parts follow Calendar rules, with months zero-based (0 is January), because both
	 * DatePickerDialog and getSailDate take them that way.
	 */
	int sailYear = 0;
	int sailMonth = 0;
	int sailDay = 0;
	/**
	 * False until a date is marked as chosen; retrieveSailing refuses to search while it is false,
	 * even though the fields already hold today's date.
	 */
	boolean sailDateSet = false;

	void showProgress() {
		findViewById(R.id.progressBarLoad).setVisibility(View.VISIBLE);
	}

	// Opens the list of found bookings, if there are any
	void showCustomBookings(List bookings) {
		// A null or empty result opens nothing and leaves the screen as it is.
		if (bookings != null && bookings.size() != 0) {
			Intent intent = new Intent(this, CustomBookingsList.class);
			// The cast lets the list go in as a Serializable extra; CustomBookingsList reads it
			// back under the same key.
			intent.putExtra("com.pribevo.intent.extra.CUSTOM_BOOKINGS_LIST", (Serializable) bookings);
			startActivity(intent);
		}
	}

	final void showCruiseLines(List cruiseLines, Exception error) {
		// The adapter shows the items in list order.
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, cruiseLines);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner)findViewById(R.id.spinnerCruiseLines);
		spinner.setAdapter(adapter);
		// Enable available cruise lines spinner
        findViewById(R.id.spinnerCruiseLines).setEnabled(true);
		// The spinner is filled even when loading failed, so the passed list stays usable under
		// the error dialog.
		if (error != null) {
			dialog = DialogHelper.buildErrorDialog(this, error, R.string.cruiseLinesListNotLoadedMessage, this);
			dialog.show();
		}
	}

	void hideProgress() {
		findViewById(R.id.progressBarLoad).setVisibility(View.GONE);
	}
	
	final void showShips(List ships, Exception error) {
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ships);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = (Spinner)findViewById(R.id.spinnerShips);
		// With only the placeholder the count is 1, so the spinner is disabled until a list with
		// at least one real ship arrives.
		spinner.setAdapter(adapter);
		// Enable/disable available ships spinner
        findViewById(R.id.spinnerShips).setEnabled(adapter.getCount() > 1);
		if (error != null) {
			dialog = DialogHelper.buildErrorDialog(this, error, R.string.shipsListNotLoadedMessage, this);
			dialog.show();
		}
	}
	
	/**
	 * Builds the chosen day at local midnight by zeroing hour through millisecond on a
	 * current-time Calendar, so the time of day never affects the comparison in retrieveSailing.
	 */
	final Date getSailDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, sailYear);
		cal.set(Calendar.MONTH, sailMonth);
		cal.set(Calendar.DAY_OF_MONTH, sailDay);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Only raises the flag; outside the first-start path of onCreate, nothing in this class sets
	 * it back to false.
	 */
	void markSailDateSet() {
		sailDateSet = true;
	}

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
    	// Returned later by getLastCustomNonConfigurationInstance in onCreate, so a recreated screen restores the
    	// spinner selections and the date.
    	SailDateSelection sds = new SailDateSelection(this);
    	// Stores both spinner selections so that populateSpinners can apply them again in
    	// onCreate.
    	sds.spinnerState = SpinnerState.fromSpinners(this);
    	sds.dateSet = sailDateSet;
    	sds.year = sailYear;
    	sds.month = sailMonth;
    	sds.day = sailDay;
		return sds;
    }
    
    /**
     * Dialog id 0 is the only id that onCreateDialog and onPrepareDialog handle.
     */
    public void buttonSailDateClicked(View view) {
        showDialog(0);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	switch (id) {
    		case 0:
    			// A managed dialog is created only once; later shows reuse it, and onPrepareDialog
    			// updates its date.
    			return new DatePickerDialog(this, new SailDateListener(this), sailYear, sailMonth, sailDay);
    	}
		// Any other id gets no dialog.
		return null;
    }
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
    	switch (id) {
			// Without this update, a reused dialog would show the date from when it was first
			// created instead of the current fields.
			case 0:
				((DatePickerDialog)dialog).updateDate(sailYear, sailMonth, sailDay);
				break;
    	}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Add "Select cruise line" item to the beginning of list
		cruiseLinePlaceholder = new CruiseLine(0, getString(R.string.selectCruiseLine));
		// The placeholders have id 0, which retrieveSailing treats as "not selected".
		cruiseLines = new ArrayList(1);
		cruiseLines.add(cruiseLinePlaceholder);
		// Add "Select ship" item to the beginning of list
		shipPlaceholder = new CruiseLine(0, getString(R.string.selectShip));
		ships = new ArrayList(1);
		ships.add(shipPlaceholder);
        // display custom booking registration screen
		setContentView(R.layout.custom_booking_registration);
		
		// Initialize cruise line, ship and sail date spinners
    	SailDateSelection sds = (SailDateSelection)getLastCustomNonConfigurationInstance();
		if (sds == null) { // First time
            // Generate and fill in cruise lines spinner
            // Check if cruise lines were loaded before and stored in the singleton
            if (CruiseLineList.getInstance().hasCruiseLines())
            {
                showCruiseLines(CruiseLineList.getInstance().cruiseLines, null);
            }
            else // otherwise load cruise lines from server
            {
                // Only the placeholder is shown for now, but the spinner is still enabled by
                // showCruiseLines.
                showCruiseLines(cruiseLines, null);
                // The null array gives the task no arguments.
                new CruiseLineLoadTask(this).execute((Void[]) null);
            }
            // Generate and fill in ships spinner
            showShips(ships, null);
            // Initialize sail date
            final Calendar cal = Calendar.getInstance();
            // Today's date is only the starting value for the dialog; sailDateSet stays false, so
            // a search still needs the user to pick a date.
            sailYear = cal.get(Calendar.YEAR);
            sailMonth = cal.get(Calendar.MONTH);
            sailDay = cal.get(Calendar.DAY_OF_MONTH);
            sailDateSet = false;
        } else {
			// Values come from the retained object rather than the Bundle, so they survive a
			// configuration change but not a process restart.
			sailYear = sds.year;
			sailMonth = sds.month;
			sailDay = sds.day;
			sailDateSet = sds.dateSet;
            // Make button show selected sail date
			Button button = (Button)findViewById(R.id.buttonCustomRegistrationSailDate);
			// The format resource receives the Date from getSailDate, so the resource decides how
			// the date is printed.
			if (sailDateSet)
				button.setText(String.format(getString(R.string.customRegistrationSailDateValue), getSailDate()));
			else
	            button.setText(getString(R.string.customRegistrationSailDateEmpty));
	            // Set selection of cruise lines and ships spinners
			sds.spinnerState.populateSpinners(this);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Set cruise line selection event listener
        Spinner spinner = (Spinner)findViewById(R.id.spinnerCruiseLines);
	    // A new listener is attached each time the screen becomes visible, after onCreate has
	    // filled or restored the spinners.
	    CruiseLineSelectionListener clSelectionListener = new CruiseLineSelectionListener(this);
	    spinner.setOnItemSelectedListener(clSelectionListener);
	}
	
	/**
	 * Checks run in a fixed order: cruise line, ship, date chosen, date not past, length. The
	 * first failure shows its message and stops, and the search task starts only when every check
	 * passes.
	 */
	public void retrieveSailing(View view) {
		// Get input data
        Spinner clSpinner = (Spinner)findViewById(R.id.spinnerCruiseLines);
        Spinner shSpinner = (Spinner)findViewById(R.id.spinnerShips);
        EditText lengthETxt = (EditText)findViewById(R.id.editTextCustomRegistrationLength);
        // Validate input data
        // Check selected cruise line
        CruiseLine cl = (CruiseLine)clSpinner.getSelectedItem();
        // Both spinner items are cast to CruiseLine, so every adapter must hold CruiseLine
        // objects.
        if (cl.id == 0) {
	        dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationCruiseLineNotSelected, this);
	        dialog.show();
        } else {
            // Check selected ship
            CruiseLine ship = (CruiseLine)shSpinner.getSelectedItem();
            if (ship.id == 0) {
	            dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationShipNotSelected, this);
	            dialog.show();
            } else {
                // Check selected sail date
            	if (!sailDateSet) {
    	            dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationSailDateNotEntered, this);
    	            dialog.show();
            	} else {
            		final Date sailDate = getSailDate();
            	    Date currentDate = new Date();
            	    // The sail date is at midnight, so picking today's date is earlier than now
            	    // and is rejected; the earliest accepted date is tomorrow.
            	    if (sailDate.before(currentDate)) {
    		            dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationSailDateIsIncorrect, this);
    		            dialog.show();
            	    } else {
                    	// A blank field leaves length null, and the task gets null for it.
                    	Integer length = null;
            	        String lengthStr = lengthETxt.getText().toString().trim();
            	        if (lengthStr.length() != 0) {
	            	    	try {
	                    	    // "7" gives 7; "0" or "-3" reaches the else branch; "abc" or a
	                    	    // number beyond int range makes parseInt throw. Both failures show
	                    	    // the same message and return before any search.
	                    	    int lengthInt = Integer.parseInt(lengthStr);
	                    	    if (lengthInt > 0) {
	                            	length = lengthInt;
	                    	    } else {
					            	dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationLengthIsIncorrect, this);
					            	dialog.show();
					                return;
	                    	    }
	                    	} catch (Exception e) {
				            	dialog = DialogHelper.buildMessageDialog(this, R.string.customRegistrationLengthIsIncorrect, this);
				            	dialog.show();
				                return;
	                    	}
            	        }
	            	    // The cruise line and ship passed here are the spinner items themselves.
	            	    new SailingSearchTask(this, cl, ship, sailDate, length).execute((Void[]) null);
    	    	    }
            	}
            }
        }
	}

}
