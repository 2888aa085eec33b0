/*
 * Shows one port passed in the launching intent: its name, summary, highlights, address, parking
 * and directions, each detail section collapsible, plus a map link. onCreate fills every text view
 * through setHtmlText, hides the sections that have no content, then calls each toggle handler
 * once so that each section with content starts collapsed. The four expand flags are static, so
 * every instance of this activity shares them, and each onCreate resets them. viewMapClicked opens
 * GoogleMapsWebView with a map URL, or with a directions URL when the device's last known location
 * is available.
 */
package com.pribevo.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevo.android.data.Port;
import com.pribevo.android.data.PortHighlight;
import com.pribevo.android.data.StringUtils;

import java.util.List;
import java.util.Locale;

public class PortInformationDisplay extends BaseActivity 
{
	private Port portInfo;
	
	/*
	expand/collapse states of the sections
	*/
	private static boolean highlightsExpanded;
	private static boolean addressExpanded;
	private static boolean parkingExpanded;
	private static boolean directionsExpanded;
	
	/*
	a utility function to do the necessary work for displaying text
	in HTML format to a view; blank text hides the view and [ ] marks bold text
	*/
	private void setHtmlText(int textViewId, String textToDisplay)
	{
		// The view is looked up in the current layout, so setContentView must already have run and
		// textViewId must name a TextView.
		TextView displayItem = (TextView) findViewById(textViewId);
		
		if (StringUtils.isBlank(textToDisplay))
			displayItem.setVisibility(View.GONE);
		else
		{
			displayItem.setVisibility(View.VISIBLE);
			
			// Each bracket is replaced on its own, e.g. "Open [daily]" becomes "Open <b>daily</b>"
			// before Html.fromHtml renders it.
			textToDisplay = textToDisplay.replace("[","<b>");
			textToDisplay = textToDisplay.replace("]","</b>");
			
			displayItem.setText(Html.fromHtml(textToDisplay));
		}
	
	} 
	
	/**
	 * The drawable is placed at the right end of a section title; the maximized icon means
	 * expanded and the minimized icon means collapsed.
	 */
	private static int getExpanderIcon(boolean sectionExpanded)
	{
		return(sectionExpanded ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.port_information_display);
        
        // The Port must arrive as a Serializable extra under this key, because every later step
        // reads portInfo; a missing extra leaves it null and the next line throws.
        portInfo = (Port) getIntent().getSerializableExtra("com.pribevo.intent.extra.PORT_INFO");     
              
        TextView txtvwTitle = (TextView) findViewById(R.id.textViewPortInformationName);
        txtvwTitle.setText(portInfo.name);
        
        setHtmlText(R.id.textViewPortInformationSummary, portInfo.summary);
        
        { // display the highlights
        	String textToDisplay = null;
        	
        	{
        		// Null entries and entries with a blank summary are skipped, and each remaining
        		// summary becomes its own paragraph, e.g. summaries "Beach" and "" yield
        		// "<p>Beach</p>". If none remain, textToDisplay stays null and setHtmlText hides
        		// the view.
        		if (portInfo.highlights != null && portInfo.highlights.size() != 0)
        		{
        			StringBuilder bldr = new StringBuilder();
        			
        			for (PortHighlight ph : (List<PortHighlight>) portInfo.highlights) 
        				if (ph != null && !StringUtils.isBlank(ph.summary())) 
        					bldr.append("<p>").append(ph.summary()).append("</p>");
        			
        			textToDisplay = StringUtils.isBlank(bldr.toString()) ? null : bldr.toString(); 
        		}
        	}
        	
        	setHtmlText(R.id.textViewPortInformationHighlights,textToDisplay);
        }
        
        // The whole highlights section, title included, follows isDetailsEmpty; the highlights
        // toggle uses the same test, so the toggle never acts on a hidden section.
        boolean gone = portInfo.isDetailsEmpty();
        
        ((LinearLayout) findViewById(R.id.layoutPortInformationHighlights)).setVisibility(gone ? View.GONE : View.VISIBLE);   
 
        // Parking and directions each hide both the text and its enclosing layout when blank,
        // using the same blank test as their toggle handlers.
        setHtmlText(R.id.textViewPortInformationParkingText,portInfo.parkingInfo);
        ((LinearLayout) findViewById(R.id.layoutPortInformationParking)).setVisibility(StringUtils.isBlank(portInfo.parkingInfo) ? View.GONE : View.VISIBLE);
        
        setHtmlText(R.id.textViewPortInformationDirectionsText,portInfo.directions);
        ((LinearLayout) findViewById(R.id.layoutPortInformationDirections)).setVisibility(StringUtils.isBlank(portInfo.directions) ? View.GONE : View.VISIBLE);
        
        // Each address line hides itself when blank, so a missing street or country leaves no
        // empty row.
        setHtmlText(R.id.textViewPortInformationAddressLine1, portInfo.getPrimaryStreet());
        setHtmlText(R.id.textViewPortInformationAddressLine2, portInfo.getSecondaryStreet());
        setHtmlText(R.id.textViewPortInformationAddressLine3, portInfo.getFormattedAddress());
        setHtmlText(R.id.textViewPortInformationAddressLine4, StringUtils.firstNonBlank(new String[]{portInfo.country, portInfo.countryCode}));
        
        // The link needs both coordinates because viewMapClicked formats latitude and longitude
        // into the URL.
        findViewById(R.id.textViewPortInformationMapLink).setVisibility((portInfo.latitude != null && portInfo.longitude != null) ? View.VISIBLE : View.GONE);
     
        // The address section follows isLocationUnknown, the same test that gates the address
        // toggle.
        findViewById(R.id.layoutPortInformationAddress).setVisibility(portInfo.isLocationUnknown() ? View.GONE : View.VISIBLE);

        highlightsExpanded = addressExpanded = parkingExpanded = directionsExpanded = true; // the calls below toggle each section to collapsed
       
        // Passing null works because the handlers never read their view argument. A section
        // without content keeps its flag at true, but its layout is already hidden above.
        portInformationHighlightsClicked(null);
        
        portInformationAddressClicked(null);
        
        portInformationParkingClicked(null);
        
        portInformationDirectionsClicked(null);
    }
	
