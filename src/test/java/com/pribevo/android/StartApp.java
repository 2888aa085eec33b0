package com.pribevo.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: brings up the feed stand-in, opens MainMenuPage under Robolectric (the
 * app's host here) and prints what the main menu shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void openMainMenu() {
		FeedStandIn.start();
		final MainMenuPage menu = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		System.out.println("== " + menu.getTitle() + " - main menu ==");
		for (final String label : buttonLabels(menu))
			System.out.println("[ " + label + " ]");
		System.out.println("Saved cruises: " + ((CruiseComApplication) menu.getApplication()).bookings.size());
	}

	static List<String> buttonLabels(final Activity activity) {
		final List<String> labels = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), labels);
		return labels;
	}

	private static void collect(final View view, final List<String> labels) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE)
			labels.add(((Button) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), labels);
	}
}
