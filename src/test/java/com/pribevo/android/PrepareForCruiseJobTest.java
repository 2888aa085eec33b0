/*
 * Drives the prepare-for-cruise screens under Robolectric. Each click handler is called directly
 * with a null view. open then takes the intent that handler started from the shadow, checks its
 * target class and builds the next screen from it. shown reads the HTML last passed to the page's
 * WebView through loadDataWithBaseURL, so the assertions match markup such as li and body tags
 * rather than rendered text.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: prepare for cruise from the main menu - the tips text, and the FAQ questions with their answers. */
@RunWith(RobolectricTestRunner.class)
public class PrepareForCruiseJobTest {
	@Test
	public void showsTipsAndAnswersTheTappedQuestion() {
		final MainMenuPage main = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		main.prepareForCruiseButtonClicked(null);
		final PrepareForCruise prepare = Robolectric.buildActivity(PrepareForCruise.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		prepare.cruiseTipsButtonClicked(null);
		final Activity tips = open(prepare, DisplayCruiseTips.class);
		assertTrue(shown(tips).contains("<li>Arrive at the port a few hours before departure.</li>"));

		prepare.faqButtonClicked(null);
		final DisplayFAQMenu faq = (DisplayFAQMenu) open(prepare, DisplayFAQMenu.class);
		final ListView questions = faq.getListView();
		assertEquals(5, questions.getAdapter().getCount());
		assertEquals("Is food included in the fare?", questions.getAdapter().getItem(2));
		// Position 2 is the food question asserted just above. The id argument repeats the
		// position, and the null view is handed as is to the list's item click listener.
		questions.performItemClick(null, 2, 2);
		final Activity answer = open(faq, WebViewPage.class);
		assertTrue(shown(answer).contains("<body>Meals in the main dining room and buffet are included."));
	}

	/**
	 * getNextStartedActivity also removes the intent from the shadow's queue, so each call
	 * consumes exactly one started screen.
	 */
	private static Activity open(final Activity from, final Class<? extends Activity> expected) {
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private static String shown(final Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}
}
