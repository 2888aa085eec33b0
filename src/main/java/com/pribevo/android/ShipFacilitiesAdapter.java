/*
 * Shows the dining or other facilities of a ship as list rows, using the list chosen once in the
 * constructor by isDining. Each row is inflated from ship_facilities_item or recycled, then filled
 * with the facility name and the text from getDeckNames.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.android.data.ShipFacility;
import com.pribevo.android.data.ShipInfo;

import java.util.List;

/**
 * One row per facility of getFacilities(isDining), in that order: name and the decks it is on.
 */
final class ShipFacilitiesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public ShipFacilitiesAdapter(Context context, ShipInfo shipInfo, boolean isDining) {
		inflater = LayoutInflater.from(context);
		// The list is fetched once, so the adapter shows the dining or other set for its whole
		// life.
		items = shipInfo.getFacilities(isDining);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position gives null instead of throwing.
		return (position >= 0 && position < items.size() ? items.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both text views are set below, so a recycled row keeps nothing from the facility it
		// showed before.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.ship_facilities_item, null);

		ShipFacility facility = (ShipFacility) items.get(position);
		((TextView) convertView.findViewById(R.id.textViewShipFacilitiesItemName)).setText(facility.name);
		((TextView) convertView.findViewById(R.id.textViewShipFacilitiesItemDecks)).setText(facility.getDeckNames());

		return convertView;
	}

}
