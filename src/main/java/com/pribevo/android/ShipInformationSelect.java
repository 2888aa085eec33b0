package com.pribevo.android;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.DialogHelper;
import com.pribevo.android.data.SpinnerState;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a cruise line and then a ship from two spinners, then opens the ship menu.
 * Each spinner may hold a placeholder at position 0 meaning "nothing chosen".
 */
public class ShipInformationSelect extends BaseActivity {

    /** Dummy cruise line object - used just to keep a spinner selection. */
    private CruiseLine cruiseLinePlaceholder;
    /** List of spinner selection choices with a single placeholder. */
    private List cruiseLineChoices;

    /** Dummy ships object - used just to keep a spinner selection. */
    CruiseLine shipPlaceholder;
    /** List of spinner selection choices with a single placeholder. */
    List shipChoices;

    /**
     * Background loaders. They are cancelled in onPause, started again in onResume and their
     * references are cleared in onDestroy.
     */
    private ShipInformationCruiseLinesLoader cruiseLinesTask = null;
    ShipInformationShipsLoader shipsTask = null;

    /**
     * Shows the loading progress bar.
     * @param select activity to show the progress bar in.
     */
    static void showProgress(ShipInformationSelect select) {
        select.findViewById(R.id.progressBarShipSelector).setVisibility(View.VISIBLE);
    }

    /**
     * Sets new list of cruise lines into the gui spinner.
     * If there were network or decoding error, proper dialog is shown.
     * @param cruiseLines list of cruise lines to show.
     * @param cruiseLinesError error happened while loading the list.
     */
    final void populateCruiseLines(List cruiseLines, Exception cruiseLinesError) {
        // Prepare the spinner with cruise lines
        ArrayAdapter<CruiseLine> cruiseLineAdapter = new ArrayAdapter<CruiseLine>(
                this,
                android.R.layout.simple_spinner_item,
                cruiseLines);
        cruiseLineAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        Spinner cruiseLineSpinner = (Spinner) findViewById(R.id.spinnerCruiseLines);
        cruiseLineSpinner.setAdapter(cruiseLineAdapter);
        // The cruise line spinner is enabled even when it holds only the placeholder, unlike the
        // ship spinner.
        cruiseLineSpinner.setEnabled(true);

        // Show error if existed
        if (cruiseLinesError != null) {
            // Both error paths assign the same dialog field, so a later error replaces the
            // reference to an earlier dialog.
            dialog = DialogHelper.buildErrorDialog(
                    this,
                    cruiseLinesError,
                    R.string.cruiseLinesListNotLoadedMessage,
                    this);
            dialog.show();
        }
    }

    /**
     * Hides the loading progress bar.
     * @param select activity to hide the progress bar in.
     */
    static void hideProgress(ShipInformationSelect select) {
        select.findViewById(R.id.progressBarShipSelector).setVisibility(View.GONE);
    }

