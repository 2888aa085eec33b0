package com.pribevo.android.data;

import java.io.Serializable;

/**
 * Contains the name of the cruise line, and the internal id used by the back end.
 */
public final class CruiseLine implements Serializable {

	public final int id;				// Internal ID
	public final String name;			// Cruise line name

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
