/*
 * Builds the packing list from resources: the group titles, each group's items and one expanded
 * flag per group, with every group starting closed. A tap flips the flag at that position and
 * redraws the list. The e-mail button sends the adapter's toString text.
 */
package com.pribevo.android;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The packing list: groups that open and close on a tap, which can be sent by e-mail.
 */
public class DisplayPackingList extends BaseListActivity {

	private PackingListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_packing_list);
		Resources res = getResources();
		List titles = Arrays.asList(res.getStringArray(R.array.packingListGroups));
		// Each entry of packingListGroupItems is the array of items of the group with the same index
		TypedArray groups = res.obtainTypedArray(R.array.packingListGroupItems);
		List details = new ArrayList();
		List expanded = new ArrayList();
		for (int i = 0; i < groups.length(); i++) {
			// getResourceId returns 0 when an entry is not a resource, and getStringArray(0) then
			// throws Resources.NotFoundException. packingListGroups must list the titles in the
			// same number and order as these groups.
			details.add(Arrays.asList(res.getStringArray(groups.getResourceId(i, 0))));
			expanded.add(Boolean.FALSE);
		}
		// A TypedArray must be recycled after use, and every read from groups is done before this
		// line.
		groups.recycle();
		adapter = new PackingListAdapter(this, this, titles, details, expanded);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position is used directly as the group index into expanded.
		adapter.expanded.set(position, Boolean.valueOf(!(Boolean) adapter.expanded.get(position)));
		adapter.notifyDataSetChanged();
	}

	public void emailButtonClicked(View view) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.displayPackingListTitle));
		intent.putExtra(Intent.EXTRA_TEXT, adapter.toString());
		startActivity(Intent.createChooser(intent, getString(R.string.sendByEmailChooserTitle)));
	}
}
