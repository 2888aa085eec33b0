/*
 * Lets a user look up a booking by choosing a cruise line and a ship from two spinners and
 * entering a last name and a CF number. Cruise lines come from the CruiseLineList singleton when
 * it already has them, otherwise from a CruiseLinesLoader. The ship spinner starts with only a
 * placeholder and is filled by a ShipsLoader. Each list starts with a CruiseLine of id 0 as its
 * select item, which retrieveBooking treats as no selection. Loaders are cancelled in onPause and
 * restarted in onResume, and spinner contents are carried across configuration changes through
 * SpinnerState.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.pribevo.android.data.Booking;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.SpinnerState;

import java.util.ArrayList;
import java.util.List;

public class RegistrationPage extends BaseActivity
{
    /**
     * Ships are held as CruiseLine objects too; this placeholder has id 0, the value
     * retrieveBooking rejects.
     */
    CruiseLine shipPlaceholder;
    /*
    async task that loads the list of cruise lines
     */
    private CruiseLinesLoader cruiseLinesTask = null;
    
    private CruiseLine cruiseLinePlaceholder;

    /**
     * Raw list that starts with only cruiseLinePlaceholder and is shown while the loader runs.
     */
    private List cruiseLineItems;
    
    /**
     * Cancelled in onPause and, when that happened, replaced by a new loader in onResume for the
     * currently selected cruise line.
     */
    ShipsLoader shipsTask = null;
    
    List shipItems;

    /**
     * These helpers are static and take the page explicitly instead of using this.
     */
    static void showProgressBar(RegistrationPage page)
    {
        page.findViewById(R.id.progressBarRegistration).setVisibility(View.VISIBLE);
    }

    static void showBookingInfo(RegistrationPage page, Booking bookingInfo)
    {
        Intent intent = new Intent(page, DisplayBookingInfo.class);
        // This putExtra overload needs Booking to be Serializable.
        intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", bookingInfo);
        page.startActivity(intent);
    }

    /**
     * The adapter is set and the spinner enabled even when error is set, so a failed load still
     * shows the list passed in, with the error dialog on top.
     */
    final void showCruiseLines(List items,Exception error)
    {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ((Spinner) findViewById(R.id.spinnerCruiseLines)).setAdapter(adapter);
        findViewById(R.id.spinnerCruiseLines).setEnabled(true);
        
        if (error != null)
        {
        	dialog = DialogHelper.buildErrorDialog(this,error,R.string.cruiseLinesListNotLoadedMessage, this);
        	dialog.show();
        }
    }

    static void hideProgressBar(RegistrationPage page)
    {
        page.findViewById(R.id.progressBarRegistration).setVisibility(View.GONE);
    }
    
    final void showShips(List items,Exception error)
	{
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) findViewById(R.id.spinnerShips);
        spinner.setAdapter(adapter);
        
        // Enabled only with more than one item: a list holding just the placeholder has a count of
        // 1, so the ship spinner stays disabled until ships are loaded.
        spinner.setEnabled(adapter.getCount() > 1);
        
        if (error != null)
        {
        	dialog = DialogHelper.buildErrorDialog(this,error,R.string.shipsListNotLoadedMessage, this);
        	dialog.show();
        }
	}
    
    @Override
    public final Object onRetainCustomNonConfigurationInstance()
    {
    	// Read back through getLastCustomNonConfigurationInstance in onCreate, so the spinners are restored rather
    	// than reloaded; null while the cruise lines were still loading, so they load again.
    	return((cruiseLinesTask != null && cruiseLinesTask.isCancelled()) ? null : SpinnerState.fromSpinners(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(getLocalClassName(),"Entered onCreate()");
        setContentView(R.layout.registration_page);
        
        // load two placeholder items to start us out.
        cruiseLinePlaceholder = new CruiseLine(0,getString(R.string.selectCruiseLine));
        cruiseLineItems = new ArrayList(1);
        cruiseLineItems.add(cruiseLinePlaceholder);
        
        shipPlaceholder = new CruiseLine(0,getString(R.string.selectShip));
        shipItems = new ArrayList(1);
        shipItems.add(shipPlaceholder);
        // spinner state retained across a configuration change, if any
    	SpinnerState spinnerState = (SpinnerState)getLastCustomNonConfigurationInstance();
        // with retained state, restore the spinners from it; otherwise load them fresh
    	if (spinnerState == null)
    	{
    		// A cached list is shown directly and no loader starts, so cruiseLinesTask stays null
    		// and onPause and onResume have nothing to cancel or restart.
    		if (CruiseLineList.getInstance().hasCruiseLines())
    		{
    			showCruiseLines(CruiseLineList.getInstance().cruiseLines,null);
    		}
    		else
    		{
        		// The placeholder-only list is shown first so the spinner has its select item
        		// while the loader runs.
        		showCruiseLines(cruiseLineItems,null);
        			
    			cruiseLinesTask = new CruiseLinesLoader(this);
    			// Casting null to Void[] passes a null array to the varargs execute rather than an
    			// array that holds one null.
    			cruiseLinesTask.execute((Void[]) null);
    		}
    		
    		showShips(shipItems,null);
    	}
    	else
    	{
    		// Retained state replaces both the cache check and the loader start, so no task is
    		// created on this path.
    		spinnerState.populateSpinners(this);
    	}
    }



    @Override
    protected void onPause()
    {
        // cancel(true) also interrupts a running background thread; only tasks not yet FINISHED
        // are cancelled, and onResume later detects them through isCancelled.
        super.onPause();
        Log.d(getLocalClassName(),"Entered onPause()");
        // cancel any lookups still running
        if (cruiseLinesTask != null && cruiseLinesTask.getStatus() != AsyncTask.Status.FINISHED)
        	cruiseLinesTask.cancel(true);
        
        if (shipsTask != null && shipsTask.getStatus() != AsyncTask.Status.FINISHED)
        	shipsTask.cancel(true);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // start again the lookups that onPause cancelled
        if (cruiseLinesTask != null && cruiseLinesTask.isCancelled())
        {
        	// A new task is built because an AsyncTask instance can be executed only once.
        	cruiseLinesTask = new CruiseLinesLoader(this);
        	cruiseLinesTask.execute((Void[]) null);
        }
        if (shipsTask != null && shipsTask.isCancelled())
        {
        	shipsTask = new ShipsLoader(this);
        	// The selected cruise line must be a CruiseLine; its id is the only argument of the
        	// new ShipsLoader.
        	shipsTask.execute(new Integer[] { ((CruiseLine) ((Spinner) findViewById(R.id.spinnerCruiseLines)).getSelectedItem()).id });
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Spinner spinner = (Spinner) findViewById(R.id.spinnerCruiseLines);

        // A new listener is attached on every onStart and replaces the previous one.
        spinner.setOnItemSelectedListener(new RegistrationCruiseLineListener(this));
    }

    public void retrieveBooking(View view)
    {
        Spinner spnrCruiseLines = (Spinner) findViewById(R.id.spinnerCruiseLines);
        Spinner spnrShips = (Spinner) findViewById(R.id.spinnerShips);
        EditText editTextCFNumber = (EditText) findViewById(R.id.editTextCFNumber);
        EditText editTextLastName = (EditText) findViewById(R.id.editTextLastName);

        // The checks run in a fixed order (cruise line, ship, last name, CF number), and the first
        // that fails shows its message dialog and stops. For example, a chosen cruise line with
        // the ship still on its placeholder shows registrationShipNotSelected.
        // RegistrationLookupTask starts only when all four pass.
        CruiseLine cruiseLine = (CruiseLine)spnrCruiseLines.getSelectedItem();
        
        if (cruiseLine.id == 0)
        {
        	dialog = DialogHelper.buildMessageDialog(this,R.string.registrationCruiseLineNotSelected,this);
        	dialog.show();
        }
        else
        {
	        CruiseLine ship = (CruiseLine)spnrShips.getSelectedItem();
	        
	        if (ship.id == 0)
	        {
	        	dialog = DialogHelper.buildMessageDialog(this,R.string.registrationShipNotSelected,this);
	        	dialog.show();
	        }
	        else
	        {
		        // Last name and CF number are trimmed, so entries made only of spaces count as
		        // missing and the task receives the trimmed values.
		        String lastName = editTextLastName.getText().toString().trim();
		        
		        if (lastName.length() == 0)
		        {
		        	dialog = DialogHelper.buildMessageDialog(this,R.string.registrationLastNameNotEntered,this);
		        	dialog.show();
		        }
		        else
		        {
			        String cfNumber = editTextCFNumber.getText().toString().trim(); 
			        
			        if (cfNumber.length() == 0)
			        {
			        	dialog = DialogHelper.buildMessageDialog(this,R.string.registrationCFNumberNotEntered,this);
			        	dialog.show();
			        }
			        else
			        {        
			        	RegistrationLookupTask task = new RegistrationLookupTask(this, cruiseLine, ship, lastName, cfNumber);
			        	task.execute((Void[]) null);
			        }
		        }
	        }
        }
    }
}