    /**
     * Sets new list of ships into GUI spinner. 
     * If there were network or decoding error, proper dialog is shown.
     * @param ships list of ships to show.
     * @param shipsError error happened while loading the list.
     */
    final void populateShips(List ships, Exception shipsError) {
        // Prepare the spinner with ships
        ArrayAdapter<CruiseLine> shipAdapter = new ArrayAdapter<CruiseLine>(
                this,
                android.R.layout.simple_spinner_item,
                ships);
        shipAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        Spinner shipSpinner = (Spinner) findViewById(R.id.spinnerShips);
        shipSpinner.setAdapter(shipAdapter);
        // Enabled only when there is more than the placeholder. For example, 1 item leaves it
        // disabled and 3 items enable it.
        shipSpinner.setEnabled(shipAdapter.getCount() > 1);

        // View button (should be disabled until we have a valid ship selection)
        View viewButton = this.findViewById(R.id.buttonViewShip);
        // Every new ship list disables View, so it stays off until a ship past the placeholder is
        // selected.
        viewButton.setEnabled(false);

        // Show error if existed
        if (shipsError != null) {
            dialog = DialogHelper.buildErrorDialog(
                    this,
                    shipsError,
                    R.string.shipsListNotLoadedMessage,
                    this);
            dialog.show();
        }
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // Builds a SpinnerState from both spinners. onCreate expects either a SpinnerState of this
        // form or null; null while the cruise lines were still loading, so they load again.
        return (cruiseLinesTask != null && cruiseLinesTask.isCancelled()) ? null : SpinnerState.fromSpinners(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(this.getLocalClassName(), "Entered onCreate()");
        this.setContentView(R.layout.ship_information_select);

        // Create a cruise lines list containing just a guard element
        cruiseLinePlaceholder = new CruiseLine(
                0,
                this.getString(R.string.selectCruiseLine));
        cruiseLineChoices = new ArrayList(1);
        cruiseLineChoices.add(cruiseLinePlaceholder);

        // Create a ships list containing just a guard element
        shipPlaceholder = new CruiseLine(
                0,
                this.getString(R.string.selectShip));
        shipChoices = new ArrayList(1);
        shipChoices.add(shipPlaceholder);

        // Null means a fresh start: use the cached cruise line list if there is one, otherwise
        // show the placeholder and load in the background.
        SpinnerState saved = (SpinnerState) this.getLastCustomNonConfigurationInstance();
        if (saved == null) {
            // Have a list available? Populate with it then!
            if (CruiseLineList.getInstance().hasCruiseLines()) {
                // No loader is started when the list is already cached.
                this.populateCruiseLines(CruiseLineList.getInstance().cruiseLines, null);
            } else {
                // Populate with cruise line placeholder guard element and start loading in background
                this.populateCruiseLines(cruiseLineChoices, null);
                // The task is kept in a field so that onPause can cancel it.
                cruiseLinesTask = new ShipInformationCruiseLinesLoader(this);
                cruiseLinesTask.execute((Void[]) null);
            }
            // Initially populate ships list with a placeholder guard element only
            this.populateShips(shipChoices, null);
        } else {
            // Restores both spinners. View is enabled only if a ship past position 0 is selected.
            saved.populateSpinners(this);

            View viewButton = this.findViewById(R.id.buttonViewShip);
            viewButton.setEnabled(
                    ((Spinner)this.findViewById(R.id.spinnerShips)).getSelectedItemPosition() > 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(this.getLocalClassName(), "Entered onDestroy()");

        // Clears the references to loaders that were constructed with this activity.
        cruiseLinesTask = null;
        shipsTask = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(this.getLocalClassName(), "Entered onPause()");

        // Cancel loading the currently loading cruise line (if the cancellation is supported)
        if (cruiseLinesTask != null && cruiseLinesTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(true) may interrupt the background thread. Finished tasks are left alone.
            cruiseLinesTask.cancel(true);
        }
        // Cancel loading the currently loading ship (if the cancellation is supported)
        if (shipsTask != null && shipsTask.getStatus() != AsyncTask.Status.FINISHED) {
            shipsTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start again the loaders that onPause cancelled
        if (cruiseLinesTask != null && cruiseLinesTask.isCancelled()) {
            cruiseLinesTask = new ShipInformationCruiseLinesLoader(this);
            cruiseLinesTask.execute((Void[]) null);
        }
        if (shipsTask != null && shipsTask.isCancelled()) {
            shipsTask = new ShipInformationShipsLoader(this);
            shipsTask.execute(new Integer[] { ((CruiseLine) ((Spinner) findViewById(R.id.spinnerCruiseLines)).getSelectedItem()).id });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Add listeners
        Spinner cruiseSpinner = (Spinner) findViewById(R.id.spinnerCruiseLines);
        // Listeners are set in onStart, after onCreate has filled the spinners, and are set again
        // on every start.
        cruiseSpinner.setOnItemSelectedListener(new CruiseLineSelectedListener(this));

        Spinner shipSpinner = (Spinner) findViewById(R.id.spinnerShips);
        shipSpinner.setOnItemSelectedListener(new ShipSelectedListener(this));
    }

    /**
     * Called when 'view ship' button is clicked.
     * @param view 'view ship' button.
     */
    public void viewShipDetails(View view) {
        Spinner cruiseLinesSpinner = (Spinner) this.findViewById(R.id.spinnerCruiseLines);
        Spinner shipsSpinner = (Spinner) this.findViewById(R.id.spinnerShips);
        // The selected items are sent as they are. The View button is enabled only once a ship
        // past the placeholder is chosen.
        CruiseLine cruiseLine = (CruiseLine) cruiseLinesSpinner.getSelectedItem();
        CruiseLine ship = (CruiseLine) shipsSpinner.getSelectedItem();

        Intent shipIntent = new Intent(this, ShipInformationMenu.class);
        shipIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_CRUISE_LINE", cruiseLine);
        shipIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_SHIP", ship);
        // This screen always sends sailing id 0.
        shipIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_SAILING_ID", 0);
        this.startActivity(shipIntent);
    }
}
