/*
 * Walks the ship information screens under Robolectric against the local feed, which is started
 * once for the class. Screens are chained the same way throughout: a click, then next takes the
 * started intent from the shadow, checks its target class and builds that activity from it. rows,
 * text, title and click read or drive views by id or by label. Data arrives in the background, so
 * every check on downloaded content first waits in UiWait.until. Several tests recreate an
 * activity to check that selections, downloaded data and the error dialog survive a configuration
 * change.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.CruiseLine;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.ShipsCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Ship information jobs: pick a ship, its menu, decks, dining and public areas, ratings and profile. */
@RunWith(RobolectricTestRunner.class)
public class ShipInformationJobTest {
	/**
	 * Prefix shared by every intent extra key used here, giving keys such as X + "SHIP_INFO_SHIP".
	 */
	private static final String X = "com.pribevo.intent.extra.";
	/**
	 * Order of the list built by enabled: profile, ratings, dining, public areas, deck plans. A
	 * result of "[true, false, false, false, false]" therefore means only the profile button is
	 * on.
	 */
	private static final int[] MENU_BUTTONS = { R.id.buttonShipInfoMenuShipProfile, R.id.buttonShipInfoMenuRatings,
			R.id.buttonShipInfoMenuDining, R.id.buttonShipInfoMenuPublicAreas, R.id.buttonShipInfoMenuDeckPlans };

	@BeforeClass
	public static void up() {
		FeedStandIn.start();
	}

	@AfterClass
	public static void down() {
		FeedStandIn.stop();
	}

	@Test
	public void picksAShip() {
		final MainMenuPage home = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		home.shipInformationButtonClicked(null);
		final ActivityController<ShipInformationSelect> c = Robolectric.buildActivity(ShipInformationSelect.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final Spinner lines = c.get().findViewById(R.id.spinnerCruiseLines);
		// Once the cruise lines have arrived the spinner holds 3 entries, and the progress bar
		// must then be gone.
		UiWait.until(() -> lines.getCount() == 3);
		assertEquals(View.GONE, c.get().findViewById(R.id.progressBarShipSelector).getVisibility());
		lines.setSelection(1);
		final Spinner ships = c.get().findViewById(R.id.spinnerShips);
		UiWait.until(() -> ships.getCount() == 4);
		assertEquals("Bluewater Aurora", ships.getItemAtPosition(1).toString());
		assertFalse(c.get().findViewById(R.id.buttonViewShip).isEnabled());
		ships.setSelection(1);
		UiWait.until(() -> c.get().findViewById(R.id.buttonViewShip).isEnabled());

		// recreate destroys and rebuilds the activity. Both spinner positions and the enabled View
		// button must come back without being selected again.
		c.recreate();
		final ShipInformationSelect s = c.get();
		assertEquals(1, ((Spinner) s.findViewById(R.id.spinnerCruiseLines)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) s.findViewById(R.id.spinnerShips)).getSelectedItemPosition());
		assertTrue(s.findViewById(R.id.buttonViewShip).isEnabled());
		s.findViewById(R.id.buttonViewShip).performClick();
		final Intent menu = shadowOf(s).getNextStartedActivity();
		assertEquals(ShipInformationMenu.class.getName(), menu.getComponent().getClassName());
		// The menu intent carries the chosen line and ship as CruiseLine objects (ids 1 and 101),
		// and a sailing id of 0 when started from this picker.
		assertEquals(1, ((CruiseLine) menu.getSerializableExtra(X + "SHIP_INFO_CRUISE_LINE")).id);
		assertEquals(101, ((CruiseLine) menu.getSerializableExtra(X + "SHIP_INFO_SHIP")).id);
		assertEquals(0, menu.getIntExtra(X + "SHIP_INFO_SAILING_ID", -1));
	}

