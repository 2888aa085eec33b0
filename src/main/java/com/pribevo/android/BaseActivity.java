package com.pribevo.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. Keeps the dialog that is showing, and forgets it once it is dismissed.
 */
public class BaseActivity extends FragmentActivity implements DialogInterface.OnDismissListener
{
	Dialog dialog;
	
	@Override
	public void onDismiss(final DialogInterface dismissed)
	{
		dialog = null;
	}
}
