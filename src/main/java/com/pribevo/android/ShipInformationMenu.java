package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.ShipInfo;

import java.util.Locale;

/**
 * Ship information menu. Shows buttons to proceed to certain ship info parts.
 */
public class ShipInformationMenu extends BaseActivity {
    /** Selected cruise line. */
    private CruiseLine cruiseLine;
    /** Selected ship. */
    private CruiseLine ship;
    /** Selected sailing id. */
    private int sailingId;
    
    /**
     * Called when 'deck plans' button is clicked. Opens deck plans activity.
     * @param view 'deck plans' button.
     */
    public void deckPlansButtonClicked(View view) {
        // Taps do nothing while shipInformation is still null, so the buttons only work once the
        // ship data has arrived.
        ShipInfoMenuFragment fragment = (ShipInfoMenuFragment) getSupportFragmentManager().findFragmentByTag("ship-info-downloader");
        ShipInfo info = fragment.shipInformation;
        if (info != null) {
            Intent viewDecksIntent = new Intent(this, ShipInformationDecks.class);
            viewDecksIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA", info);
            this.startActivity(viewDecksIntent);
        }
    }
    
    /**
     * Opens a Dining or Public Areas activity.
     * @param isDining ships public areas/dining areas indicator.
     */
    private void openFacilities(boolean isDining) {
        // This follows the same null rule as the other buttons. true opens dining, false opens
        // public areas.
        ShipInfoMenuFragment fragment = (ShipInfoMenuFragment) getSupportFragmentManager().findFragmentByTag("ship-info-downloader");
        ShipInfo info = fragment.shipInformation;
        if (info != null) {
            Intent shipIntent = new Intent(this, ShipInformationFacilities.class);
            shipIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA", info);
            shipIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA_IS_DINING", isDining);
            this.startActivity(shipIntent);
        }
    }
    
    /**
     * Called when 'dining' button is clicked. Opens dining activity.
     * @param view 'dining' button.
     */
    public void diningButtonClicked(View view) {
        this.openFacilities(true);
    }
    
    /**
     * Called when 'public areas' button is clicked. Opens public areas activity.
     * @param view 'public areas' button.
     */
    public void publicAreasButtonClicked(View view) {
        this.openFacilities(false);
    }
    
    /**
     * Called when 'ratings' button is clicked. Opens ratings activity.
     * @param view 'ratings' button.
     */
    public void shipRatingsButtonClicked(View view) {
        // Ignored until ship data is available.
        ShipInfoMenuFragment fragment = (ShipInfoMenuFragment) getSupportFragmentManager().findFragmentByTag("ship-info-downloader");
        ShipInfo info = fragment.shipInformation;
        if (info != null) {
            Intent ratingsIntent = new Intent(this, ShipInformationRatings.class);
            ratingsIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA", info);
            this.startActivity(ratingsIntent);
        }
    }
    
    /**
     * Called when 'profile' button is clicked. Opens profile activity.
     * @param view 'profile' button.
     */
    public void shipProfileButtonClicked(View view) {
        // Ignored until ship data is available.
        ShipInfoMenuFragment fragment = (ShipInfoMenuFragment) getSupportFragmentManager().findFragmentByTag("ship-info-downloader");
        ShipInfo info = fragment.shipInformation;
        if (info != null) {
            Intent profileIntent = new Intent(this, ShipInformationProfile.class);
            profileIntent.putExtra("com.pribevo.intent.extra.SHIP_INFO_DATA", info);
            this.startActivity(profileIntent);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ship_information_menu);
        this.cruiseLine = (CruiseLine) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_CRUISE_LINE");
        // The ship travels as a CruiseLine object, matching how the select screen fills its ship
        // spinner.
        this.ship = (CruiseLine) this.getIntent().getSerializableExtra("com.pribevo.intent.extra.SHIP_INFO_SHIP");
        // Defaults to 0. The select screen always sends 0.
        this.sailingId = this.getIntent().getIntExtra("com.pribevo.intent.extra.SHIP_INFO_SAILING_ID", 0);
        
        // Set the header
        ((TextView) this.findViewById(R.id.textViewShipInfoMenuTitle))
                .setText(String.format(Locale.US, this.getString(R.string.shipInfoMenuTitleTemplate), this.cruiseLine.name));
        ((TextView) this.findViewById(R.id.textViewShipInfoMenuSubtitle))
                .setText(String.format(Locale.US, this.getString(R.string.shipInfoMenuSubtitleTemplate), this.ship.name));

        // We might need to start fragment that manages info download
        android.support.v4.app.FragmentManager fragMgr = getSupportFragmentManager();
        ShipInfoMenuFragment fragment = (ShipInfoMenuFragment) fragMgr.findFragmentByTag("ship-info-downloader");
        // A new fragment is built only when nothing is registered under "ship-info-downloader".
        // Otherwise the existing one is reused and no second one is added.
        if (fragment == null) {
            Bundle arguments = new Bundle();
            // The keys end in "-id", but the values are the serialized objects themselves, not
            // ids.
            arguments.putSerializable("ship-info-downloader-cruise-line-id", this.cruiseLine);
            arguments.putSerializable("ship-info-downloader-ship-id", this.ship);
            arguments.putInt("ship-info-downloader-sailing-id", this.sailingId);
            fragment = new ShipInfoMenuFragment();
            fragment.setArguments(arguments);
            // This tag must match the string the button handlers look up. If it differs, those
            // handlers find nothing under it.
            fragMgr.beginTransaction().add(fragment, "ship-info-downloader").commit();
        }
    }
}
