/*
 * Adapts the category list of one ShipDeck into rows of two kinds that share a single layout:
 * group headers and colour-coded categories. The title of a header is picked by a chain of type
 * checks. Because recycled views can come from either kind of row, every row sets its text,
 * typeface and swatch in full.
 */
package com.pribevo.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.android.data.ShipCategory;
import com.pribevo.android.data.ShipDeck;

import java.util.List;

/**
 * Rows of deck.getCategories(): a header constant (hasNoDecks()) shows its cabin type group title,
 * any other row its code and title beside its colour swatch.
 */
final class ShipDeckCategoriesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;

	public ShipDeckCategoriesAdapter(Context context, ShipDeck deck) {
		inflater = LayoutInflater.from(context);
		items = deck.getCategories();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position out of range gives null instead of an exception, unlike getView, which reads
		// the list directly.
		return (position >= 0 && position < items.size() ? items.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.ship_deck_categories_item, null);

		ShipCategory category = (ShipCategory) items.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.textViewShipDeckCategoriesItem);
		View swatch = convertView.findViewById(R.id.imageViewShipDeckCategoriesItemColor);

		if (category.hasNoDecks()) {
			int titleId;
			// The type checks run in this order, so a category for which several of them hold gets
			// the first matching title.
			if (category.isTopType())
				titleId = R.string.shipInfoCabinTypeTop;
			else if (category.isSecondType())
				titleId = R.string.shipInfoCabinTypeSecond;
			else if (category.isThirdType())
				titleId = R.string.shipInfoCabinTypeThird;
			else
				titleId = R.string.shipInfoCabinTypeOther;
			text.setText(titleId);
			// A recycled view may have been either kind of row, so both branches set the typeface
			// and the swatch visibility. Without this, a header's bold text or hidden swatch would
			// carry over into a category row.
			text.setTypeface(null, Typeface.BOLD);
			swatch.setVisibility(View.GONE);
		} else {
			// category.code fills the template's first placeholder and category.title the second.
			text.setText(String.format(inflater.getContext().getString(R.string.shipInfoCategoryNameTemplate), category.code, category.title));
			text.setTypeface(null, Typeface.NORMAL);
			swatch.setVisibility(View.VISIBLE);
			// No colour given leaves the swatch transparent.
			swatch.setBackgroundColor(category.colorRgb != null ? category.colorRgb.intValue() : Color.TRANSPARENT);
		}

		return convertView;
	}

}
