/*
 * Shows one deck's plan and the ship legend. It reads the serialized ShipInfo and a deck index
 * from the launching intent, where ShipInformationDeckDetail puts them when its deck plan button
 * is clicked, so the index is a position in getDeckList().
 */
package com.pribevo.android;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.android.data.ImageLoader;
import com.pribevo.android.data.ShipDeck;
import com.pribevo.android.data.ShipInfo;

/**
 * Shows current deck plan and legend for it.
 */
public class ShipInformationDeckPlan extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_deck_plan);
        ShipInfo shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");
        // A missing index falls back to 0, the first deck. Any value must be a valid position in
        // the deck list read below.
        int deckIndex = this.getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", 0);

        // Show additional info
        ((TextView) this.findViewById(R.id.textViewShipInfoDeckPlanCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoDeckPlanShipName)).setText(shipInfo.ship.name);
        ShipDeck deck = (ShipDeck) shipInfo.getDeckList().get(deckIndex);
        ((TextView) this.findViewById(R.id.textViewTitle)).setText(String.format(this.getString(R.string.shipInfoDeckPlanTitle), deck.name));
        
        // Load deck plan and legend images
        ImageView deckPlanImage = (ImageView) this.findViewById(R.id.imageViewShipInfoDeckPlan);
        ImageLoader.load(deck.imageUrl, deckPlanImage, Color.BLACK, 1.0f);
        ImageView legendImage = (ImageView) this.findViewById(R.id.imageViewShipInfoDeckLegend);
        // The legend URL comes from the ship, not the deck, so all decks of one ship load the same
        // legend image.
        ImageLoader.load(shipInfo.shipLegendUrl, legendImage, Color.BLACK, 1.0f);
    }
}
