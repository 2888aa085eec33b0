/*
 * Holds one itinerary row's seven text views, which are attached as the row's tag so that a
 * recycled row skips its view lookups. It also keeps the adapter that created it.
 */
package com.pribevo.android;

import android.widget.TextView;

final class ItineraryViewHolder {
	final ItineraryDetailsAdapter adapter;
	TextView indexView;
	TextView dateView;
	TextView portView;
	TextView arrivalLabelView;
	TextView departureLabelView;
	TextView arrivalView;
	TextView departureView;
	
	ItineraryViewHolder(final ItineraryDetailsAdapter adapter) {
		this.adapter = adapter;
	}
}
