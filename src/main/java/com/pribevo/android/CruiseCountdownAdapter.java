/*
 * Feeds a list of Trip objects to a list view, one countdown row each. getView inflates a row only
 * when no recycled view is given, and caches its views in a CruiseCountdownHolder set as the row's
 * tag, so recycled rows skip the lookups. Each row shows duration, destination, ship, description
 * and start date, a marker for app or other bookings, and then either the months, days and hours
 * left or a single message.
 */
package com.pribevo.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.TimeDifference;

import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CruiseCountdownAdapter extends BaseAdapter {
	final CruiseCountdownAll activity;
	private LayoutInflater inflater;
	List items;
	
	public CruiseCountdownAdapter(final CruiseCountdownAll parent, final CruiseCountdownAll context, final List items) {
		activity = parent;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	public final int getCount() {
		return this.items.size();
	}
	
	public final Object getItem(final int position) {
		return this.items.get(position);
	}
	
	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CruiseCountdownHolder holder;
		
		// A non-null convertView was inflated here earlier, so its tag already holds a filled
		// holder.
		if (convertView != null) {
			holder = (CruiseCountdownHolder)convertView.getTag();
		} else {
			convertView = this.inflater.inflate(R.layout.cruise_countdown_all_item, null);
			
			holder = new CruiseCountdownHolder(this);
			holder.line1 = ((TextView)convertView.findViewById(R.id.bookingLineItem1));
			holder.line2 = ((TextView)convertView.findViewById(R.id.bookingLineItem2));
			holder.line3 = ((TextView)convertView.findViewById(R.id.bookingLineItem3));
			holder.marker = ((TextView)convertView.findViewById(R.id.bookingLineItem4));
			holder.months = ((TextView)convertView.findViewById(R.id.textViewCruiseCountdownMonths));
			holder.days = ((TextView)convertView.findViewById(R.id.textViewCruiseCountdownDays));
			holder.hours = ((TextView)convertView.findViewById(R.id.textViewCruiseCountdownHours));
			holder.countdownTable = ((TableLayout)convertView.findViewById(R.id.tableLayoutCruiseCountDown));
			holder.message = ((TextView)convertView.findViewById(R.id.textViewCruiseCountDownMessage));
			
			convertView.setTag(holder);
		}
		
		Trip b = (Trip)this.items.get(position);
		
		holder.line1.setText(String.format(Locale.US, this.activity.getString(R.string.bookingLineItemLine1), Integer.valueOf(b.getDuration()), b.getDestination()));
		holder.line2.setText(String.format(Locale.US, this.activity.getString(R.string.bookingLineItemLine2), b.getShip().name, b.describe(activity)));
		
		Date sailDate = b.getStartDate();
		
		// No locale is passed here, so the date follows the device's default locale.
		holder.line3.setText(String.format(this.activity.getString(R.string.bookingLineItemLine3), sailDate));
		
		holder.marker.setText(b.isAppBooking() ? R.string.cruiseCountdownAllCruiseComMarker : R.string.cruiseCountdownAllOtherMarker);
		
		TimeDifference diff = b.getTimeDifference();
		
		// The under-one-day check runs before the past check, so a trip flagged as both shows the
		// too-close message.
		if (diff.underOneDay) {
			holder.countdownTable.setVisibility(View.GONE);
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(R.string.cruiseCountDownTooCloseMessage);
		} else if (diff.past) {
			holder.countdownTable.setVisibility(View.GONE);
			holder.message.setVisibility(View.VISIBLE);
			holder.message.setText(R.string.cruiseCountDownPastMessage);
		} else {
			// Both visibilities are set each time because a recycled row may still be showing the
			// message instead of the table.
			holder.countdownTable.setVisibility(View.VISIBLE);
			holder.message.setVisibility(View.GONE);
			
			holder.months.setText(Integer.toString(diff.months));
			holder.days.setText(Integer.toString(diff.days));
			holder.hours.setText(Integer.toString(diff.hours));
		}
		
		return convertView;
	}
}
