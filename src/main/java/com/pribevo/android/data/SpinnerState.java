/*
 * Snapshots the items and selected ids of an Activity's cruise line and ship spinners, then later
 * rebuilds both spinners from that snapshot. fromSpinners reads the current adapters and
 * selections. populateSpinners sets new ArrayAdapters over the saved lists and reselects entries
 * by id, enabling the ship spinner only when it has a real choice.
 */
package com.pribevo.android.data;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pribevo.android.R;

import java.util.ArrayList;
import java.util.List;

public final class SpinnerState {

    private List cruiseLines;
    private List ships;
    /**
     * Selected ids stay 0 when nothing was captured, and populateSpinners treats 0 as no
     * selection.
     */
    private int selectedCruiseLine;
    private int selectedShip;

    public static SpinnerState fromSpinners(Activity activityContext) {
        Spinner cruiseLinesSpinner = (Spinner) activityContext.findViewById(R.id.spinnerCruiseLines);
        Adapter cruiseLinesAdapter = cruiseLinesSpinner.getAdapter();
        // Without a cruise line adapter there is nothing to capture, so null is returned.
        if (cruiseLinesAdapter == null)
        {
            return null;
        }

        SpinnerState state = new SpinnerState();

        state.cruiseLines = new ArrayList();
        state.ships = new ArrayList();

        for (int i = 0; i < cruiseLinesAdapter.getCount(); i++) {
            CruiseLine item = (CruiseLine) cruiseLinesAdapter.getItem(i);
            state.cruiseLines.add(item);
        }

        CruiseLine selectedCruiseLine = (CruiseLine) cruiseLinesSpinner.getSelectedItem();
        state.selectedCruiseLine = selectedCruiseLine.id;

        Spinner shipsSpinner = (Spinner)activityContext.findViewById(R.id.spinnerShips);
        Adapter shipsAdapter = shipsSpinner.getAdapter();
        // Without a ships adapter the snapshot keeps an empty ships list and selectedShip 0.
        if (shipsAdapter == null)
        {
            return state;
        }

        for (int i = 0; i < shipsAdapter.getCount(); i++) {
            CruiseLine item = (CruiseLine) shipsAdapter.getItem(i);
            state.ships.add(item);
        }

        CruiseLine selectedShip = (CruiseLine) shipsSpinner.getSelectedItem();
        state.selectedShip = selectedShip.id;

        return state;
    }
    
    public final void populateSpinners(Activity activityContext) {
        ArrayAdapter cruiseLinesAdapter = new ArrayAdapter(activityContext, 
                android.R.layout.simple_spinner_item, cruiseLines);
        
        cruiseLinesAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = (Spinner) activityContext.findViewById(R.id.spinnerCruiseLines);
        spinner.setAdapter(cruiseLinesAdapter);
        
        // Only positive ids are looked up; the first item with a matching id is selected, and no
        // match leaves the spinner's default selection.
        if (selectedCruiseLine > 0) {
            for (int i = 0; i < cruiseLines.size(); i++) {
                if (((CruiseLine) cruiseLines.get(i)).id == selectedCruiseLine) {
                    spinner.setSelection(i, true);
                    break;
                }
            }
        }

        ArrayAdapter shipsAdapter = new ArrayAdapter(activityContext, 
                android.R.layout.simple_spinner_item, ships);

        shipsAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner = (Spinner) activityContext.findViewById(R.id.spinnerShips);
        spinner.setAdapter(shipsAdapter);
        // With one entry or none the ship spinner is disabled, e.g. a list holding only a
        // placeholder.
        spinner.setEnabled(shipsAdapter.getCount() > 1);
        
        // Same rule as for cruise lines: positive ids only, first matching item wins.
        if (selectedShip > 0) {
            for (int i = 0; i < ships.size(); i++) {
                if (((CruiseLine) ships.get(i)).id == selectedShip) {
                    spinner.setSelection(i, true);
                    break;
                }
            }
        }

    }

}
