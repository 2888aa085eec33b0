/*
 * Lists a ship's statistics, one name/value row per entry, reusing rows through
 * ShipProfileViewHolder and alternating their backgrounds. Statistics are taken from ShipInfo when
 * the adapter is built, and a null ShipInfo gives an empty list.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pribevo.android.data.ShipInfo;
import com.pribevo.android.data.ShipStatistic;

import java.util.List;

final class ShipProfileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public ShipProfileAdapter(Context context, ShipInfo shipInfo) {
		inflater = LayoutInflater.from(context);
		items = (shipInfo == null ? null : shipInfo.statistics);
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// An index outside 0..size-1, or a null list, yields null rather than an exception.
		return (items != null && position >= 0 && position < items.size() ? items.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		if (this.items != null) {
			ShipProfileViewHolder holder;
			
			if( convertView != null ) {
				// A recycled view already carries its holder in its tag, so findViewById runs only
				// for newly inflated rows.
				holder = (ShipProfileViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.ship_information_profile_item, null);
				// Holder pattern.
				holder = new ShipProfileViewHolder();
				// wire up the Views.
				holder.nameView = (android.widget.TextView) convertView.findViewById(R.id.textViewShipStatisticsItemName);
				holder.valueView = (android.widget.TextView) convertView.findViewById( R.id.textViewShipStatisticsItemValue);
				// Store the "tag" object for reuse later.
				convertView.setTag(holder);
			}
			
			ShipStatistic item = (ShipStatistic) this.items.get(position);
			holder.nameView.setText(item.name);
			holder.valueView.setText(item.value);

						
			// Even positions get the default background and odd ones gray, so position 3 is gray.
			if (position % 2 == 0)
				convertView.setBackgroundResource(R.drawable.list_item_selector_default);
			else
				convertView.setBackgroundResource(R.drawable.list_item_selector_gray);
		}

		return convertView;
	}

}