    /**
     * Flips the address flag, shows or hides the details layout and swaps the title icon; it does
     * nothing when the location is unknown.
     */
    public void portInformationAddressClicked(View view)
    {
    	if (!portInfo.isLocationUnknown())
    	{
    		addressExpanded = !addressExpanded;
    		findViewById(R.id.layoutPortInformationAddressDetails).setVisibility(addressExpanded ? View.VISIBLE : View.GONE);
    		
    		((TextView) findViewById(R.id.textViewPortInformationAddressTitle)).setCompoundDrawablesWithIntrinsicBounds(0,0,getExpanderIcon(addressExpanded),0);
    	}
    }
    
    /**
     * Same pattern as the address toggle, gated on non-blank directions, and it shows or hides the
     * text view itself rather than a details layout.
     */
    public void portInformationDirectionsClicked(View view)
    {
    	if (!StringUtils.isBlank(portInfo.directions))
    	{
    		directionsExpanded = !directionsExpanded;
    		findViewById(R.id.textViewPortInformationDirectionsText).setVisibility(directionsExpanded ? View.VISIBLE : View.GONE);
    		
    		((TextView) findViewById(R.id.textViewPortInformationDirectionsTitle)).setCompoundDrawablesWithIntrinsicBounds(0,0,getExpanderIcon(directionsExpanded),0);
    	}
    }
    
    /**
     * Gated on isDetailsEmpty, matching the visibility of the highlights section set in onCreate.
     */
    public void portInformationHighlightsClicked(View view)
    {
    	if (!portInfo.isDetailsEmpty())
    	{
    		highlightsExpanded = !highlightsExpanded;
    		findViewById(R.id.layoutPortInformationHighlightsDetails).setVisibility(highlightsExpanded ? View.VISIBLE : View.GONE);
    		
    		((TextView) findViewById(R.id.textViewPortInformationHighlightsTitle)).setCompoundDrawablesWithIntrinsicBounds(0,0,getExpanderIcon(highlightsExpanded),0);
    	}
    }
    
    /**
     * Gated on non-blank parking text; like directions, it toggles the text view directly.
     */
    public void portInformationParkingClicked(View view)
    {
    	if (!StringUtils.isBlank(portInfo.parkingInfo))
    	{
    		parkingExpanded = !parkingExpanded;
    		findViewById(R.id.textViewPortInformationParkingText).setVisibility(parkingExpanded ? View.VISIBLE : View.GONE);
    		
    		((TextView) findViewById(R.id.textViewPortInformationParkingTitle)).setCompoundDrawablesWithIntrinsicBounds(0,0,getExpanderIcon(parkingExpanded),0);
    	}
    }
    
    public void viewMapClicked(View view)
    {
    	/* construct the map URL, with directions from the device's last known
    	location when one is available
    	*/
    	
    	Intent intent = new Intent(PortInformationDisplay.this,GoogleMapsWebView.class);
    	
    	Location deviceLocation = null;
    	
    	// The location is read only when the device reports both the location feature and network
    	// location; otherwise deviceLocation stays null.
    	if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION))
    	{
    		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) 
    		{
    	        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    	        if (locationManager != null)
    	        {
    		        // With enabledOnly set to true, getBestProvider returns null when no provider
    		        // is enabled, and getLastKnownLocation can return null when the provider has
    		        // no fix yet.
    		        String bestProvider = locationManager.getBestProvider(new Criteria(), true);
    		        if (bestProvider != null)
    		        	deviceLocation = locationManager.getLastKnownLocation(bestProvider);
    	        }
    		}
    	}
    	
    	// Any null along the way falls back to the plain map URL that holds only the port's
    	// coordinates. Locale.US keeps number formatting, such as the decimal separator,
    	// independent of the device's locale.
    	if (deviceLocation == null)
    		intent.putExtra("com.pribevo.intent.extra.WEB_VIEW_URL",String.format(Locale.US,getString(R.string.portInformationDisplayMapUrl), portInfo.latitude, portInfo.longitude)); 
    	else    	
    		intent.putExtra("com.pribevo.intent.extra.WEB_VIEW_URL",String.format(Locale.US,getString(R.string.portInformationDisplayDirectionsUrl),
    				deviceLocation.getLatitude(),deviceLocation.getLongitude(),portInfo.latitude, portInfo.longitude));
    	
      	startActivity(intent);
    }

    /*
    web view page for the map, shown without the progress indicator
    */
    public static class GoogleMapsWebView extends WebViewPage
    {
        /**
         * showProgress is assigned after super() returns, so it overrides any value that
         * WebViewPage's constructor gives it.
         */
        public GoogleMapsWebView() 
        {
            super();
            
            showProgress = false;
        }
    }
}
