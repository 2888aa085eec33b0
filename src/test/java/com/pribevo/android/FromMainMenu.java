/*
 * Finds a button on a Robolectric-built screen by its visible text, clicks it, and returns the
 * intent that screen then asked to start; open does this on a freshly set-up main menu.
 */
package com.pribevo.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Test helper: clicks a screen's button by its label and returns the screen it starts. */
final class FromMainMenu {
	static Intent open(String label) {
		return click(Robolectric.buildActivity(MainMenuPage.class).setup().get(), label);
	}

	static Intent click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Stops at the first Button whose click is handled; if none matches, the returned intent
		// is null.
		for (View view : found)
			if (view instanceof Button && view.performClick())
				break;
		return shadowOf(activity).getNextStartedActivity();
	}
}
