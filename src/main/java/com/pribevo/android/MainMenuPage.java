package com.pribevo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.BookingStore;
import com.pribevo.android.data.BookingUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The launcher. Keeps the application's booking list up to date and opens every part of the app.
 */
public class MainMenuPage extends BaseActivity implements Observer {

	// Loads the saved bookings and sailings into the application, sorted so the next cruise is first
	void refreshMenu() {
		BookingStore bs = new BookingStore(this);
		List bookings = new ArrayList();
		bookings.addAll(bs.listCachedBookings());
		bookings.addAll(bs.listCachedSailings());
		Collections.sort(bookings);
		((CruiseComApplication) getApplication()).bookings = bookings;
	}

	// BookingUpdater reports from its own thread; the menu is refreshed on the UI thread
	@Override
	public void update(Observable observable, Object data) {
		runOnUiThread(new MainMenuUpdater(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		BookingUpdater.getInstance().addObserver(this);
		// Opens (on a first start: creates) the database here before the updater's thread opens it too
		refreshMenu();
		new Thread(BookingUpdater.getInstance()).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMenu();
	}

	@Override
	protected void onDestroy() {
		BookingUpdater.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	private void showOptions(int titleId, int itemsId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId);
		builder.setItems(itemsId, listener);
		dialog = builder.create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	// Without saved bookings the only choice is to add one
	public void myCruiseButtonClicked(View view) {
		if (((CruiseComApplication) getApplication()).bookings.isEmpty())
			openFirstMenuOption();
		else
			showOptions(R.string.myCruiseDialogTitle, R.array.myCruiseOptions, new MainMenuOptionListener(this));
	}

	void openFirstMenuOption() {
		showOptions(R.string.addBookingDialogTitle, R.array.addBookingOptions, new MainMenuFirstOptionListener(this));
	}

	void openSecondMenuOption() {
		startActivity(new Intent(this, CruiseCountdownAll.class));
	}

	void openThirdMenuOption() {
		Intent intent = new Intent(this, DisplayBookingInfoMenu.class);
		intent.putExtra("com.pribevo.intent.extra.BOOKING_INFO", (Trip) ((CruiseComApplication) getApplication()).bookings.get(0));
		startActivity(intent);
	}

	public void hotDealsButtonClicked(View view) {
		startActivity(new Intent(this, DisplayHotDeals.class));
	}

	public void shipInformationButtonClicked(View view) {
		startActivity(new Intent(this, ShipInformationSelect.class));
	}

	public void prepareForCruiseButtonClicked(View view) {
		startActivity(new Intent(this, PrepareForCruise.class));
	}

	public void registerForDealsButtonClicked(View view) {
		startActivity(new Intent(this, RegisterForDeals.class));
	}

	public void blogButtonClicked(View view) {
		startActivity(new Intent(this, BlogSummaryPage.class));
	}

	public void aboutUsButtonClicked(View view) {
		startActivity(new Intent(this, DisplayAboutUs.class));
	}
}
