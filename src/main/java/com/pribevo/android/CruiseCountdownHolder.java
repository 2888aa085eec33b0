/*
 * Caches one countdown row's views so the adapter looks them up once per inflated row; the adapter
 * reference is only stored.
 */
package com.pribevo.android;

import android.widget.TableLayout;
import android.widget.TextView;

final class CruiseCountdownHolder  {
	TableLayout countdownTable;
	TextView days;
	TextView hours;
	TextView line1;
	TextView line2;
	TextView line3;
	TextView marker;
	TextView message;
	TextView months;
	
	final CruiseCountdownAdapter adapter;
	
	CruiseCountdownHolder(final CruiseCountdownAdapter parent) {
		adapter = parent;
	}
}
