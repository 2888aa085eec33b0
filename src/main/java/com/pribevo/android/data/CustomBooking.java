package com.pribevo.android.data;

import android.content.Context;

import com.pribevo.android.R;

import java.util.Locale;

public final class CustomBooking extends Booking2 {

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
    public final boolean isFlexible() {
    	return false;
    }
    
    
    /********************
     * Returns whether the current sailing matches the given sailing, and therefore
     * is the same record.
     * @param sailing
     */
    public boolean matches(CustomBooking sailing) {
    	// The key fields are operator id, ship id, exact start time in milliseconds and duration.
    	// Name and ports do not affect a match.
    	return operator.id == sailing.getOperator().id && ship.id == sailing.getShip().id
    			&& startDate.getTime() == sailing.getStartDate().getTime() && duration == sailing.getDuration();
    }
    
	/**
	 * Deck, cabin and passengers count as changed only when the remote value is above zero, and
	 * time zone only when the remote one is set. Zero or null remote values never trigger an
	 * update.
	 */
	public boolean differs(CustomBooking sailing) {
		
		return !name.equalsIgnoreCase(sailing.getName()) ||
				!explicitEndDate.equals(sailing.getEndDate()) ||
				!startPort.equalsIgnoreCase(sailing.startPort) ||
				!endPort.equalsIgnoreCase(sailing.endPort) ||
				(sailing.getDeck() > 0 && deck != sailing.getDeck()) ||
				(sailing.getCabin() > 0 && cabin != sailing.getCabin()) ||
				(sailing.getPassengers() > 0 && passengers != sailing.getPassengers()) ||
				(sailing.getTimeZone() != null 
				 && (timeZone == null || !timeZone.getID().equalsIgnoreCase(sailing.getTimeZone().getID())));
	}

	
	/**
	 * Mirrors differs. Name, end date and ports are always overwritten, while zero or null remote
	 * deck, cabin, passengers and time zone keep the local values.
	 */
	public void copyFrom(CustomBooking sailing) {
		name = sailing.getName();
		explicitEndDate = sailing.getEndDate();
		startPort = sailing.startPort;
		endPort = sailing.endPort;
		if (sailing.getDeck() > 0) {
			deck = sailing.getDeck();
		}
		if (sailing.getCabin() > 0) {
			cabin = sailing.getCabin();
		}
		if (sailing.getPassengers() > 0) {
			passengers = sailing.getPassengers();
		}
		if (sailing.getTimeZone() != null) {
			timeZone = sailing.getTimeZone();
		}
	}

}
