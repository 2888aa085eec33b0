/*
 * Drives the blog screen end to end against FeedStandIn, which is started once for the class and
 * stopped after it. BlogSummaryPage is built with the intent FromMainMenu.open gives for "Blog",
 * and UiWait polls until the list adapter is set, because the feed loads off the main thread. The
 * test then checks the first row's title, date and image, taps the row, and expects the progress
 * bar while the post loads. It also expects a WebViewPage intent carrying the post's HTML, and an
 * error dialog after a failing post download.
 */
package com.pribevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Job: the blog from the main menu; a tapped post is downloaded and shown in WebViewPage as its description. */
@RunWith(RobolectricTestRunner.class)
public class BlogJobTest {
	@BeforeClass
	public static void feed() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void stopFeed() {
		FeedStandIn.stop();
	}

	@Test
	public void listsPostsAndOpensOne() {
		// With invalid data disallowed, bytes that are not a real image decode to null, so the
		// drawable only becomes a BitmapDrawable 80 pixels wide if the downloaded image really
		// decoded.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		BlogSummaryPage page = Robolectric.buildActivity(BlogSummaryPage.class, FromMainMenu.open("Blog")).setup().get();
		UiWait.until(() -> page.getListAdapter() != null);
		ListAdapter posts = page.getListAdapter();
		assertEquals(3, posts.getCount());
		View row = posts.getView(0, null, page.getListView());
		assertEquals("Packing light for a week at sea", ((TextView) row.findViewById(R.id.blogItemTitle)).getText().toString());
		assertEquals("Mon, 14 Dec 2026 09:00:00 +0000", ((TextView) row.findViewById(R.id.blogItemDate)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.blogItemImage);
		UiWait.until(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(80, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// A null view with position 0 and id 0 is enough to reach the list's click listener; the
		// bar is checked at once, before the post download ends.
		page.getListView().performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarBlog).getVisibility());
		UiWait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
		assertEquals("<h1 class=\"entry-title\">Packing light for a week at sea</h1><div class=\"author\">By Mia Harlow</div>"
				+ "<div class=\"entry-date\">Published on December 14, 2026</div><p>A week on board needs less than you think.</p>"
				+ "<p>Pack layers, one smart outfit and comfortable shoes.</p>", web.getStringExtra("com.pribevo.intent.extra.WEB_VIEW_DESCRIPTION"));
		// By the time WebViewPage has been started, the bar must be hidden again.
		assertEquals(View.GONE, page.findViewById(R.id.progressBarBlog).getVisibility());
		// The description extra reaches the WebView wrapped in a bare html, head and body page, so
		// only the start of the loaded data is compared.
		WebViewPage shown = Robolectric.buildActivity(WebViewPage.class, web).setup().get();
		assertTrue(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.startsWith("<html><head><title></title></head><body><h1 class=\"entry-title\">Packing light"));

		// The downloader is run directly on a post address for which the page ends up showing the
		// blog post error message; the wait ends once the page holds a dialog.
		new BlogPostDownloader(page).execute(new String[] { "http://localhost:8765/blog/post/9" });
		UiWait.until(() -> page.dialog != null);
		assertEquals(page.getString(R.string.blogPostErrorMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
