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
 * Shows list.checkItems as multiple-choice rows, reading the list live on every call.
 */
final class CruiseCheckListAdapter extends BaseAdapter implements Filterable
{
	private LayoutInflater inflater;
	final DisplayCruiseCheckList list;
	
	public CruiseCheckListAdapter(final DisplayCruiseCheckList my, final Context context)
	{
		super();
		list = my;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() 
	{
		return list.checkItems.size();
	}

	@Override
	public final Filter getFilter() 
	{
		// Declares Filterable but has no filter.
		return null;
	}

	@Override
	public final Object getItem(int position) 
	{
		return list.checkItems.get(position);
	}

	@Override
	public final long getItemId(int position) 
	{
		// Items must be EmailCheckItem; the item's id is the row id.
		return ((EmailCheckItem) list.checkItems.get(position)).id;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) 
	{
		View result = convertView;
		
		if (result == null)
		{
			// This platform layout's root is a CheckedTextView, which the casts below rely on.
			result = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, null);
		}
		
		EmailCheckItem item = (EmailCheckItem) list.checkItems.get(position);
		
		((CheckedTextView)result).setText(item.name);
		((CheckedTextView)result).setChecked(item.emailChecked);
		((CheckedTextView)result).setTextAppearance(list, R.style.TextAppearance_Medium);
		((CheckedTextView)result).setTextColor(list.getResources().getColor(android.R.color.black));
		
        return result;
	}
}
