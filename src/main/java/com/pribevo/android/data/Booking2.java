package com.pribevo.android.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Base class for bookings, which are ordered by compareTo below.
 */
public abstract class Booking2 implements Serializable, Comparable {


	// Date from which the booking is active
	protected Date startDate;
	
	// Date from which the booking is considered expired
	protected Date explicitEndDate;
	
	// Cruise line operator
	protected CruiseLine operator;
	
	// Ship
	protected CruiseLine ship;
	
	// Name of the booking
	protected String name;
	
	protected int deck;

	protected int cabin;
	
	/**
	 * Number of people sailing.
	 */
	protected int passengers;
	
	protected int duration;
	
	// Time zone
	protected TimeZone timeZone;

	// List of days that can be checked
    public List<EmailCheckItem> days = new ArrayList<EmailCheckItem>();

	// Used to sort bookings according to priority
	public int priority;
	
	// Whether the booking or sailing was cancelled
	protected boolean cancelled;
	

    public final CruiseLine getOperator() {
        return operator;
    }

    
    /**
     * Returns the list of EmailCheckItems for this booking
     * @param onlyIncluded whether to return only the selected items
     */
    public final Iterable<EmailCheckItem> getDays(boolean onlyIncluded) {
    	
    	// With onlyIncluded false, the internal list itself is returned, so changes through it
    	// change this booking. With true, a new list of selected items is built.
    	List<EmailCheckItem> days;
    	if (onlyIncluded) {
    		days = new ArrayList<EmailCheckItem>(this.days.size());
    		for (EmailCheckItem day: this.days) {
    			if (day.selected)
    				days.add(day);
    		}
    	} else {
    		days = this.days;
    	}
    	return days;
    }

    
    public abstract String describe(Context context);    
    
    
    public final void addDay(EmailCheckItem day) {
        // Null days are ignored.
        if(null != day) {
        	days.add(day);
        }
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setOperator(CruiseLine operator) {
        this.operator = operator;
    }

    public final void setName(String name) {
        this.name = name;
    }
    
    public final void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    
    public final void setTimeZone(TimeZone timeZone) {
    	this.timeZone = timeZone;
    }

    public final CruiseLine getShip() {
        return ship;
    }

    public final void setEndDate(Date endDate) {
        explicitEndDate = endDate;
    }
    
    public final void setCancelled(boolean cancelled) {
    	this.cancelled = cancelled;
    }
    
    public final void setShip(CruiseLine ship) {
    	this.ship = ship;
    }
    
    public final void setPassengers(int passengers) {
    	this.passengers = passengers;
    }
    
    public final int getDuration() {
    	return duration;
    }
    
    public final void setDeck(int deck) {
    	this.deck = deck;
    }
    
    public final String getName() {
    	return name;
    }
    
    
    public final void setCabin(int cabin) {
    	this.cabin = cabin;
    }
    
    public final Date getStartDate() {
    	return startDate;
    }
    
    public final Date getEndDate() {
    	return explicitEndDate;
    }
	
    public final TimeZone getTimeZone() {
    	return timeZone;
    }
    
    public final int getPassengers() {
    	return passengers;
    }
    
    public final int getDeck() {
    	return deck;
    }
    
    public final int getCabin() {
    	return cabin;
    }
    
	/**
	 * Returns whether the booking is cancelled or not
	 */
    public final boolean isCancelled() {
    	return cancelled;
    }
    
    
    /****
     * Returns whether the booking is flexible.
     */
    public abstract boolean isFlexible();
    
    
	/**
	 * Compute the time difference between the booking date (in the booking time zone) and the current date,
	 * and returns them.
	 */
	public final TimeDifference getTimeDifference() {
		// TimeDifference reads a null time zone as the device default.
		return new TimeDifference(timeZone, startDate);
	}
	
	
	/**
	 * Orders bookings that have not ended before those that have. Bookings that have not ended are
	 * sorted by ascending start date, the others by descending start date. On equal start dates,
	 * flexible bookings come first, then bookings are sorted by priority.
	 */
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything other than a Booking2.
		Booking2 arg = (Booking2) another;
		
		// One now is used for both end dates. An end date exactly equal to now is neither after
		// nor before it, so such pairs fall to the last branch.
		Date now 		= new Date();
		Date myEndDate 	= this.computeEndDate();
		Date hisEndDate	= arg.computeEndDate();
		
		int value;
		// This booking has not ended yet, but the given booking has
		if(myEndDate.after(now) && hisEndDate.before(now)) { 
		    value = -1;							 
		}
		// This booking has ended, but the given booking has not
		else if(myEndDate.before(now) && hisEndDate.after(now)) {
		    value = 1;
		}
		// Both bookings end after @today
		else if(myEndDate.after(now) && hisEndDate.after(now)) {
		    // For upcoming bookings, the earliest start comes first.
		    if(startDate.after(arg.startDate)) {
		        value = 1;
		    } else if(startDate.before(arg.startDate)) {
		        value = -1;
		    } else {
		        if(isFlexible() && !arg.isFlexible()) {
		            value = -1;
                } else if(!isFlexible() && arg.isFlexible()) {
					value = 1;
				} else {
					// On equal start dates with equal flexibility, lower priority values come
					// first.
					value = this.priority - arg.priority;
				}
		    }
		}
		// Otherwise
		else {
			// For ended bookings, the latest start comes first, so the most recent past booking
			// leads.
			if(startDate.after(arg.startDate)) {
			    value = -1;
			} else if(startDate.before(arg.startDate)) {
			    value = 1;
			} else {
			    if(isFlexible() && !arg.isFlexible()) {
                    value = -1;
                } else if(!isFlexible() && arg.isFlexible()) {
                    value = 1;
                } else {
                    value = this.priority - arg.priority;
                }
			}
		}
		
		return value;
	}
		
    
	/**
	 * Without an explicit end date, the end is start plus duration days in the default time zone.
	 * Example: a start on the 1st with duration 7 ends on the 8th at the same hour.
	 */
	private Date computeEndDate() {
		Date answer;
		
		// Use the explicit end date when set
		if(null != this.explicitEndDate) {
			answer = this.explicitEndDate;
		} else { // No explicit end date; base it on the duration
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.startDate);
			cal.add(Calendar.DATE, duration);
			answer = cal.getTime();			
		}
		
		return answer;
	}
}
