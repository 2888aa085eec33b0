/*
 * Keeps cached bookings and custom sailings in step with the back end, run as a Runnable from a
 * single instance created by init. run opens a BookingStore, refreshes the regular bookings, then
 * the custom sailings, and finally notifies observers. Each record that has not yet started is
 * fetched again. When the remote copy is the same record but its fields differ, the local record
 * is overwritten, saved through updateTrip and this Observable is marked as changed. Observers
 * therefore hear from a run only when at least one record was saved.
 */
package com.pribevo.android.data;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.List;
import java.util.Observable;

/**
 * Synchronizes the list of bookings with the info on the remote server.
 */
public final class BookingUpdater extends Observable implements Runnable {

    private Context context;
    /**
     * Stays null until init is called, so getInstance returns null before then.
     */
    private static BookingUpdater instance = null;


    private BookingUpdater(Context context) {
        this.context = context;
    }


    public static BookingUpdater getInstance() {
        return instance;
    }


    /**
     * Each call replaces the previous instance, and observers registered on the old one are not
     * carried over.
     */
    public static void init(Context context) {
        instance = new BookingUpdater(context);
    }


    private void updateBookings(BookingStore store) {
        List<Booking> bookingList = null;
        try {
            bookingList = store.listCachedBookings();
        } catch (Exception e) {
            Log.w(getClass().getName(), e);
            // A failure while listing the cache ends only this pass; run still goes on to the
            // custom sailings.
            return;
        }

        // Compare each local booking to the remote booking, and update when they differ.
        for (Booking localBooking : bookingList) {
            // The try sits inside the loop so one failing booking is logged and the rest are still
            // checked.
            try {
                // Bookings whose start is already past are left as they are and never fetched.
                if (localBooking.getStartDate().before(new Date())) {
                    Log.d(getClass().getName(), String.format("Cruise.com booking #%1$s sailed already.", localBooking.recordId));
                } else {
                    Log.d(getClass().getName(), String.format("Downloading Cruise.com booking #%1$s", localBooking.recordId));
                    Booking remoteBooking = store.fetchBooking(localBooking.getOperator(), localBooking.getShip(),
                            localBooking.paxLastName, localBooking.confirmationNumber, true);
                    // Make sure the local record matches the remote record.
                    if (remoteBooking.isSameBooking(localBooking)) {
                        // The local record matches the remote record.
                        // Compare each field. If something changed, update.
                        if (localBooking.hasChanges(remoteBooking)) {
                            Log.d(getClass().getName(), String.format("Cruise.com Booking #%1$s changed. Updating ...", localBooking.recordId));
                            localBooking.copyFrom(remoteBooking);
                            store.updateTrip(localBooking);
                            // setChanged is what lets notifyObservers in run reach observers;
                            // without it the notification is dropped.
                            setChanged();
                            Log.d(getClass().getName(), String.format("Cruise.com Booking #%1$s updated.", localBooking.recordId));
                        } else {
                            Log.d(getClass().getName(), String.format("Cruise.com Booking #%1$s did not change.", localBooking.recordId));
                        }
                    } else {
                        Log.w(getClass().getName(), String.format(
                                "Cruise.com Booking #%1$s warning: the local record and the remote one are not the same.", localBooking.recordId));
                    }
                }
            } catch (Exception e) {
                Log.w(getClass().getName(), e);
            }
        }
    }


    private void updateCustomBookings(BookingStore store) {

    	List<CustomBooking> sailingList = null;
        try {
        	sailingList = store.listCachedSailings();
        } catch (Exception e) {
            Log.w(getClass().getName(), e);
            return;
        }

        // Compare each local sailing to the remote sailing(s), and update when they differ.
        for (CustomBooking localSailing: sailingList) {
            try {
                if (localSailing.getStartDate().before(new Date())) {
                    Log.d(getClass().getName(), String.format("Custom booking #%1$s sailed already.", localSailing.recordId));
                } else {
                    Log.d(getClass().getName(), String.format("Downloading custom booking #%1$s", localSailing.recordId));
                    
                    // Remote sailings are looked up by operator, ship, start date and duration.
                    // The first one whose operator id, ship id, exact start millisecond and
                    // duration match is taken, and the break stops the search there.
                    List<CustomBooking> remoteSailingList = store.fetchSailings(localSailing.getOperator()
                    		, localSailing.getShip(), localSailing.getStartDate(), localSailing.getDuration(), true);
                    
                    boolean foundMatchingSailing = false;
                    for (CustomBooking remoteSailing: remoteSailingList) {
                    	
                    	// Make sure the local record matches the remote record (check by key fields)
                    	if (remoteSailing.matches(localSailing)) {
                    		if (localSailing.differs(remoteSailing)) {
                    			Log.d(getClass().getName(), String.format("Custom Booking #%1$s changed. Updating ...", localSailing.recordId));
                    			// copyFrom overwrites destination, end date and ports, but keeps
                    			// the local port ids, sailing id and time zone when the remote
                    			// ones are zero or null.
                    			localSailing.copyFrom(remoteSailing);
                    			store.updateTrip(localSailing);
                    			setChanged();
                    			Log.d(getClass().getName(), String.format("Custom Booking #%1$s updated.", localSailing.recordId));    
                    		} else {
                    			Log.d(getClass().getName(), String.format("Custom Booking #%1$s did not change.", localSailing.recordId));
                    		}
                    		foundMatchingSailing = true;
                    		break;
                    	}
                    }
                    // Reached when no remote sailing matched, including when the fetch returned an
                    // empty list; the local record is kept unchanged.
                    if (!foundMatchingSailing) {
                    	Log.w(getClass().getName(), String.format(
                    			"Booking #%1$s warning: the local record and the remote one(s) are not the same.", localSailing.recordId));
                    }
                }
            } catch (Exception e) {
                Log.w(getClass().getName(), e);
            }
        }
    }
    
    @Override
    public final void run() {
        Log.d(getClass().getName(), String.format("Updating the list of bookings @ %1$s", new Date()));
        
        // One store is shared by both passes, and regular bookings are always handled before
        // custom sailings.
        BookingStore store = new BookingStore(context);
        updateBookings(store);
        updateCustomBookings(store);
        
        // Called once after both passes; Observable sends nothing unless some update called
        // setChanged, and it clears the changed flag afterwards.
        notifyObservers();
    }
}
