/*
 * Confirmation screen started after a successful deals registration, whose home button starts
 * MainMenuPage.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class RegisterForDealsSuccess extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_for_deals_success);
	}

	public void registerForDealsSuccessHomeButtonClicked(View view)
	{
		// No intent flags are set, so the menu opens as a new activity on top of this one.
		Intent intent = new Intent(RegisterForDealsSuccess.this,MainMenuPage.class);
		startActivity(intent);		
	}
}
