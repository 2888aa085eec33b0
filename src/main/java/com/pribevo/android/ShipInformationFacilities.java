/*
 * Lists either the dining areas or the other public areas of a ship, chosen by a boolean intent
 * extra. A tap opens ShipInformationFacilityDetail. The ship data, the tapped position and the
 * same boolean are passed on, so the detail screen can rebuild the same list with getFacilities
 * and index into it.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.ShipFacility;
import com.pribevo.android.data.ShipInfo;

/**
 * Shows a list of ship public/dining areas. Allows to see a single area information.
 */
public class ShipInformationFacilities extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_facilities);
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");
        // Without the extra, the screen defaults to dining. The detail screen uses the same
        // default, so both screens agree when the extra is absent.
        boolean isDining = this.getIntent().getBooleanExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_IS_DINING", true);

        ((TextView) this.findViewById(R.id.textViewShipInfoFacilitiesCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoFacilitiesShipName)).setText(shipInfo.ship.name);
        ((TextView) this.findViewById(R.id.textViewTitle)).setText(isDining ? R.string.shipInfoFacilitiesTitleDining : R.string.shipInfoFacilitiesTitleOther);
        ShipFacilitiesAdapter adapter = new ShipFacilitiesAdapter(this, shipInfo, isDining);
        this.setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ShipFacilitiesAdapter adapter = (ShipFacilitiesAdapter) this.getListAdapter(); 
        ShipFacility clickedItem = (ShipFacility) adapter.getItem(position);
        if (clickedItem != null) {
            Intent viewFacilityIntent = new Intent(this, ShipInformationFacilityDetail.class);
            viewFacilityIntent.putExtra(
                    "com.pribevo.intent.extra.SHIP_INFO_DATA",
                    this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA"));
            // The detail screen uses this position as an index into getFacilities(isDining). If
            // the index is out of range, it shows a placeholder title instead.
            viewFacilityIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", position);
            viewFacilityIntent.putExtra(
                    "com.pribevo.intent.extra.SHIP_INFO_DATA_IS_DINING",
                    this.getIntent().getBooleanExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_IS_DINING", true));
            this.startActivity(viewFacilityIntent);
        }
    }
}
