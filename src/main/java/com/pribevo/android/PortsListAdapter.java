/*
 * Turns page.portsInfoList into two-line rows, with the name above the formatted address. Each
 * call reads the page's field again, so the list shows whatever the page holds at the next redraw.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribevo.android.data.Port;

/**
 * One row per port of page.portsInfoList: its name and address.
 */
final class PortsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	final PortsListDisplay page;

	public PortsListAdapter(final PortsListDisplay page, final Context context) {
		this.page = page;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return page.portsInfoList.count();
	}

	@Override
	public final Object getItem(int position) {
		return page.portsInfoList.getPort(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are just positions, so a row's id changes when the list changes.
		return (long) position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as it is, and both of its text views are set again below
			// for the new port.
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, null);
		}

		Port port = page.portsInfoList.getPort(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(port.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(port.getFormattedAddress());

		return convertView;
	}
}
