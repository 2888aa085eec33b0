package com.pribevo.android;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pribevo.android.data.BookingUpdater;
import com.pribevo.android.data.CruiseLineList;
import com.pribevo.android.data.HttpRequest;
import com.pribevo.android.data.ShipsCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the feed clients and the booking updater, and keeps the saved bookings that
 * MainMenuPage.refreshMenu loads, next cruise first.
 */
public class CruiseComApplication extends Application {

	// Session key expected by the cruise lines and ships services
	private static final String SESSION_KEY = "YOUR_SESSION_KEY";

	List bookings = new ArrayList();

	@Override
	public void onCreate() {
		super.onCreate();
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		HttpRequest.userAgent = String.format("%1$s/%2$s (Android %3$s)", getPackageName(), version, Build.VERSION.RELEASE);
		CruiseLineList.configure(getString(R.string.cruiseLinesUrl), SESSION_KEY, getString(R.string.feedSkin));
		ShipsCache.configure(getString(R.string.shipsUrl), SESSION_KEY, getString(R.string.feedSkin));
		BookingUpdater.init(this);
	}
}
