/*
 * Groups ratings by group name, keeping groups in the order their names first appear. addRating
 * scans the existing groups for an exact name match and appends there, or else creates a new group
 * at the end.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RatingList implements Serializable {

	public List groups;

	
	public RatingList() {

		groups = new ArrayList();

	}

	public final int getGroupCount() {
		return groups.size();
	}

	public final RatingGroup getGroup(int groupPos) {
		return (RatingGroup) groups.get(groupPos);
	}
	
	public final void addRating(Rating r) {
		
		RatingGroup rg;
		int i;

		// Null ratings and the "Itinerary" group are dropped, so neither ever forms a group.
		if (r == null || r.group.equals("Itinerary")) {
			return;
		}
		
		for (i = 0; i < groups.size(); i++) {
			if (((RatingGroup) groups.get(i)).name.equals(r.group)) {
				((RatingGroup) groups.get(i)).addRating(r);
				return;
			}
		}
		
		rg = new RatingGroup();
		rg.name = r.group;
		groups.add(rg);
		
		rg.addRating(r);
		
	}


}
