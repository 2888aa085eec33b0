/*
 * Row ids come from each item's EmailCheckItem id, and rows reuse the recycled view passed in.
 * Filtering is declared through Filterable, but getFilter supplies no Filter and returns null.
 */
package com.pribevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.pribevo.android.data.EmailCheckItem;

/**
 * Shows page.checkItems as multiple-choice rows, reading the list live on every call.
 */
final class CruiseCheckListAdapter extends BaseAdapter implements Filterable
{
	private LayoutInflater inflater;
	final DisplayCruiseCheckList page;
	
	public CruiseCheckListAdapter(final DisplayCruiseCheckList page, final Context context)
	{
		super();
		this.page = page;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() 
	{
		return page.checkItems.size();
	}

	@Override
	public final Filter getFilter() 
	{
		return null;
	}

	@Override
	public final Object getItem(int position) 
	{
		return page.checkItems.get(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		// Every element of page.checkItems must be an EmailCheckItem, or this cast throws
		// ClassCastException.
		return ((EmailCheckItem) page.checkItems.get(position)).id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View result = convertView;
		
		if (result == null)
		{
			// The platform multiple-choice row has a CheckedTextView as its root, and the casts
			// below depend on that.
			result = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
		}
		
		// A recycled row still shows its last item, so every property is set again, including the
		// checked state. The color is set after the text appearance so that black overrides any
		// color the style carries.
		EmailCheckItem item = (EmailCheckItem) page.checkItems.get(position);
		
		((CheckedTextView)result).setText(item.name);
		((CheckedTextView)result).setChecked(item.emailChecked);
		((CheckedTextView)result).setTextAppearance(page, R.style.TextAppearance_Medium);
		((CheckedTextView)result).setTextColor(page.getResources().getColor(android.R.color.black));
		
        return result;
	}
}
