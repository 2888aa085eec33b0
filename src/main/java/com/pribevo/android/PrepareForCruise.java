/*
 * Menu screen whose three button handlers each start another activity, for cruise tips, the FAQ
 * menu and the packing list, with no extras.
 */
package com.pribevo.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PrepareForCruise extends BaseActivity
{
    /**
     * The View parameter is unused; the public void method(View) signature is the form Android's
     * layout onClick attribute expects.
     */
    public void cruiseTipsButtonClicked(View view)
    {
        Intent intent = new Intent(PrepareForCruise.this, DisplayCruiseTips.class);
        startActivity(intent);
    }

    public void faqButtonClicked(View view)
    {
        Intent intent = new Intent(this, DisplayFAQMenu.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepare_for_cruise);
    }

    public void packingListButtonClicked(View view)
    {
        Intent intent = new Intent(this, DisplayPackingList.class);
        startActivity(intent);
    }
}
