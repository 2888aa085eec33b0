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
public abstract class Trip implements Serializable, Comparable {


	// Date from which the booking is active
	protected Date startDate;
	
	// Date from which the booking is considered expired
	protected Date explicitEndDate;
	
	// Cruise line operator
	protected CruiseLine operator;
	
	// Ship
	protected CruiseLine ship;
	
	// Destination of the sailing
	protected String destination;
	
	protected int startPortId;

	protected int endPortId;
	
	/**
	 * The feed's sailing id.
	 */
	protected int sailingId;
	
	protected int duration;
	
	// Time zone
	protected TimeZone timeZone;

	// Items of the check list
    public List<EmailCheckItem> checkItems = new ArrayList<EmailCheckItem>();

	// Row id of the stored booking; also orders bookings that otherwise compare equal
	public int recordId;
	
	// Whether the booking or sailing was added to the calendar
	protected boolean inCalendar;
	

    public final CruiseLine getOperator() {
        return operator;
    }

    
    /**
     * Returns the list of EmailCheckItems for this booking
     * @param onlyIncluded whether to return only the selected items
     */
    public final Iterable<EmailCheckItem> getCheckItems(boolean onlyIncluded) {
    	
    	// With onlyIncluded false, the internal list itself is returned, so changes through it
    	// change this booking. With true, a new list of selected items is built.
    	List<EmailCheckItem> checkItems;
    	if (onlyIncluded) {
    		checkItems = new ArrayList<EmailCheckItem>(this.checkItems.size());
    		for (EmailCheckItem checkItem: this.checkItems) {
    			if (checkItem.selected)
    				checkItems.add(checkItem);
    		}
    	} else {
    		checkItems = this.checkItems;
    	}
    	return checkItems;
    }

    
    public abstract String describe(Context context);    
    
    
    public final void addCheckItem(EmailCheckItem checkItem) {
        // Null items are ignored.
        if(null != checkItem) {
        	checkItems.add(checkItem);
        }
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final void setOperator(CruiseLine operator) {
        this.operator = operator;
    }

    public final void setDestination(String destination) {
        this.destination = destination;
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
    
    public final void setInCalendar(boolean inCalendar) {
    	this.inCalendar = inCalendar;
    }
    
    public final void setShip(CruiseLine ship) {
    	this.ship = ship;
    }
    
    public final void setSailingId(int sailingId) {
    	this.sailingId = sailingId;
    }
    
    public final int getDuration() {
    	return duration;
    }
    
    public final void setStartPortId(int startPortId) {
    	this.startPortId = startPortId;
    }
    
    public final String getDestination() {
    	return destination;
    }
    
    
    public final void setEndPortId(int endPortId) {
    	this.endPortId = endPortId;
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
    
    public final int getSailingId() {
    	return sailingId;
    }
    
    public final int getStartPortId() {
    	return startPortId;
    }
    
    public final int getEndPortId() {
    	return endPortId;
    }
    
	/**
	 * Returns whether the booking is in the calendar or not
	 */
    public final boolean isInCalendar() {
    	return inCalendar;
    }
    
    
    /****
     * Returns whether the booking was made with us.
     */
    public abstract boolean isAppBooking();
    
    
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
	 * bookings made with us come first, then bookings are sorted by record id.
	 */
	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything other than a Trip.
		Trip arg = (Trip) another;
		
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
		        if(isAppBooking() && !arg.isAppBooking()) {
		            value = -1;
                } else if(!isAppBooking() && arg.isAppBooking()) {
					value = 1;
				} else {
					// On equal start dates of the same kind, lower record ids come
					// first.
					value = this.recordId - arg.recordId;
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
			    if(isAppBooking() && !arg.isAppBooking()) {
                    value = -1;
                } else if(!isAppBooking() && arg.isAppBooking()) {
                    value = 1;
                } else {
                    value = this.recordId - arg.recordId;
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
