/*
 * A retained fragment that drives the ship-information menu from one ShipInfoLoader. It reads the
 * cruise line, ship and sailing id from its arguments. If no result is held yet, it starts loader
 * 0, and onCreateLoader disables the menu buttons and shows the progress bar. When the load
 * finishes, onLoadFinished stores the ShipInfo and enables each button only if the data behind it
 * exists. A null result opens a single error dialog, which is dismissed on detach and forgotten on
 * dismiss.
 */
package com.pribevo.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

public class ShipInfoMenuFragment extends Fragment implements android.content.DialogInterface.OnDismissListener, android.support.v4.app.LoaderManager.LoaderCallbacks {
	
	private static final String TAG = ShipInfoMenuFragment.class.getSimpleName(); 
	
	private com.pribevo.android.data.CruiseLine cruiseLine;
	private com.pribevo.android.data.CruiseLine ship;
	private int sailingId;
	
	com.pribevo.android.data.ShipInfo shipInformation;
		
	private Dialog errorDialog = null;
				
	/**
	 * A missing view only logs a warning, so a layout without one of these ids does not throw.
	 */
	private static void setControlEnabled(android.support.v4.app.FragmentActivity activity, int controlId, boolean enabled) {
		View button = activity.findViewById(controlId);
		if (button == null)
			Log.w(TAG, String.format("The control #%1$s is null!", controlId));
		else
			button.setEnabled(enabled);
	}
	
	/**
	 * With enabled false, every button is disabled and the progress bar is shown. With enabled
	 * true, each button depends on its own data and the bar is hidden.
	 */
	private void enableControls(android.support.v4.app.FragmentActivity activity, boolean enabled) {
		Log.d(TAG, String.format("enableControls(%1$s) called", enabled));
		if (activity == null) {
			Log.w(TAG, "activity is null in enableControls()!");
			return;
		}
						
		// Ratings
		boolean buttonEnabled = enabled && this.shipInformation != null && 
				this.shipInformation.ratings != null && this.shipInformation.ratings.groups.size() != 0;
		// Ratings need at least one group; a ratings object with an empty group list keeps the
		// button disabled.
		setControlEnabled(activity, R.id.buttonShipInfoMenuRatings, buttonEnabled);
		
		// Ship profile
		buttonEnabled = enabled && this.shipInformation != null && 
				!com.pribevo.android.data.StringUtils.isBlank(this.shipInformation.shipImageUrl) &&
				this.shipInformation.statistics != null && this.shipInformation.statistics.size() > 0;
		// The profile needs both a non-blank ship image URL and at least one statistic.
		setControlEnabled(activity, R.id.buttonShipInfoMenuShipProfile, buttonEnabled);
		
		// Dining venues
		
		buttonEnabled = enabled && this.shipInformation != null && this.shipInformation.hasFacility(true);  
		// Dining and public areas both come from hasFacility: true for dining and false for public
		// areas.
		setControlEnabled(activity, R.id.buttonShipInfoMenuDining, buttonEnabled);

		// Public areas
					
		buttonEnabled = enabled && this.shipInformation != null && this.shipInformation.hasFacility(false);
		setControlEnabled(activity, R.id.buttonShipInfoMenuPublicAreas, buttonEnabled);

		// Deck plans
		
		buttonEnabled = enabled && this.shipInformation != null && !this.shipInformation.getDeckList().isEmpty();
		setControlEnabled(activity, R.id.buttonShipInfoMenuDeckPlans, buttonEnabled);
		
		// Progress bar
		
		int visibility = enabled ? View.GONE : View.VISIBLE;
		// The bar is the inverse of the buttons: VISIBLE while they are disabled and GONE once
		// they are enabled.
		View progressBar = activity.findViewById(R.id.progressBarShipInfoMenu);
		if (progressBar == null)
			Log.w(TAG, String.format("The control #%1$s is null!", R.id.progressBarShipInfoMenu));
		else 
			progressBar.setVisibility(visibility);
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		
		com.pribevo.android.data.ShipInfo shipInfo = (com.pribevo.android.data.ShipInfo) data;
		
		Log.d(TAG, "onLoadFinished() called");
		
		final ShipInfoLoader shipInformationLoader = (ShipInfoLoader) loader;
		
		// The loader sets this flag once its error dialog has been shown, so a repeat delivery of
		// the same result stops here. fetchShipInfo clears the flag for each new download.
		if (shipInformationLoader.errorShown)
			return;
		
		this.shipInformation = shipInfo;
		
		android.support.v4.app.FragmentActivity activity = getActivity();		
		// This runs for a null result too; every button then stays disabled because
		// shipInformation is null, but the progress bar is hidden.
		enableControls(activity, true);
		
		if (shipInfo == null) {
			// With no recorded exception, only the generic message is shown; otherwise the
			// exception is passed to the error dialog as well.
			if (shipInformationLoader.loadException == null)
				errorDialog = com.pribevo.android.data.DialogHelper.buildMessageDialog(getActivity(), 
						R.string.shipInfoMenuErrorMessage, this);
			else 
				errorDialog = com.pribevo.android.data.DialogHelper.buildErrorDialog(getActivity(), 
						shipInformationLoader.loadException, R.string.shipInfoMenuErrorMessage, this);
			
			shipInformationLoader.errorShown = true;
			errorDialog.show();
		}
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader() called");
		android.support.v4.app.FragmentActivity activity = getActivity();
		// The controls are disabled before the loader is returned, so the progress bar covers the
		// whole download.
		enableControls(activity, false);
		return new ShipInfoLoader(activity, cruiseLine, ship, sailingId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "Fragment.onCreate() called");
		// A retained instance keeps shipInformation across a configuration change, which lets
		// onActivityCreated skip the loader. onCreate is not called again then, so this null
		// applies only to the first creation.
		setRetainInstance(true);
		shipInformation = null;
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		Log.d(TAG, "onLoaderReset() called");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "Fragment.onActivityCreated() called");
		
		errorDialog = null;
		
		// getArguments() must be non-null and carry these three keys.
		cruiseLine = (com.pribevo.android.data.CruiseLine) getArguments().getSerializable("ship-info-downloader-cruise-line-id");
		ship = (com.pribevo.android.data.CruiseLine) getArguments().getSerializable("ship-info-downloader-ship-id");
		sailingId = getArguments().getInt("ship-info-downloader-sailing-id");
				
		if (this.shipInformation == null)
			getActivity().getSupportLoaderManager().initLoader(0, null, this);
		else {
			android.support.v4.app.FragmentActivity activity = getActivity();		
			enableControls(activity, true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "Fragment.onDetach() called");
		if (this.errorDialog != null) {
			Log.d(TAG, "Dismissing dialogs");
			// Dismissing here keeps the dialog from staying open after the fragment leaves its
			// activity.
			this.errorDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Log.d(TAG, "DialogInterface: onDismiss() called");
		// Clearing the reference stops onDetach from dismissing a dialog that is already closed.
		this.errorDialog = null;
	}

}
