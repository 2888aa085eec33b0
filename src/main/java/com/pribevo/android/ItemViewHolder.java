/*
 * Groups a title TextView, a date TextView and an ImageView.
 */
package com.pribevo.android;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {

	TextView titleView;
	TextView dateView;
	ImageView image;
	
	ItemViewHolder() {
	}
	
}
