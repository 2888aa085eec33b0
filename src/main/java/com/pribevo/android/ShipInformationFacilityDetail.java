/*
 * Shows one facility of a ship. It rebuilds the dining or public area list from the intent's
 * boolean extra, picks the entry at the intent's index, and fills in the name, category title,
 * decks, description and an optional image. A null list or an out-of-range index gives blank
 * fields under a generic title instead of an error.
 */
package com.pribevo.android;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.android.data.ImageLoader;
import com.pribevo.android.data.ShipFacility;
import com.pribevo.android.data.ShipInfo;
import com.pribevo.android.data.StringUtils;

import java.util.List;

/**
 * Shows information from the single ship public/dining area detail screen.
 */
public class ShipInformationFacilityDetail extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_facility_detail);
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");
        int elemIndex = this.getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", 0);
        List<ShipFacility> facilities = shipInfo.getFacilities(
                this.getIntent().getBooleanExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_IS_DINING", true));
        ShipFacility facility = null;
        // An index such as 5 on a three-item list, or a negative index, leaves facility null
        // instead of throwing.
        if (facilities != null && elemIndex >= 0 && elemIndex < facilities.size()) {
            facility = facilities.get(elemIndex);
        }
        
        // Get the views
        TextView title = (TextView) this.findViewById(R.id.textViewTitle);
        TextView cruiseLineName = (TextView) this.findViewById(R.id.textViewShipInfoFacilityDetailCruiseLineName);
        TextView shipName = (TextView) this.findViewById(R.id.textViewShipInfoFacilityDetailShipName);
        TextView facilityName = (TextView) this.findViewById(R.id.textViewShipInfoFacilityDetailName);
        TextView decksInfoTextView = (TextView) this.findViewById(R.id.textViewShipInfoFacilityDetailDecks);
        TextView descText = (TextView) this.findViewById(R.id.textViewShipInfoFacilityDetailDescription);
        ImageView image = (ImageView) this.findViewById(R.id.imageViewShipInfoFacilityDetail);
        
        // The header names come from shipInfo alone, so they are set even when no facility was
        // found.
        cruiseLineName.setText(shipInfo.cruiseLine.name);
        shipName.setText(shipInfo.ship.name);
        if (facility == null) {
            // Something is wrong, so make it less annoying
            title.setText("Facility");
            decksInfoTextView.setText("");
            descText.setText("");
            facilityName.setText("");
        } else {
            title.setText(facility.categoryName);
            descText.setText(facility.description);
            facilityName.setText(facility.name);
            // Show the decks the facility is on
            if (facility.getDeckCount() == 0) {
                decksInfoTextView.setText("");
            } else if (facility.getDeckCount() == 1) {
                decksInfoTextView.setText(String.format(
                        this.getString(R.string.shipInfoFacilitiesDecksSingular), facility.getDeckNames()));
            } else {
                decksInfoTextView.setText(String.format(
                        this.getString(R.string.shipInfoFacilitiesDecksPlural), facility.getDeckNames()));
            }
            
            // Load the image
            if (StringUtils.isBlank(facility.imageUrl)) {
                // INVISIBLE, unlike GONE, keeps the image's space in the layout when the facility
                // has no image URL.
                image.setVisibility(View.INVISIBLE);
            } else {
                image.setVisibility(View.VISIBLE);
                // The deck plan screen passes a fixed 1.0f here, but this screen passes the screen
                // density.
                ImageLoader.load(facility.imageUrl, image, Color.BLACK, this.getResources().getDisplayMetrics().density);
            }
        }
    }
}
