/*
 * Caches one hot-deal row's views so the adapter can skip repeated findViewById lookups when it
 * recycles the row.
 */
package com.pribevo.android;

import android.widget.ImageView;
import android.widget.TextView;

final class HotDealViewHolder 
{
	ImageView icon;
	TextView title;
	TextView titleHype;
	TextView shipName;
	TextView amenities;
	TextView disclaimer;
}
