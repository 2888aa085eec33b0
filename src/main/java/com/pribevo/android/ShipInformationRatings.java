/*
 * Shows a ship's ratings list, built by ShipRatingsAdapter from the serialized ShipInfo in the
 * launching intent, under the cruise line and ship names.
 */
package com.pribevo.android;

import android.os.Bundle;
import android.widget.TextView;

import com.pribevo.android.data.ShipInfo;

/**
 * Shows the ratings of the selected ship.
 */
public class ShipInformationRatings extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_ratings);
        // ShipInformationMenu puts this extra only when its downloaded ShipInfo is non-null, so
        // the value is expected to be present.
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");

        ((TextView) this.findViewById(R.id.textViewShipInfoRatingsCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoRatingsShipName)).setText(shipInfo.ship.name);
        ShipRatingsAdapter adapter = new ShipRatingsAdapter(this, shipInfo);
        this.setListAdapter(adapter);
    }
}
