/*
 * Robolectric tests of the hot deals screen and of ImageDownloader, run against the feed server
 * FeedStandIn starts once per class on localhost:8765. One test opens the screen from the main
 * menu, waits with UiWait for the list, checks each row's text fields and logo, and checks the
 * intent an item click starts. Another stops the server to see the error dialog and restarts it in
 * finally, so later tests still reach it. The third walks one logo URL through download, memory
 * and file reuse, eviction by newer images, and clearing after an idle hour.
 */
package com.pribevo.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pribevo.android.data.ImageDownloader;

import java.io.File;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Job: hot deals from the main menu; ImageDownloader's cache tiers and redirect under the logos. */
@RunWith(RobolectricTestRunner.class)
public class HotDealsJobTest {
	@Before
	public void realFiles() {
		// as on a device: a missing file decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	@BeforeClass
	public static void feed() {
		// Class-level, so the server is up for every test; unreachableFeedShowsErrorDialog stops
		// it and restarts it itself.
		FeedStandIn.start();
	}

	@AfterClass
	public static void stopFeed() {
		FeedStandIn.stop();
	}

	private static Bitmap shown(View view) {
		// Returns null both when the ImageView has no drawable and when its drawable is not a
		// bitmap, so callers can poll until an image arrives.
		return ((ImageView) view).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap() : null;
	}

	private static String row(View row) {
		String s = "";
		// Builds one pipe-terminated cell per field in this fixed order and writes '-' for any
		// field not VISIBLE; e.g. a row showing only title and ship gives 'T|S|-|-|-|'.
		for (int id : new int[] { R.id.hotDealTitle, R.id.hotDealShipName, R.id.hotDealTitleHype, R.id.hotDealAmenities, R.id.hotDealsDisclaimer })
			s += row.findViewById(id).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(id)).getText() + "|" : "-|";
		return s;
	}

	@Test
	public void listsDealsWithLogosAndOpensOne() {
		// Resets the static loader field, so a loader set by another test in the same JVM is not
		// carried into this one.
		DisplayHotDeals.imageLoader = null;
		ActivityController<DisplayHotDeals> controller = Robolectric.buildActivity(DisplayHotDeals.class, FromMainMenu.open("Hot deals")).create();
		DisplayHotDeals page = controller.get();
		assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarHotDeals).getVisibility());
		controller.start().resume().visible();
		// The list appears only after the feed is loaded, so UiWait polls until the adapter is
		// set.
		UiWait.until(() -> page.getListAdapter() != null);
		assertEquals(View.GONE, page.findViewById(R.id.progressBarHotDeals).getVisibility());
		ListAdapter adapter = page.getListAdapter();
		assertEquals(3, adapter.getCount());
		View[] rows = { adapter.getView(0, null, null), adapter.getView(1, null, null), adapter.getView(2, null, null) };
		assertEquals("7 nights, Western Caribbean|Bluewater Aurora from $699|Save 30%|\u2022 Free drinks package\n\u2022 Onboard credit|"
				+ "Per person, double occupancy. Taxes extra.|", row(rows[0]));
		assertEquals("Atlantic Isles by air and sea|10 nights from $1,299|-|-|-|", row(rows[1]));
		assertEquals("5 nights, Island Hopping|Northstar Vega from $459|-|\u2022 Kids sail free|Limited cabins.|", row(rows[2]));
		// Logos arrive one at a time, so each row's icon is awaited separately.
		for (View row : rows)
			UiWait.until(() -> shown(row.findViewById(R.id.cruiseLineIcon)) != null);
		// The downloaded logo is also written as a file in the screen's cache directory.
		assertTrue(new File(page.getCacheDir(), "logo-bluewater.png").length() > 0);

		// Position 1 is the second deal, whose page URL ends in /deals/2.
		page.getListView().performItemClick(null, 1, 0);
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewPage.class.getName(), web.getComponent().getClassName());
		assertEquals("http://localhost:8765/deals/2", web.getStringExtra("com.pribevo.intent.extra.WEB_VIEW_URL"));
	}

	@Test
	public void unreachableFeedShowsErrorDialog() {
		// Stops the class-wide server; finally restarts it even if an assertion fails.
		FeedStandIn.stop();
		try {
			DisplayHotDeals page = Robolectric.buildActivity(DisplayHotDeals.class).setup().get();
			// page.dialog becomes non-null once the failed load has shown its alert.
			UiWait.until(() -> page.dialog != null);
			assertEquals(page.getString(R.string.hotDealsErrorMessage), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			FeedStandIn.start();
		}
	}

	private static ImageView show(ImageDownloader loader, String url, String path) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The path, when not null, names the file the image is kept in; tests pass null where only
		// the in-memory tiers are meant.
		loader.displayImage(url, view, path, 0xFF000000, 1F);
		return view;
	}

	/** A redirect is followed; then memory, the soft tier (after 20 newer), the file; an idle hour clears all but the file. */
	@Test
	public void redirectAndCacheTiers() {
		ImageDownloader loader = new ImageDownloader("test");
		String url = "http://localhost:8765/images/moved-logo-northstar.png?tiers";
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tiers.png");
		File none = new File(file.getParent(), "none.png");
		// Both downloads start before either is awaited; the second URL has no image on the
		// server.
		ImageView first = show(loader, url, file.getPath()), missing = show(loader, "http://localhost:8765/images/none.png", none.getPath());
		// Nothing is shown synchronously; the bitmap is set later.
		assertNull(shown(first));
		UiWait.until(() -> shown(first) != null && missing.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, shown(first).getWidth());
		assertNull(shown(missing));
		assertFalse("a failed download leaves no file", none.exists());
		// A second request for the same URL without a path returns the very same Bitmap object.
		assertSame(shown(first), shown(show(loader, url, null)));
		// Each newer image is awaited before the next starts, so the twenty loads finish in order.
		for (int i = 0; i < 20; i++) {
			ImageView newer = show(loader, "http://localhost:8765/images/swatch.png?" + i, null);
			UiWait.until(() -> shown(newer) != null);
		}
		// A loader with another name still gets the same Bitmap, so this tier is shared between
		// loader instances.
		assertSame(shown(first), shown(show(new ImageDownloader("other"), url, null)));
		// Advancing the main looper by an hour lets the idle clearing run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		// With memory cleared and no file path given, no bitmap is shown right away.
		assertNull(shown(show(new ImageDownloader("other"), url, null)));
		// Given the file path again, the image is shown at once from the saved file, still 48
		// pixels wide.
		assertEquals(48, shown(show(loader, url, file.getPath())).getWidth());
	}
}
