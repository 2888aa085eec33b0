/*
 * Shows a ship's decks as list rows, taking the deck list from ShipInfo once in the constructor.
 * Each row is inflated from ship_decks_item or reused from a recycled view. It gets the deck's
 * name, and its thumbnail is loaded through ImageLoader with Color.BLACK and the screen density.
 */
package com.pribevo.android;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevo.android.data.ImageLoader;
import com.pribevo.android.data.ShipDeck;
import com.pribevo.android.data.ShipInfo;

import java.util.List;

/**
 * One row per deck, in getDeckList() order, so a row position is the deck index.
 */
final class ShipDecksAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	private float density;

	public ShipDecksAdapter(Context context, ShipInformationDecks page, ShipInfo shipInfo) {
		inflater = LayoutInflater.from(context);
		items = shipInfo.getDeckList();
		// Density comes from the page's resources, not from the context, and is passed to
		// ImageLoader for every row.
		density = page.getResources().getDisplayMetrics().density;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position gives null here, while getView indexes the list directly.
		return (position >= 0 && position < items.size() ? items.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and both its name and its image are set again below.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.ship_decks_item, null);

		ShipDeck deck = (ShipDeck) items.get(position);
		((TextView) convertView.findViewById(R.id.textViewShipDecksItemName)).setText(deck.name);
		ImageLoader.load(deck.thumbnailUrl, (ImageView) convertView.findViewById(R.id.imageViewShipDecksItem), Color.BLACK, density);

		return convertView;
	}

}
