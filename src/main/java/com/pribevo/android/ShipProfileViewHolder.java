package com.pribevo.android;

import android.widget.TextView;

/**
 * Holds a statistic row's name and value TextViews.
 */
final class ShipProfileViewHolder {

	TextView nameView;
	TextView valueView;
	
	ShipProfileViewHolder() {
		
	}
	
}
