package com.pribevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Jobs: about us from the main menu; WebViewPage with a URL (its description: BlogJobTest). */
@RunWith(RobolectricTestRunner.class)
public class AboutUsAndWebViewJobTest {
	@Test
	public void aboutUsLinksPhoneAndSiteAndSizesImage() {
		DisplayAboutUs page = Robolectric.buildActivity(DisplayAboutUs.class, FromMainMenu.open("About us")).setup().get();
		TextView text = (TextView) page.findViewById(R.id.textViewAboutUsText);
		// The year is read at run time, so the check matches whichever year the test runs in.
		assertTrue(text.getText().toString().contains("© " + Calendar.getInstance().get(Calendar.YEAR) + " "));
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		// Joining the first two spans checks both the URLs and their order, the phone link before
		// the site link.
		assertEquals("tel:18005550100 http://localhost:8765", links[0].getURL() + " " + links[1].getURL());
		// app_about_us.png is 64 x 32: the screen's width less 10 px, height in proportion
		ViewGroup.LayoutParams size = page.findViewById(R.id.imageViewAboutUs).getLayoutParams();
		assertEquals(page.getWindowManager().getDefaultDisplay().getWidth() - 10, size.width);
		// The image is 64 by 32, so the height is half the width by integer division. Example: a
		// 480 px screen gives width 470 and height 235.
		assertEquals(size.width / 2, size.height);
	}

	private static ShadowWebView web(WebViewPage page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	@Test
	public void webViewShowsUrlStepsBackAndKeepsTheLastPage() {
		String deal = "http://localhost:8765/deals/";
		ActivityController<WebViewPage> controller = Robolectric.buildActivity(WebViewPage.class,
				new Intent().putExtra("com.pribevo.intent.extra.WEB_VIEW_URL", deal + 1)).setup();
		WebViewPage page = controller.get();
		assertEquals(deal + 1, web(page).getLastLoadedUrl());
		View progress = page.findViewById(R.id.webViewProgressBar);
		WebViewClient client = web(page).getWebViewClient();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// Set before onPageStarted so that the bar is expected to become visible.
		page.showProgress = true;
		client.onPageStarted(view, deal + 1, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(view, deal + 1);
		assertEquals(View.GONE, progress.getVisibility());

		// a link loads in place and is the page kept across a recreate
		client.shouldOverrideUrlLoading(view, deal + 2);
		page = controller.recreate().get();
		assertEquals(deal + 2, web(page).getLastLoadedUrl());

		// History is seeded by hand. From entry 2 the first back goes to entry 1, and the next
		// back, with nothing earlier, finishes the activity.
		web(page).pushEntryToHistory(deal + 1);
		web(page).pushEntryToHistory(deal + 2);
		page.onBackPressed();
		assertEquals(deal + 1, ((WebView) page.findViewById(R.id.webview)).getUrl());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
