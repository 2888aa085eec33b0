/*
 * Backs an expandable packing list with three lists kept in parallel by position: titles, details
 * (each a list of strings) and expanded flags (Boolean). All three must have the same length.
 * Because the details and expanded lists are package-visible and read on every getView call,
 * changing a flag and refreshing the list opens or closes that row. toString renders the same data
 * as plain text.
 */
package com.pribevo.android;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class PackingListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List titles;

	final DisplayPackingList page;
	List details;
	List expanded;

	public PackingListAdapter(final DisplayPackingList page, final Context context, final List titles, final List details,
			final List expanded) {
		super();
		this.page = page;
		inflater = LayoutInflater.from(context);
		this.details = details;
		this.titles = titles;
		this.expanded = expanded;
	}

	@Override
	public final int getCount() {
		return titles.size();
	}

	@Override
	public final Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Duplicate titles give duplicate ids, since the id is the title's hash.
		return ((String) titles.get(position)).hashCode();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View result = convertView;
		TextView title, content;

		if (result == null) {
			result = inflater.inflate(R.layout.display_packing_list_item, null);
		}

		// No view holder is used here, so both views are looked up on every call.
		title = (TextView) result.findViewById(R.id.displayPackingListItemTitle);
		content = (TextView) result.findViewById(R.id.displayPackingListItemContents);
		title.setText((CharSequence) titles.get(position));

		// A null flag throws NullPointerException when it is unboxed.
		if ((Boolean) expanded.get(position)) {
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expander_ic_maximized, 0);
			content.setVisibility(View.VISIBLE);

			List detail = (List) (details.get(position));
			StringBuilder b = new StringBuilder("");

			for (String d : (List<String>) detail) {
				// Example: ["Hat"] gives "&nbsp;&bull;&nbsp;Hat<br />". The trailing break is
				// kept.
				b.append("&nbsp;&bull;&nbsp;").append(d).append("<br />");
			}

			content.setText(Html.fromHtml(b.toString()));
			
		} else {
			// A collapsed row hides its content view but leaves the old text in it.
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.expander_ic_minimized, 0);
			content.setVisibility(View.GONE);
		}

		return result;
	}

	/**
	 * This builds plain text with each title, its items as " - " lines and a blank line. For
	 * example, "Beach" with ["Hat"] gives "Beach\n - Hat\n\n".
	 */
	@Override
	public final String toString() {
		int i;
		StringBuilder b = new StringBuilder("");

		for (i = 0; i < titles.size(); i++) {
			b.append((String) (titles.get(i))).append('\n');

			for (String s : (List<String>) (details.get(i))) {
				b.append(" - ").append(s).append('\n');
			}

			b.append('\n');
		}

		return b.toString();
	}
}