	@Test
	public void listsLoadAgainAfterAPauseOrARecreate() throws Exception {
		// downloads held back, then cancelled by the pause or the recreate
		CruiseLineList.getInstance().cruiseLines.clear();
		// Empties the cached cruise lines and, by reflection, the ShipsCache singleton. Neither
		// screen can then fill its spinners from memory, so both must download.
		final Field cache = ShipsCache.class.getDeclaredField("instance");
		cache.setAccessible(true);
		cache.set(null, null);
		// Runnables handed to this throwaway list are never run, so the downloads begun during
		// setup stay pending through the pause and the recreate.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		final ActivityController<ShipInformationSelect> paused = Robolectric.buildActivity(ShipInformationSelect.class).setup().pause();
		final ActivityController<ShipInformationSelect> rotated = Robolectric.buildActivity(ShipInformationSelect.class).setup();
		// Null restores the normal executor, so the downloads started again after resume and
		// recreate actually run.
		ShadowPausedAsyncTask.overrideExecutor(null);
		final Spinner lines = paused.resume().get().findViewById(R.id.spinnerCruiseLines);
		UiWait.until(() -> lines.getCount() == 3 && lines.isEnabled());
		// Cleared again so the recreated screen cannot reuse the lines the resumed one just
		// downloaded.
		CruiseLineList.getInstance().cruiseLines.clear();
		final Spinner again = rotated.recreate().get().findViewById(R.id.spinnerCruiseLines);
		UiWait.until(() -> again.getCount() == 3 && again.isEnabled());

		// Same hold-back for the ship list. The selection queues a ship download, idling the
		// looper lets the selection listener run, and the pause leaves the download pending, so
		// resume must fetch the 4 ships itself.
		ShadowPausedAsyncTask.overrideExecutor(new ArrayList<Runnable>()::add);
		lines.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		paused.pause();
		ShadowPausedAsyncTask.overrideExecutor(null);
		final Spinner ships = paused.resume().get().findViewById(R.id.spinnerShips);
		UiWait.until(() -> ships.getCount() == 4);
	}

