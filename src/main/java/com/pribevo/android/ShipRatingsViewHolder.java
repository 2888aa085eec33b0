/*
 * Holds a rating row's title TextView and its progress bar.
 */
package com.pribevo.android;

import android.widget.ProgressBar;
import android.widget.TextView;

final class ShipRatingsViewHolder {

	TextView titleView;
	ProgressBar ratingBar;
	
	ShipRatingsViewHolder() {
	}
	
}
