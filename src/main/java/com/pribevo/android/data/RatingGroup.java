/*
 * Holds a named group of Rating objects in insertion order; RatingList creates one per distinct
 * group name and appends ratings to it.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RatingGroup implements Serializable {

	public String name;
	
	public List ratings;
	
	public RatingGroup() {
		ratings = new ArrayList();
	}
	
	public final int getRatingCount() {
		return ratings.size();
	}
	
	public final void addRating(Rating r) {
		ratings.add(r);
	}

}
