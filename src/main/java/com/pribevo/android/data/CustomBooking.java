package com.pribevo.android.data;

import android.content.Context;

import com.pribevo.android.R;

import java.util.Locale;

public final class CustomBooking extends Trip {

    String startPort;
    String endPort;


    /**
     * Returns null when both ports are blank. Otherwise it picks the template for end only, start
     * only, round trip (ports equal ignoring case) or two different ports.
     */
    @Override
	public final String describe(Context context) {
		// NOTE: sometimes the start and ports are absent. Let's be smart about it...
		if( StringUtils.isBlank(startPort) && StringUtils.isBlank(endPort)) return null; // Bail out
		else if( StringUtils.isBlank(startPort) && !StringUtils.isBlank(endPort)) // Only end port
		{
			return String.format(Locale.US, context.getString(R.string.itineraryTemplateEnd), endPort);
		}
		else if( !StringUtils.isBlank(startPort) && StringUtils.isBlank(endPort)) // Only start port
		{
			return String.format(Locale.US, context.getString(R.string.itineraryTemplateStart), startPort);
		}
		else 
		{
			if( startPort.equalsIgnoreCase(endPort)) // Same port
			{
				return String.format(Locale.US, context.getString(R.string.itineraryTemplateRoundtrip), startPort);
			}
			else
			{
				return String.format(Locale.US, context.getString(R.string.itineraryTemplateDifferent), startPort, endPort);
			}
		}
	}
	
    
    @Override
    public final boolean isAppBooking() {
    	return false;
    }
    
    
    /********************
     * Returns whether the current sailing matches the given sailing, and therefore
     * is the same record.
     * @param sailing
     */
    public boolean matches(CustomBooking sailing) {
    	// The key fields are operator id, ship id, exact start time in milliseconds and duration.
    	// Destination and ports do not affect a match.
    	return operator.id == sailing.getOperator().id && ship.id == sailing.getShip().id
    			&& startDate.getTime() == sailing.getStartDate().getTime() && duration == sailing.getDuration();
    }
    
	/**
	 * Start and end port ids and the sailing id count as changed only when the remote value is above zero, and
	 * time zone only when the remote one is set. Zero or null remote values never trigger an
	 * update.
	 */
	public boolean differs(CustomBooking sailing) {
		
		return !destination.equalsIgnoreCase(sailing.getDestination()) ||
				!explicitEndDate.equals(sailing.getEndDate()) ||
				!startPort.equalsIgnoreCase(sailing.startPort) ||
				!endPort.equalsIgnoreCase(sailing.endPort) ||
				(sailing.getStartPortId() > 0 && startPortId != sailing.getStartPortId()) ||
				(sailing.getEndPortId() > 0 && endPortId != sailing.getEndPortId()) ||
				(sailing.getSailingId() > 0 && sailingId != sailing.getSailingId()) ||
				(sailing.getTimeZone() != null 
				 && (timeZone == null || !timeZone.getID().equalsIgnoreCase(sailing.getTimeZone().getID())));
	}

	
	/**
	 * Mirrors differs. Destination, end date and ports are always overwritten, while zero or null remote
	 * port ids, sailing id and time zone keep the local values.
	 */
	public void copyFrom(CustomBooking sailing) {
		destination = sailing.getDestination();
		explicitEndDate = sailing.getEndDate();
		startPort = sailing.startPort;
		endPort = sailing.endPort;
		if (sailing.getStartPortId() > 0) {
			startPortId = sailing.getStartPortId();
		}
		if (sailing.getEndPortId() > 0) {
			endPortId = sailing.getEndPortId();
		}
		if (sailing.getSailingId() > 0) {
			sailingId = sailing.getSailingId();
		}
		if (sailing.getTimeZone() != null) {
			timeZone = sailing.getTimeZone();
		}
	}

}
