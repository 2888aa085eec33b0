/*
 * Holds one custom booking row's text views for reuse; the adapter reference is only stored.
 */
package com.pribevo.android;

import android.widget.TextView;

final class CustomBookingHolder {
	final CustomBookingAdapter adapter;
	public TextView cruiseLineName;
	public TextView destination;
	public TextView itinerary;
	public TextView sailDate;
	public TextView shipName;
	
	CustomBookingHolder(final CustomBookingAdapter parent) {
		adapter = parent;
	}
}
