/*
 * Ordered list of itinerary entries, with day numbering, parsing from a JSON response, plain-text
 * rendering and order-sensitive equality. fromJson validates the response, builds the entries in
 * response order and numbers the days. FetchItineraryTask uses equals on parsed and stored
 * itineraries to decide whether to write.
 */
package com.pribevo.android.data;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Itinerary implements Serializable {

    private List<ItineraryEntry> entries = new ArrayList<ItineraryEntry>();
    private boolean dayNumbering;

    public Itinerary() {
        this(true);
    }

    private Itinerary(boolean dayNumbering) {
        this.dayNumbering = dayNumbering;
    }

    public static Itinerary fromJson(String responseBody) throws ApiException, ParseException, JSONException {
        JSONObject root = new JSONObject(responseBody);
        ResponseValidator.checkForError(root);
        Itinerary tmpItinerary = new Itinerary(false);
        // A null or missing itinerary key yields an empty itinerary rather than an error.
        if (!root.isNull("itinerary")) {
            JSONArray itineraryJson = root.getJSONArray("itinerary");
            for (int i = 0; i < itineraryJson.length(); i++) {
                tmpItinerary.addEntry(new ItineraryEntry(itineraryJson.getJSONObject(i)));
            }
            tmpItinerary.assignDayNumbers();
        }
        return tmpItinerary;
    }

    public final int size() {
        return entries.size();
    }

    public final ItineraryEntry getEntry(int i) {
        // Out-of-range indices return null instead of throwing.
        return ((i < 0) || (i >= entries.size())) ? null : entries.get(i);
    }

    public final String toText(Context context) {
        StringBuilder builder = new StringBuilder();
        for (ItineraryEntry entry : entries) {
            builder.append(entry.toDisplayString(context)).append('\n');
        }
        return builder.toString();
    }

    public final void addEntry(ItineraryEntry entry) {
        entries.add(entry);
    }

    /**
     * Numbers days by counting date changes between neighbours, not distinct dates. Entries dated
     * A, A, B, A get days 1, 1, 2, 3, so entries must already be in date order for the numbers to
     * match calendar days.
     */
    public final void assignDayNumbers() {
        if (entries.size() != 0) {
            Date tmpDate = entries.get(0).date;
            entries.get(0).dayNumber = 1;
            int tmpDay = 1;
            for (int i = 1; i < entries.size(); i++) {
                if (entries.get(i).date.equals(tmpDate)) {
                    entries.get(i).dayNumber = tmpDay;
                } else {
                    tmpDay++;
                    entries.get(i).dayNumber = tmpDay;
                    tmpDate = entries.get(i).date;
                }
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean equalObjects = false;
        if ((o != null) && (o instanceof Itinerary)) {
            Itinerary other = (Itinerary) o;
            // Different lengths are unequal. Equal lengths are compared entry by entry at the same
            // positions, so a reordering counts as a difference.
            if (other.size() == size()) {
                // Needs to be in order
                for (int i = 0; i < size(); i++) {
                    if (!other.getEntry(i).equals(getEntry(i))) {
                        return false;
                    }
                }
                equalObjects = true;
            }
        }
        return equalObjects;
    }
}
