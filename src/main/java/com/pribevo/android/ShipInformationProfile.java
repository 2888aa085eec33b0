/*
 * Shows a ship's profile as a list built by ShipProfileAdapter from the serialized ShipInfo in the
 * intent. When the ship has an image URL, the image is placed above the list as a header row.
 */
package com.pribevo.android;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.ImageLoader;
import com.pribevo.android.data.ShipInfo;
import com.pribevo.android.data.StringUtils;

/**
 * Shows all information we have about the selected ship.
 */
public class ShipInformationProfile extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_profile);
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");
        
        ((TextView) this.findViewById(R.id.textViewShipInfoProfileCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoProfileShipName)).setText(shipInfo.ship.name);
        if (!StringUtils.isBlank(shipInfo.shipImageUrl)) {
            // Only allocate the space for image if we are to load it at all
            ImageView imageView = new ImageView(this);
            ListView listView = this.getListView();
            // The header is added before setListAdapter because older ListView versions require
            // headers before the adapter is set. The false argument makes the image row not
            // selectable.
            listView.addHeaderView(imageView, null, false);
            ImageLoader.load(shipInfo.shipImageUrl, imageView, Color.TRANSPARENT, this.getResources().getDisplayMetrics().density);
        }
        ShipProfileAdapter adapter = new ShipProfileAdapter(this, shipInfo);
        this.setListAdapter(adapter);
    }
}
