/*
 * Holds a booking retrieved from the booking feed, as a Trip whose isAppBooking is always true, so
 * BookingStore saves and updates it as a Booking row. describe turns the comma-separated itinerary
 * into a short label. isSameBooking matches two bookings by operator, ship, passenger last name
 * and confirmation number. hasChanges and copyFrom let a freshly fetched copy be compared with a
 * stored one and merged into it.
 */
package com.pribevo.android.data;

import android.content.Context;

import com.pribevo.android.R;

import java.util.Locale;

public final class Booking extends Trip
{
	public String itinerary;
	public String confirmationNumber;
	public int invoiceNumber;
	/**
	 * Package-private, so it is set by BookingStore.fetchBooking and compared case-insensitively
	 * by isSameBooking.
	 */
	String paxLastName;
	
	@Override
	public boolean isAppBooking()
	{
		return true;
	}
	
	/**
	 * Returns null when itinerary is null. One port gives that port, and two or more use only the
	 * first and last. Example: "Miami, Nassau, Miami" splits into three parts whose ends match, so
	 * the roundtrip template gets "Miami", while "Miami, Nassau" fills the other template with
	 * both ports.
	 */
	@Override
	public String describe(final Context context)
	{
		String itinerary = null;
		
		if (this.itinerary != null)
		{
			// The pattern also consumes spaces after each comma, so "A,B" and "A, B" give the same
			// parts.
			final String itineraryComponents[] = this.itinerary.split(",\\s*");
			
			if (itineraryComponents == null || itineraryComponents.length == 0)
				itinerary = null;
			else if (itineraryComponents.length == 1)
				itinerary = itineraryComponents[0];
			else
			{
				final String formatString;
				final String result;
				
				// roundtrip if start port == end port
				if (itineraryComponents[0].equalsIgnoreCase(
					itineraryComponents[itineraryComponents.length - 1]))
				{
					formatString = context.getString(R.string.itineraryTemplateRoundtrip);
					result = String.format(Locale.US, formatString, itineraryComponents[0]);
				}
				else
				{
					formatString = context.getString(R.string.itineraryTemplateDifferent);
					result = String.format(Locale.US, formatString, itineraryComponents[0], itineraryComponents[itineraryComponents.length - 1]);
				}
				
				itinerary = result;
			}
		}
		
		return itinerary;
	}
	
    /**
     * Both bookings need non-null paxLastName and confirmationNumber. Those two match ignoring
     * case, while operator and ship match by id.
     */
    public boolean isSameBooking(final Booking other)
    {
    	return this.getOperator().id == other.getOperator().id &&
    		this.getShip().id == other.getShip().id &&
    		this.paxLastName.equalsIgnoreCase(other.paxLastName) &&
    		this.confirmationNumber.equalsIgnoreCase(other.confirmationNumber);
    }
	
	/**
	 * Mirrors copyFrom. A start or end port id of 0 or less, or a null time zone, on the incoming booking
	 * never counts as a change. startDate, itinerary and destination must be non-null here.
	 */
	public boolean hasChanges(final Booking booking)
	{
		return this.getSailingId() != booking.getSailingId() ||
			this.getDuration() != booking.getDuration() || 
			!this.getStartDate().equals(booking.getStartDate()) ||
			((this.explicitEndDate == null && booking.getEndDate() != null) ||
			(this.explicitEndDate != null && !this.explicitEndDate.equals(booking.getEndDate()))) ||
			(booking.getStartPortId() > 0 && this.getStartPortId() != booking.getStartPortId()) ||
			(booking.getEndPortId() > 0 && this.getEndPortId() != booking.getEndPortId()) ||
			this.invoiceNumber != booking.invoiceNumber ||
			!this.itinerary.equalsIgnoreCase(booking.itinerary) ||
			!this.getDestination().equalsIgnoreCase(booking.getDestination()) ||
			(booking.getTimeZone() != null && (this.timeZone == null ||
			!this.timeZone.getID().equalsIgnoreCase(booking.getTimeZone().getID())));
	}
    
    /**
     * Copies every field that hasChanges checks. It leaves operator, ship, paxLastName and
     * confirmationNumber alone, which are the fields isSameBooking matches on.
     */
    public void copyFrom(final Booking booking)
    {
		this.invoiceNumber = booking.invoiceNumber;
		this.setSailingId(booking.getSailingId());
		this.setDuration(booking.getDuration());
		this.setStartDate(booking.getStartDate());
		this.setEndDate(booking.getEndDate());
		this.itinerary = booking.itinerary;
		this.setDestination(booking.getDestination());
		if (booking.getStartPortId() > 0)
			this.setStartPortId(booking.getStartPortId());
		if (booking.getEndPortId() > 0)
			this.setEndPortId(booking.getEndPortId());
		if (booking.getTimeZone() != null)
			this.setTimeZone(booking.getTimeZone());
    }
}
