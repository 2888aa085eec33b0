/*
 * Flattens a RatingList into one scrolling list in which each group gives a header row (its name,
 * a String) followed by one row per Rating. getCount and getItem share this layout, and getView
 * chooses the header or rating style by the item's type. Row titles come from string resources
 * named after the group or rating, with the raw name as the fallback.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribevo.android.data.Rating;
import com.pribevo.android.data.RatingList;
import com.pribevo.android.data.ShipInfo;

final class ShipRatingsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private RatingList ratings;
	
	public ShipRatingsAdapter(Context context, ShipInfo shipInfo) {
		inflater = LayoutInflater.from(context);
		ratings = (shipInfo == null ? null : shipInfo.ratings);
	}
	
	@Override
	public int getCount() {
		int count = 0;
		
		if (this.ratings != null) {
			// The total is the number of groups plus all their ratings: groups with 3 and 2
			// ratings give 2 + 5 = 7 rows.
			count = this.ratings.getGroupCount();
			
			for (int index = 0; index < this.ratings.groups.size(); index++)				
				count += this.ratings.getGroup(index).getRatingCount();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		Object result = null;
		
		if (this.ratings == null || 
				this.ratings.getGroupCount() == 0 || 
				position < 0)
			return result;
		
		// itemCount is the flat position of the current group's header. For groups A (3 ratings)
		// and B (2): position 0 is A's name, 2 is A's rating 1, 4 is B's name and 6 is B's rating
		// 1. Position 7 leaves the loop and returns null.
		int index = 0;
		int itemCount = 0;
		
		while (index < this.ratings.getGroupCount()) {
			if ((position - itemCount) < 0)
				break;
			
			if (itemCount == position) {
				result = this.ratings.getGroup(index).name;
				break;
			}
			
			if ((position - itemCount) > 0 && (position - itemCount) <= this.ratings.getGroup(index).getRatingCount()) {
				result = this.ratings.getGroup(index).ratings.get(position - itemCount - 1);
				break;
			}
			
			// This skips the header plus all of this group's ratings to reach the next header.
			itemCount += this.ratings.getGroup(index).getRatingCount() + 1;
			index++;
		}
		
		return result;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {				
		// With no ratings the given view is returned unchanged, possibly null.
		if (this.ratings == null)
			return convertView;
			
		ShipRatingsViewHolder holder;
		
		if( convertView != null ) {
			holder = (ShipRatingsViewHolder) convertView.getTag();
		}else {
			
			convertView = inflater.inflate(R.layout.ship_information_ratings_item, null);
			
			// Holder pattern.
			holder = new ShipRatingsViewHolder();
			
			// wire up the Views.
			holder.titleView = (TextView) convertView.findViewById(R.id.textViewShipRatingsTitle);
			holder.ratingBar = (ProgressBar) convertView.findViewById( R.id.progressBarShipRatingValue);

			// Store the "tag" object for reuse later.
			convertView.setTag(holder);
		}
		
		Object item = getItem(position);
		String packageName = this.inflater.getContext().getPackageName();
		
		if (item instanceof String) {
			holder.ratingBar.setVisibility(View.INVISIBLE);
			
			// The lookup name is built as "shipInfoRatingsGroup" plus the group name.
			// getIdentifier returns 0 when no such string exists, and the raw name is shown then.
			String titleName = "shipInfoRatingsGroup" + (String) item;
			Context context = this.inflater.getContext();
			int titleIdentifier = context.getResources().getIdentifier(
					titleName, "string", packageName);

			if (titleIdentifier > 0)    	        	
				holder.titleView.setText(this.inflater.getContext().getString(titleIdentifier));
			else
				holder.titleView.setText((String) item);
			
			// The typeface and the bar's visibility are set on both branches because a recycled
			// view may have been the other row type.
			holder.titleView.setTypeface(null, android.graphics.Typeface.BOLD);
		} else if (item instanceof Rating) {
			holder.ratingBar.setVisibility(View.VISIBLE);

			Rating rating = (Rating) item;
			
			// The key joins the group and rating names. The resource is a format string that
			// receives value / 10.0, so a value of 85 formats as 8.5 while the bar is set to the
			// raw 85.
			String titleName = "shipInfoRatingItem" + rating.group + rating.name;
			Context context = this.inflater.getContext();
			int titleIdentifier = context.getResources().getIdentifier(
					titleName, "string", packageName);

			if (titleIdentifier > 0)    	        	
				holder.titleView.setText(String.format(java.util.Locale.US, 
						this.inflater.getContext().getString(titleIdentifier),
						(rating.value / 10.0)));
			else
				holder.titleView.setText(rating.name);
			
			holder.titleView.setTypeface(null, android.graphics.Typeface.NORMAL);
			holder.ratingBar.setProgress(rating.value);			
		}
		
		// Unlike the profile list, every row here gets the default background.
		convertView.setBackgroundResource(R.drawable.list_item_selector_default);
		
		return convertView;
	}

}
