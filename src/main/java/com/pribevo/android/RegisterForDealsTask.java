/*
 * Sends an HttpRequest built from the added parameters in the background, then passes the response
 * and any error to RegisterForDeals.handleRegistrationResult.
 */
package com.pribevo.android;

import android.os.AsyncTask;
import android.util.Log;

import com.pribevo.android.data.HttpRequest;

/**
 * Posts the subscription form off the UI thread and hands the reply, or the failure, to
 * RegisterForDeals.handleRegistrationResult.
 */
final class RegisterForDealsTask extends AsyncTask<String, Void, String> {
	private Exception error = null;
	private final HttpRequest request = new HttpRequest();
	
	final RegisterForDeals deals;
	
	RegisterForDealsTask(final RegisterForDeals parent) {
		deals = parent;
	}
	
	/**
	 * Call this before execute, because doInBackground sends the request with only the parameters
	 * added up to then.
	 */
	final void addParameter(String key, String value) {
		request.addParam(key, value);
	}
	
	@Override
	protected final String doInBackground(String... url) {
		String response = null;
		
		try {
			response = request.execute(url);
		} catch (final Exception e) {
			Log.w(getClass().getName(), e);
			error = e;
		}
		
		// On failure, response stays null and error is set, and the handler receives both.
		return response;
	}
	
	@Override
	protected final void onPostExecute(String response) {
		RegisterForDeals.handleRegistrationResult(deals, response, error);
	}
}
