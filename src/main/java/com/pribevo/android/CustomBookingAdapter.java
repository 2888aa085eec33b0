/*
 * Supplies rows of custom bookings to a list view. Each row shows destination with duration,
 * cruise line, ship, itinerary and sail date. Both format templates are read from resources once,
 * in the constructor. Rows are recycled through a CustomBookingHolder stored as the view tag.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.android.data.CustomBooking;

import java.util.List;
import java.util.Locale;

final class CustomBookingAdapter extends BaseAdapter {
	private List bookings;
	private String destinationTemplate;
	private LayoutInflater inflater;
	private String sailDateTemplate;
	
	public CustomBookingAdapter(final Context context, final List bookingList) {
		this.inflater = LayoutInflater.from(context);
		this.bookings = bookingList;
		this.destinationTemplate = context.getString(R.string.customBookingDestinationTemplate);
		this.sailDateTemplate = context.getString(R.string.customBookingSailDateTemplate);
	}
	
	public final int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return this.bookings == null ? 0 : this.bookings.size();
	}
	
	public final Object getItem(int position) {
		return this.bookings == null ? null : bookings.get(position);
	}
	
	public final long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the booking.
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		CustomBookingHolder holder;
		
		if (convertView != null) {
			holder = (CustomBookingHolder)convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.custom_bookings_list_item, null);
			
			holder = new CustomBookingHolder(this);
			holder.destination = ((TextView)convertView.findViewById(R.id.textViewCustomBookingItemDestination));
			holder.cruiseLineName = ((TextView)convertView.findViewById(R.id.textViewCustomBookingItemCruiseLineName));
			holder.shipName = ((TextView)convertView.findViewById(R.id.textViewCustomBookingItemShipName));
			holder.sailDate = ((TextView)convertView.findViewById(R.id.textViewCustomBookingItemSailDate));
			holder.itinerary = ((TextView)convertView.findViewById(R.id.textViewCustomBookingItemItinerary));
			convertView.setTag(holder);
		}
		
		// Only positions inside the list fill the row; otherwise the view comes back holding
		// whatever text it already had.
		if (this.bookings != null && position < this.bookings.size() && position >= 0) {
			CustomBooking b = (CustomBooking)this.bookings.get(position);
			
			holder.destination.setText(String.format(Locale.US, this.destinationTemplate, Integer.valueOf(b.getDuration()), b.getDestination()));
			holder.cruiseLineName.setText(b.getOperator().name);
			holder.shipName.setText(b.getShip().name);
			// The inflater's context is used here because the adapter keeps no context of its own.
			holder.itinerary.setText(b.describe(this.inflater.getContext()));
			// No locale is passed here, so the sail date follows the device's default locale.
			holder.sailDate.setText(String.format(this.sailDateTemplate, b.getStartDate()));
		}
		
		return convertView;
	}
}