	@Test
	public void shipMenuLoadsOnceShowsAnErrorOnceAndTakesTheBookingsSailing() throws Exception {
		ActivityController<ShipInformationMenu> c = Robolectric
				.buildActivity(ShipInformationMenu.class, menuIntent(1, 101, 0)).create().start();
		// After create and start but before resume, the menu shows its progress bar and all five
		// buttons are off.
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.progressBarShipInfoMenu).getVisibility());
		assertEquals("[false, false, false, false, false]", enabled(c.get()));
		c.resume().visible();
		UiWait.until(() -> c.get().findViewById(R.id.progressBarShipInfoMenu).getVisibility() == View.GONE);
		assertEquals("[true, true, true, true, true]", enabled(c.get()));
		final ShipInfoMenuFragment fragment = fragment(c.get());
		// The fragment tagged ship-info-downloader holds the loaded data. After recreate the same
		// fragment instance and the same shipInformation object must be found, so the menu did not
		// load again.
		final Object info = fragment.shipInformation;
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(fragment, fragment(c.get()));
		assertSame(info, fragment(c.get()).shipInformation);
		assertEquals("[true, true, true, true, true]", enabled(c.get()));

		// ship 102 has no ship information: the error dialog shows once, not again after a recreate
		final ActivityController<ShipInformationMenu> e = Robolectric
				.buildActivity(ShipInformationMenu.class, menuIntent(1, 102, 0)).setup();
		UiWait.until(() -> ShadowDialog.getLatestDialog() != null);
		final Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals("[false, false, false, false, false]", enabled(e.get()));
		// After recreate the latest dialog is still the first one and is no longer showing, so the
		// error was not shown a second time.
		e.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(error, ShadowDialog.getLatestDialog());
		assertFalse(error.isShowing());

		// a saved booking's menu opens the ship menu with the booking's sailing
		final Trip booking = new BookingStore(e.get()).fetchBooking(new CruiseLine(1, "Bluewater Cruise Line"),
				new CruiseLine(101, "Bluewater Aurora"), "Jensen", "BW1001", false);
		// The saved booking carries sailing 5001. Its menu passes that on as SHIP_INFO_SAILING_ID
		// instead of the 0 the picker sends.
		final Activity bookingMenu = Robolectric.buildActivity(DisplayBookingInfoMenu.class,
				new Intent().putExtra(X + "BOOKING_INFO", booking)).setup().get();
		click(bookingMenu, "Ship information");
		final Intent menu = shadowOf(bookingMenu).getNextStartedActivity();
		assertEquals(5001, menu.getIntExtra(X + "SHIP_INFO_SAILING_ID", -1));
		assertEquals(101, ((CruiseLine) menu.getSerializableExtra(X + "SHIP_INFO_SHIP")).id);
		// Only checks that a menu started from the booking intent finishes loading.
		loadedMenu(menu);
	}

	@Test
	public void shipWithoutDecksOrFacilitiesKeepsThoseButtonsOff() {
		assertEquals("[true, false, false, false, false]", enabled(loadedMenu(menuIntent(2, 201, 0))));
	}

	@Test
	public void browsesDecksCategoriesAndDeckPlans() {
		final ShipInformationMenu menu = loadedMenu(menuIntent(1, 101, 0));
		final ListActivity decks = open(menu, R.id.buttonShipInfoMenuDeckPlans, ShipInformationDecks.class);
		assertEquals(Arrays.asList("Deck 4 - Promenade", "Deck 5 - Atrium", "Deck 8 - Oceanview", "Deck 9 - Lido",
				"Deck 12 - Sports"), rows(decks, R.id.textViewShipDecksItemName));
		// Item 2 is Deck 8 - Oceanview, the third of the five decks listed.
		shadowOf(decks.getListView()).performItemClick(2);
		final ActivityController<ShipInformationDeckDetail> c = Robolectric
				.buildActivity(ShipInformationDeckDetail.class, shadowOf(decks).getNextStartedActivity()).setup();
		assertEquals("Deck: Deck 8 - Oceanview", title(c.get()));
		assertEquals(Arrays.asList("Suites", "S2: Junior Suite", "Balcony staterooms", "B1: Balcony Stateroom"),
				rows(c.get(), R.id.textViewShipDeckCategoriesItem));
		// Row 1 is the S2 category. Its swatch is a ColorDrawable background whose color is
		// compared as an ARGB int.
		final View swatch = c.get().getListAdapter().getView(1, null, c.get().getListView())
				.findViewById(R.id.imageViewShipDeckCategoriesItemColor);
		assertEquals(0xFFA569BD, ((ColorDrawable) swatch.getBackground()).getColor());
		// Two steps forward from Deck 8 reach Deck 12, the last deck, where the next button turns
		// off and the no-cabins text shows. That deck must still be shown after recreate.
		click(c.get(), "Next deck");
		click(c.get(), "Next deck");
		assertEquals("Deck: Deck 12 - Sports", title(c.get()));
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.textViewShipInfoDeckInfoNoCabins).getVisibility());
		assertFalse(c.get().findViewById(R.id.buttonShipInfoDeckInfoNextDeck).isEnabled());
		c.recreate();
		assertEquals("Deck: Deck 12 - Sports", title(c.get()));
		// Two steps back return to Deck 8, which has cabins, so the no-cabins text is gone and the
		// previous button stays on.
		click(c.get(), "Previous deck");
		click(c.get(), "Previous deck");
		assertEquals("Deck: Deck 8 - Oceanview", title(c.get()));
		assertEquals(View.GONE, c.get().findViewById(R.id.textViewShipInfoDeckInfoNoCabins).getVisibility());
		assertTrue(c.get().findViewById(R.id.buttonShipInfoDeckInfoPrevDeck).isEnabled());

		// The deck detail stays the launching screen for both the plan and the category, so each
		// next call takes one intent from c.get() in turn.
		click(c.get(), "Deck plan");
		final Activity plan = next(c.get(), ShipInformationDeckPlan.class);
		assertEquals("Deck plan: Deck 8 - Oceanview", title(plan));
		imageLoads(plan, R.id.imageViewShipInfoDeckPlan);
		imageLoads(plan, R.id.imageViewShipInfoDeckLegend);

		shadowOf(c.get().getListView()).performItemClick(1);
		final Activity category = next(c.get(), ShipInformationCategory.class);
		assertEquals(0xFFA569BD, ((ColorDrawable) category.findViewById(R.id.imageViewShipInfoCategoryColor)
				.getBackground()).getColor());
		assertEquals("S2: Junior Suite", text(category, R.id.textViewShipInfoCategoryName));
		assertEquals("A sitting area and a balcony.", text(category, R.id.textViewShipInfoCategoryDescription));
		assertEquals("Deck: Deck 8 - Oceanview", text(category, R.id.textViewShipInfoCategoryDeck));
		// Each deck in the list is written as a bullet line ending in a newline.
		assertEquals("\u2022 Deck 9 - Lido\n", text(category, R.id.textViewShipInfoCategoryDecksList));
		imageLoads(category, R.id.imageViewShipInfoCategory);
	}

	@Test
	public void listsDiningAndPublicAreas() {
		final ShipInformationMenu menu = loadedMenu(menuIntent(1, 101, 0));
		// Dining and public areas open the same screen class; only the title and the rows differ.
		final ListActivity dining = open(menu, R.id.buttonShipInfoMenuDining, ShipInformationFacilities.class);
		assertEquals("Dining", title(dining));
		assertEquals(Arrays.asList("Main Dining Room", "Lido Buffet"), rows(dining, R.id.textViewShipFacilitiesItemName));
		// A facility on several decks lists them joined by a comma and a space.
		assertEquals(Arrays.asList("Deck 4 - Promenade, Deck 5 - Atrium", "Deck 9 - Lido"),
				rows(dining, R.id.textViewShipFacilitiesItemDecks));
		shadowOf(dining.getListView()).performItemClick(0);
		Activity detail = next(dining, ShipInformationFacilityDetail.class);
		assertEquals("Main Dining Room", text(detail, R.id.textViewShipInfoFacilityDetailName));
		// The detail prefixes the decks with "Decks:" for several and "Deck:" for one, as the
		// Harbor Spa check below shows.
		assertEquals("Decks: Deck 4 - Promenade, Deck 5 - Atrium", text(detail, R.id.textViewShipInfoFacilityDetailDecks));
		assertEquals("Three-course dinners with an ocean view.", text(detail, R.id.textViewShipInfoFacilityDetailDescription));
		imageLoads(detail, R.id.imageViewShipInfoFacilityDetail);

		final ListActivity areas = open(menu, R.id.buttonShipInfoMenuPublicAreas, ShipInformationFacilities.class);
		assertEquals("Public areas", title(areas));
		assertEquals(Arrays.asList("Starlight Theater", "Harbor Spa", "Kids Club"),
				rows(areas, R.id.textViewShipFacilitiesItemName));
		shadowOf(areas.getListView()).performItemClick(1);
		detail = next(areas, ShipInformationFacilityDetail.class);
		// The detail title shows the facility's own category, Wellness, not the list's title
		// "Public areas".
		assertEquals("Wellness", title(detail));
		assertEquals("Harbor Spa", text(detail, R.id.textViewShipInfoFacilityDetailName));
		assertEquals("Deck: Deck 9 - Lido", text(detail, R.id.textViewShipInfoFacilityDetailDecks));
	}

	@Test
	public void showsRatingsAndProfile() {
		final ShipInformationMenu menu = loadedMenu(menuIntent(1, 101, 0));
		final ListActivity ratings = open(menu, R.id.buttonShipInfoMenuRatings, ShipInformationRatings.class);
		assertEquals(Arrays.asList("Dining", "Food", "Service", "Ship", "Cabins", "Public Areas"),
				rows(ratings, R.id.textViewShipRatingsTitle));
		final List<String> bars = new ArrayList<String>();
		for (int i = 0; i < ratings.getListAdapter().getCount(); i++) {
			final ProgressBar bar = ratings.getListAdapter().getView(i, null, ratings.getListView())
					.findViewById(R.id.progressBarShipRatingValue);
			// A hidden bar is recorded as - so a row without a value differs from a zero. Here
			// Dining and Ship, positions 0 and 3, have none.
			bars.add(bar.getVisibility() == View.VISIBLE ? Integer.toString(bar.getProgress()) : "-");
		}
		assertEquals(Arrays.asList("-", "45", "43", "-", "41", "39"), bars);

		final ListActivity profile = open(menu, R.id.buttonShipInfoMenuShipProfile, ShipInformationProfile.class);
		assertEquals(Arrays.asList("Gross tonnage", "Length", "Guests", "Crew", "Year built"),
				rows(profile, R.id.textViewShipStatisticsItemName));
		assertEquals(Arrays.asList("90,000", "290 m", "2,400", "950", "2019"),
				rows(profile, R.id.textViewShipStatisticsItemValue));
		final ListAdapter a = profile.getListAdapter();
		final int normal = profile.getResources().getColor(R.color.list_item_normal);
		final int gray = profile.getResources().getColor(R.color.list_item_gray);
		// Rows alternate colors: even positions use list_item_normal and odd ones list_item_gray.
		// getCurrent takes the drawable in use when the background is a state list.
		for (int i = 0; i < a.getCount(); i++)
			assertEquals(i % 2 == 0 ? normal : gray, ((ColorDrawable) a.getView(i, null, profile.getListView())
					.getBackground().getCurrent()).getColor());
		// The profile list has one ImageView header. Position 0 of the list view's own adapter is
		// that header, while getListAdapter, read by rows, starts at the first statistic.
		assertEquals(1, profile.getListView().getHeaderViewsCount());
		final ImageView header = (ImageView) profile.getListView().getAdapter().getView(0, null, profile.getListView());
		UiWait.until(() -> header.getDrawable() instanceof BitmapDrawable);
	}

	private static Intent menuIntent(final int line, final int ship, final int sailing) {
		return new Intent().putExtra(X + "SHIP_INFO_CRUISE_LINE", new CruiseLine(line, "Line " + line))
				.putExtra(X + "SHIP_INFO_SHIP", new CruiseLine(ship, "Ship " + ship))
				.putExtra(X + "SHIP_INFO_SAILING_ID", sailing);
	}

	/**
	 * A gone progress bar is the same sign of a finished load that the menu tests check directly.
	 */
	private static ShipInformationMenu loadedMenu(final Intent intent) {
		final ShipInformationMenu menu = Robolectric.buildActivity(ShipInformationMenu.class, intent).setup().get();
		UiWait.until(() -> menu.findViewById(R.id.progressBarShipInfoMenu).getVisibility() == View.GONE);
		return menu;
	}

	private static ShipInfoMenuFragment fragment(final ShipInformationMenu menu) {
		return (ShipInfoMenuFragment) menu.getSupportFragmentManager().findFragmentByTag("ship-info-downloader");
	}

	private static String enabled(final Activity a) {
		final List<Boolean> on = new ArrayList<Boolean>();
		for (final int id : MENU_BUTTONS)
			on.add(a.findViewById(id).isEnabled());
		return on.toString();
	}

	/**
	 * Clicks a menu button and builds the list screen it started; only ListActivity targets fit
	 * this type bound.
	 */
	private static <T extends ListActivity> T open(final Activity from, final int button, final Class<T> screen) {
		from.findViewById(button).performClick();
		return next(from, screen);
	}

	private static <T extends Activity> T next(final Activity from, final Class<T> screen) {
		final Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Builds each row afresh with getView(i, null, ...) and reads one TextView, so every row is
	 * read without layout or scrolling.
	 */
	private static List<String> rows(final ListActivity a, final int textId) {
		final List<String> texts = new ArrayList<String>();
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			texts.add(((TextView) a.getListAdapter().getView(i, null, a.getListView()).findViewById(textId)).getText()
					.toString());
		return texts;
	}

	private static String text(final Activity a, final int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String title(final Activity a) {
		return text(a, R.id.textViewTitle);
	}

	/**
	 * An image counts as loaded once its drawable is a BitmapDrawable. No drawable, or any other
	 * kind, keeps the wait going.
	 */
	private static void imageLoads(final Activity a, final int id) {
		final ImageView image = a.findViewById(id);
		UiWait.until(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Breadth-first search of the window's view tree for the first Button whose text equals label,
	 * growing the list while walking it. If no button matches, the test fails.
	 */
	private static void click(final Activity a, final String label) {
		final List<View> all = new ArrayList<View>();
		all.add(a.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			final View v = all.get(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
			if (v instanceof ViewGroup)
				for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
					all.add(((ViewGroup) v).getChildAt(k));
		}
		throw new AssertionError("no button " + label);
	}
}
