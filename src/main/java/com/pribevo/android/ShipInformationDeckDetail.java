package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.ShipCategory;
import com.pribevo.android.data.ShipDeck;
import com.pribevo.android.data.ShipInfo;

import java.util.List;

/**
 * Shows a list of categories for which ship deck contains info (recalculated deck-by-deck).
 * Allows to navigate between decks and to see deck plan. Allows to select a category to browse
 * informations within that category.
 */
public class ShipInformationDeckDetail extends BaseListActivity {
    /** All info about the required ship. */
    private ShipInfo shipInfo;
    /** Index of the deck we are currently viewing. */
    private int deckIndex;

    /**
     * Displays current deck data on the layout.
     */
    private void showCurrentDeck() {
        // Get info about the deck
        List decks = shipInfo.getDeckList();
        TextView title = (TextView) this.findViewById(R.id.textViewTitle);
        // deckIndex must point into the deck list. The navigation handlers only move it within 0
        // to size - 1.
        ShipDeck deck = (ShipDeck) decks.get(deckIndex);
        title.setText(String.format(getString(R.string.shipInfoDeckInfoTitle), deck.name));

        // Enabled/disable navigation
        Button buttonPrevDeck = (Button) this.findViewById(R.id.buttonShipInfoDeckInfoPrevDeck);
        Button buttonNextDeck = (Button) this.findViewById(R.id.buttonShipInfoDeckInfoNextDeck);
        // The buttons mirror the bounds the click handlers check. On the first deck Previous is
        // off, on the last deck Next is off, and with a single deck both are off.
        buttonPrevDeck.setEnabled(deckIndex > 0);
        buttonNextDeck.setEnabled(deckIndex < (decks.size() - 1));

        // A new adapter is built for each deck, so the category list always reflects the deck now
        // shown.
        ShipDeckCategoriesAdapter adapter = new ShipDeckCategoriesAdapter(this, deck);
        this.setListAdapter(adapter);
        // The "no cabins" text is shown only when this deck yields no categories, and is hidden
        // again when moving to a deck that has some.
        if (adapter.getCount() == 0) {
            this.findViewById(R.id.textViewShipInfoDeckInfoNoCabins).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.textViewShipInfoDeckInfoNoCabins).setVisibility(View.GONE);
        }
    }

    /**
     * Called when next deck button is clicked.
     * @param view next deck button.
     */
    public void buttonNextDeckClicked(View view) {
        List decks = shipInfo.getDeckList();
        // This repeats the button's enabled rule, so a late click on the last deck cannot step
        // past the end.
        if (deckIndex < (decks.size() - 1)) {
            ++deckIndex;
            showCurrentDeck();
        }
    }

    /**
     * Called when previous deck button is clicked.
     * @param view previous deck button.
     */
    public void buttonPrevDeckClicked(View view) {
        if (deckIndex > 0) {
            --deckIndex;
            showCurrentDeck();
        }
    }

    /**
     * Called when 'view deck plan' button is clicked.
     * @param view 'view deck plan' button.
     */
    public void buttonViewDeckPlanClicked(View view) {
        // Deck plan uses same data
        Intent viewDeckIntent = new Intent(this, ShipInformationDeckPlan.class);
        viewDeckIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA", this.shipInfo);
        // This passes the deck currently shown, which can differ from the index this screen was
        // opened with.
        viewDeckIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", deckIndex);
        this.startActivity(viewDeckIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_deck_detail);

        shipInfo = (ShipInfo) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA");
        // An index retained across a configuration change takes priority over the intent extra, so
        // after rotation the user stays on the deck they navigated to.
        Integer idx = (Integer) this.getLastNonConfigurationInstance();
        if (idx == null) {
            deckIndex = this.getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", 0);
        } else {
            deckIndex = idx;
        }
        ((TextView) this.findViewById(R.id.textViewShipInfoDeckInfoCruiseLineName)).setText(shipInfo.cruiseLine.name);
        ((TextView) this.findViewById(R.id.textViewShipInfoDeckInfoShipName)).setText(shipInfo.ship.name);
        this.showCurrentDeck();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ShipDeckCategoriesAdapter adapter = (ShipDeckCategoriesAdapter) this.getListAdapter(); 
        ShipCategory clickedItem = (ShipCategory) adapter.getItem(position);
        // Null items and categories reporting hasNoDecks() open nothing.
        if (clickedItem != null && !clickedItem.hasNoDecks()) {
            Intent browseCategoryIntent = new Intent(this, ShipInformationCategory.class);
            // The ship data extra is forwarded exactly as this screen received it.
            browseCategoryIntent.putExtra(
                    "com.pribevo.intent.extra.SHIP_INFO_DATA",
                    this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_DATA"));
            browseCategoryIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX", this.deckIndex);
            // The deck index and the clicked row in this deck's category list go under separate
            // keys.
            browseCategoryIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_ELEM_INDEX_ALT", position);
            this.startActivity(browseCategoryIntent);
        }
    }

    /**
     * The value is boxed to an Integer; onCreate reads it back with the same cast.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Remember current deck after screen rotation
        return this.deckIndex;
    }
}
