package com.pribevo.android;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;

/**
 * Base of the app's list screens. Keeps the dialog that is showing, and forgets it once it is dismissed.
 */
public class BaseListActivity extends ListActivity implements DialogInterface.OnDismissListener
{
	Dialog dialog;
	
	@Override
	public void onDismiss(final DialogInterface dismissed)
	{
		dialog = null;
	}
}
