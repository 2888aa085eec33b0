/*
 * Robolectric test of the packing list screen: checks that both a booking's menu and the
 * prepare-for-cruise screen start DisplayPackingList, then opens it and checks its four collapsed
 * groups, opening and closing a group by clicking it, and the plain text of all groups sent by
 * email. row and assertOpen build a fresh row view to check its contents' visibility and its
 * expander drawable.
 */
package com.pribevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.android.data.Booking;
import com.pribevo.android.data.CruiseLine;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the packing list, opened from a booking's menu and from the main menu's prepare-for-cruise screen. */
@RunWith(RobolectricTestRunner.class)
public class PackingListJobTest {
	@Test
	public void groupsOpenAndCloseAndAllAreSentByEmail() {
		// Built in memory with ship, destination and start date, so no feed is needed.
		final Booking booking = new Booking();
		booking.setShip(new CruiseLine(101, "Ocean Star"));
		booking.setDestination("Caribbean");
		booking.setStartDate(new Date(1805000000000L));
		final DisplayBookingInfoMenu menu = Robolectric.buildActivity(DisplayBookingInfoMenu.class,
				new Intent().putExtra("com.pribevo.intent.extra.BOOKING_INFO", booking)).setup().get();
		menu.packingListButtonClicked(null);
		// On this path only the started screen's class is checked.
		assertEquals(DisplayPackingList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		final MainMenuPage main = Robolectric.buildActivity(MainMenuPage.class).setup().get();
		main.prepareForCruiseButtonClicked(null);
		final PrepareForCruise prepare = Robolectric.buildActivity(PrepareForCruise.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		prepare.packingListButtonClicked(null);
		final Intent open = shadowOf(prepare).getNextStartedActivity();
		assertEquals(DisplayPackingList.class.getName(), open.getComponent().getClassName());
		final DisplayPackingList page = Robolectric.buildActivity(DisplayPackingList.class, open).setup().get();

		final ListView list = page.getListView();
		assertEquals(4, list.getAdapter().getCount());
		for (int i = 0; i < 4; i++)
			assertOpen(list, i, false);
		list.performItemClick(null, 1, 1);
		assertOpen(list, 1, true);
		assertOpen(list, 0, false);
		final TextView contents = (TextView) row(list, 1).findViewById(R.id.displayPackingListItemContents);
		// Items are shown as bullets with non-breaking spaces on each side.
		assertTrue(contents.getText().toString().startsWith("\u00a0\u2022\u00a0Casual day wear\n\u00a0\u2022\u00a0Formal evening wear\n"));
		// A second click on the same group closes it.
		list.performItemClick(null, 1, 1);
		assertOpen(list, 1, false);

		page.emailButtonClicked(null);
		// The email goes through a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
		final Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Each group is a title line, then ' - item' lines, then a blank line, including after the
		// last group.
		assertTrue(text, text.startsWith("Documents\n - Passport or ID\n - Cruise tickets and boarding pass\n"));
		assertTrue(text, text.contains(" - Credit card and some cash\n\nClothes\n - Casual day wear\n"));
		assertTrue(text, text.endsWith("Other things\n - Phone charger\n - Camera\n - Book or e-reader\n - Small day bag\n\n"));
	}

	private static View row(final ListView list, final int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void assertOpen(final ListView list, final int position, final boolean open) {
		final View row = row(list, position);
		assertEquals(open ? View.VISIBLE : View.GONE, row.findViewById(R.id.displayPackingListItemContents).getVisibility());
		final TextView title = (TextView) row.findViewById(R.id.displayPackingListItemTitle);
		assertEquals(open ? R.drawable.expander_ic_maximized : R.drawable.expander_ic_minimized,
				shadowOf(title.getCompoundDrawables()[2]).getCreatedFromResId());
	}
}
