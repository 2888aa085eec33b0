package com.pribevo.android;

import android.content.Context;

import com.pribevo.android.data.Trip;
import com.pribevo.android.data.FetchItineraryTask;
import com.pribevo.android.data.Itinerary;

/**
 * Downloads the itinerary of a booking and reports the result to the booking info menu.
 */
final class BookingInfoTask extends FetchItineraryTask {
    /**
     * The screen to report to. Progress and the result are reported through its instance methods.
     */
    final DisplayBookingInfoMenu menu;

    /**
     * Creates the task.
     * @param booking booking we are related to.
     */
    public BookingInfoTask(DisplayBookingInfoMenu menu, Context context, Trip booking, String skinId, String url) {
        super(context, booking, skinId, url);
        this.menu = menu;
    }

    /**
     * Called automatically by the system when task execution is completed.
     */
    @Override
    protected final void onPostExecute(Object idata) {
        Itinerary itinerary = (Itinerary) idata;
        // Progress is hidden before the result is delivered, so it goes away on success and on
        // error alike.
        menu.hideProgress();
        // The error recorded by the superclass is passed along with the itinerary so the menu can
        // decide what to show.
        menu.displayItineraryData(itinerary, super.error);
    }

    /**
     * Called automatically by the system immediately before the task is started.
     */
    @Override
    protected final void onPreExecute() {
        menu.showProgress();
    }
}
