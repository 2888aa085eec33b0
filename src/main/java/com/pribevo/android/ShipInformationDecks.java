/*
 * Lists a ship's decks from the serialized ShipInfo in the intent. A tap opens
 * ShipInformationDeckDetail, passing the ship data on unchanged with the tapped position as the
 * deck index.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.ShipDeck;
import com.pribevo.android.data.ShipInfo;

/**
 * Shows a list of ship info about available decks. Allows to proceed to the single deck.
 */
public class ShipInformationDecks extends BaseListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_decks);
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");        

        ((TextView) this.findViewById(R.id.textViewShipInfoDecksCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoDecksShipName)).setText(shipInfo.ship.name);
        ShipDecksAdapter adapter = new ShipDecksAdapter(this, this, shipInfo);
        this.setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ShipDecksAdapter adapter = (ShipDecksAdapter) this.getListAdapter(); 
        ShipDeck clickedItem = (ShipDeck) adapter.getItem(position);
        if (clickedItem != null) {
            Intent viewDeckIntent = new Intent(this, ShipInformationDeckDetail.class);
            // The extra is copied from this activity's own intent, because onCreate kept the
            // ShipInfo only in a local variable.
            viewDeckIntent.putExtra(
                    "com.pribevo.intent.extra.SHIP_INFO_DATA",
                    this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA"));
            // ShipInformationDeckDetail reads this position as an index into getDeckList(). The
            // adapter's rows must therefore follow that list's order one to one.
            viewDeckIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", position);
            this.startActivity(viewDeckIntent);
        }
    }
}
