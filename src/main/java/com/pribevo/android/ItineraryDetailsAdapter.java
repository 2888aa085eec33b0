/*
 * Fills itinerary rows with the day number, date, port and arrival and departure times. Row views
 * are cached in an ItineraryViewHolder stored as the view's tag. The orientation is captured when
 * the adapter is built, and it decides whether the time labels are full or abbreviated. A missing
 * time hides both the value and its label, but the row still keeps room for them.
 */
package com.pribevo.android;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.android.data.Itinerary;
import com.pribevo.android.data.ItineraryEntry;
import com.pribevo.android.data.StringUtils;

import java.util.Locale;

final class ItineraryDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Itinerary itinerary;
	private String dateFormat;
	private String dayLabel;
	private int orientation;
	
	public ItineraryDetailsAdapter(final Context context, final Itinerary itinerary) {
		inflater = LayoutInflater.from(context);
		this.itinerary = itinerary;
		// The orientation is read only once, so the labels follow the orientation that was in
		// effect when this adapter was created.
		this.orientation = context.getResources().getConfiguration().orientation;
		dayLabel = context.getString(R.string.itineraryDetailsDay);
		dateFormat = context.getString(R.string.itineraryDetailsDateFormat);
	}

	@Override
	public final int getCount() {
		return itinerary.size();
	}

	@Override
	public final Object getItem(int position) {
		return itinerary.getEntry(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItineraryViewHolder holder;

		if (convertView != null) {
			// The holder was attached to the view at creation below, so a recycled view must come
			// from this adapter.
			holder = (ItineraryViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.display_itinerary_details_item, null);

			// The holder keeps a reference back to this adapter.
			holder = new ItineraryViewHolder(this);
			holder.indexView = (TextView) convertView.findViewById(R.id.textViewItineraryItemIndex);
			holder.dateView = (TextView) convertView.findViewById(R.id.textViewItineraryItemDate);
			holder.portView = (TextView) convertView.findViewById(R.id.textViewItineraryItemPort);
			holder.arrivalLabelView = (TextView) convertView.findViewById(R.id.textViewItineraryItemArrivalLabel);
			holder.arrivalView = (TextView) convertView.findViewById(R.id.textViewItineraryItemArrival);
			holder.departureLabelView = (TextView) convertView.findViewById(R.id.textViewItineraryItemDepartureLabel);
			holder.departureView = (TextView) convertView.findViewById(R.id.textViewItineraryItemDeparture);

			convertView.setTag(holder);
		}

		final ItineraryEntry entry = itinerary.getEntry(position);

		// The day label is formatted with Locale.US. The date format below uses the default locale
		// instead.
		holder.indexView.setText(String.format(Locale.US, dayLabel, Integer.valueOf(entry.dayNumber)));
		holder.dateView.setText(String.format(dateFormat, entry.date));
		holder.portView.setText(entry.name);
		
		// Full labels in landscape, abbreviated ones otherwise.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			holder.arrivalLabelView.setText(R.string.itineraryDetailsArrival);
		else
			holder.arrivalLabelView.setText(R.string.itineraryDetailsArrivalAbbr);
		
		// INVISIBLE, unlike GONE, keeps the view's space, so the rows stay aligned. The
		// placeholder time gives the hidden view a size like that of a real time, and when a time
		// exists the views are made visible again, since rows are recycled.
		if (StringUtils.isBlank(entry.arrivalTime)) {
			// If an arrival time was not included.
			holder.arrivalView.setVisibility(View.INVISIBLE);
			holder.arrivalLabelView.setVisibility(View.INVISIBLE);
			holder.arrivalView.setText("88:88 PM");
		} else {
			holder.arrivalView.setVisibility(View.VISIBLE);
			holder.arrivalLabelView.setVisibility(View.VISIBLE);
			holder.arrivalView.setText(entry.arrivalTime);
		}
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			holder.departureLabelView.setText(R.string.itineraryDetailsDeparture);
		else
			holder.departureLabelView.setText(R.string.itineraryDetailsDepartureAbbr);
		
		// This follows the same rule as the arrival time: hide the value and its label but keep
		// their space, using the same placeholder.
		if (StringUtils.isBlank(entry.departureTime)) {
			// If a departure time was not included.
			holder.departureView.setVisibility(View.INVISIBLE);
			holder.departureLabelView.setVisibility(View.INVISIBLE);
			holder.departureView.setText("88:88 PM");
		} else {
			holder.departureView.setVisibility(View.VISIBLE);
			holder.departureLabelView.setVisibility(View.VISIBLE);
			holder.departureView.setText(entry.departureTime);
		}

		return convertView;
	}
}
