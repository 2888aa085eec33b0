package com.pribevo.android.data;

import java.io.Serializable;

/**
 * Name and internal back-end id of a cruise line, or of a ship.
 */
public final class CruiseLine implements Serializable {

	public final int id;				// Internal ID
	public final String name;			// Cruise line or ship name

	public CruiseLine(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	@Override
	public final String toString() {
		// Only the name is returned, so the id never appears in text built from this object.
		return name;
	}

}
