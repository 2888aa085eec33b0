/*
 * Fills the about text from a format resource with a phone number, a web address and the current
 * year, and makes web addresses and phone numbers in it clickable. The image is then sized to keep
 * the drawable's aspect ratio, based on the full display size and the current orientation.
 */
package com.pribevo.android;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Display;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DisplayAboutUs extends BaseActivity
{

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_about_us);
        
        TextView aboutUsText = (TextView)findViewById(R.id.textViewAboutUsText);
        // The year is formatted with Locale.US, so its digits do not depend on the device locale.
        String aboutUs = getString(R.string.aboutUsText, getString(R.string.cruiseComPhoneNumber), getString(R.string.cruiseComWebSiteUrl), new SimpleDateFormat("yyyy", Locale.US).format(new Date()));
        aboutUsText.setText(aboutUs);
        Linkify.addLinks(aboutUsText, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no bitmap is allocated; outWidth and outHeight are
        // enough for the ratio.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.app_about_us, options);
        float proportion = (float)options.outWidth / options.outHeight; // width / height

        Display display = getWindowManager().getDefaultDisplay();
        // These are the whole display's pixel sizes, not the space left inside the layout.
        int sw = display.getWidth();
        int sh = display.getHeight();
        int w, h;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the image takes three fifths of the screen height, and the width
            // follows the ratio; for example, a 480 px high screen gives h = 288, and a 2:1 image
            // gets w = 576.
            h = sh * 3 / 5;
          w = Math.round(h * proportion);
        } else {
            w = sw - 10; // Stretch to the available width, leaving 5 px on each side
            // For example, a 320 px wide screen gives w = 310, and a 2:1 image gets h =
            // round(155.0) = 155.
            h = Math.round(w / proportion);
        }

        ImageView image = (ImageView)findViewById(R.id.imageViewAboutUs);
        // Set before the first layout pass, so the view is measured with these sizes from the
        // start.
        image.getLayoutParams().width = w;
        image.getLayoutParams().height = h;
    }
    
}
