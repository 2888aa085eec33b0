package com.pribevo.android;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

/**
 * Downloads ShipInfo and keeps the last delivered result so it can be handed back again without a
 * download. The fragment reads loadException and errorShown.
 */
class ShipInfoLoader extends AsyncTaskLoader {

	private static final String TAG = ShipInfoLoader.class.getSimpleName();
	
	private com.pribevo.android.data.ShipInfo deliveredResult = null;
	
	private com.pribevo.android.data.CruiseLine cruiseLine;
	private com.pribevo.android.data.CruiseLine ship;
	private int sailingId;	
	private String shipInfoUrl;
	private String feedSkin;
	
	Exception loadException;
	
	boolean errorShown;
	
	public ShipInfoLoader(Context context, com.pribevo.android.data.CruiseLine cruiseLine, com.pribevo.android.data.CruiseLine ship,
			int sailingId) {
		super(context);
		Log.d(TAG, "constructor() called");
		this.cruiseLine = cruiseLine;
		this.ship = ship;
		this.sailingId = sailingId;
		this.loadException = null;
		this.errorShown = false;
		this.shipInfoUrl = context.getString(R.string.shipInfoUrl);
		this.feedSkin = context.getString(R.string.feedSkin);
	}

	private void deliverShipInfo(com.pribevo.android.data.ShipInfo shipInfo) {
		Log.d(TAG, "deliverResult(ShipInformation) called");			
		// When isReset() returns true the result is dropped and not stored.
		if (isReset()) {
			Log.d(TAG, "deliverResult() - isReset() branch");
			releaseResources();
			return;
	    }
	    
	    // The previous result is kept until the new one has been handed on, so it can be released
	    // afterwards.
	    com.pribevo.android.data.ShipInfo oldResult = deliveredResult;
		deliveredResult = shipInfo;
	
		if (isStarted()) {
			Log.d(TAG, "deliverResult() - isStarted() branch");
	        // If the Loader is currently started, we can immediately
	        // deliver its results.
	        super.deliverResult(shipInfo);
	    }
		
		// Release only when a different object replaced it. Redelivering the same cached result
		// must not release it.
		Log.d(TAG, "deliverResult() - default do nothing branch");
	    // At this point we can release the resources associated with
	    // 'oldResult' if needed; now that the new result is delivered we
	    // know that it is no longer in use.
	    if (oldResult != null && oldResult != shipInfo) {
	        releaseResources();
	    }
	}

	private com.pribevo.android.data.ShipInfo fetchShipInfo() {
		Log.d(TAG, "loadInBackground() called");
		
		// Reset on every fetch so a new failure shows a dialog even if an earlier one was shown.
		this.errorShown = false;
				
		com.pribevo.android.data.ShipInfo shipInformation = null;
		try {              
			shipInformation = com.pribevo.android.data.ShipInfo.download(
					this.shipInfoUrl, this.feedSkin, this.cruiseLine, this.ship, this.sailingId);
        } catch (Exception ex){
			Log.e(TAG, "Exception in loadInBackground()", ex);
			// Any exception leaves the result null with the exception stored. The fragment uses
			// that exception to choose which dialog to build.
			loadException = ex;
        }
		
		return shipInformation;
	}

	/**
	 * Only logs; no resources are held.
	 */
	private static void releaseResources() {
		Log.d(TAG, "onReleaseResources(ShipInformation) called");
	}

	@Override
	public void onCanceled(Object data) {
	    Log.d(TAG, "onCanceled(ShipInformation) called");
	    super.onCanceled(data);
	    releaseResources();
	}

	@Override
	public void deliverResult(Object shipInformation) {
		deliverShipInfo((com.pribevo.android.data.ShipInfo) shipInformation);
	}

	@Override
	public Object loadInBackground() {
		return fetchShipInfo();
	}

	@Override
	protected void onStartLoading() {
		Log.d(TAG, "onStartLoading() called");		
		
	    // A cached result is handed back first, before any reload is decided.
	    if (deliveredResult != null) {
	    	Log.w(TAG, "The ship information is already here!");
	        deliverShipInfo(deliveredResult);
	    }

	    // Reloads when takeContentChanged() returns true or when nothing is cached. A cached result with it false
	    // causes no new download.
	    if (takeContentChanged()) {
	    	Log.d(TAG, "takeContentChanged() returned true!");
	    	forceLoad();
	    }
	    else if (deliveredResult == null) {
	    	Log.d(TAG, "forceLoad() is about to be called.");
	    	forceLoad();
	    }
	}

	@Override
	protected void onStopLoading() {
		Log.d(TAG, "onStopLoading() called");
	    cancelLoad();
	}

	@Override
	protected void onReset() {
		Log.d(TAG, "onReset() called");
	    onStopLoading();
	 
	    if (deliveredResult != null) {
	        releaseResources();
	    }
	}

}
