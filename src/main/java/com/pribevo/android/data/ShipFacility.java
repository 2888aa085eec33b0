/*
 * Represents a ship facility parsed from JSON, split into dining and public areas by its category
 * id. It keeps the ids of the decks it spans and, through the owning ShipInfo's deck map, turns
 * them into a comma-separated string of deck names.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShipFacility implements Serializable {
    public String name;
    public String description;
    private int categoryId;
    public String categoryName;
    public String imageUrl;
    private String thumbnailUrl;
    private List deckIds;
    private ShipInfo ship;

    /**
     * Returns null for a null entry; missing required keys throw JSONException.
     */
    public static ShipFacility parse(ShipInfo ship, JSONObject entry)
            throws JSONException {
        if (entry == null) {
            return null;
        } 
            ShipFacility facility = new ShipFacility();
            
            facility.ship = ship;

            facility.name = entry.getString("facility-name");
            facility.description = entry.getString("facility-description");
            facility.categoryId = entry.getInt("facility-category-id");
            facility.categoryName = entry.getString("facility-category-name");
            facility.thumbnailUrl = StringUtils.withScheme(entry
                    .getString("facility-thumbnail-url"));
            facility.imageUrl = StringUtils.withScheme(entry
                    .getString("facility-image-url"));

            // A null deck list becomes an empty list, so getDeckCount returns 0 and getDeckNames
            // returns an empty string.
            if (entry.isNull("deck-ids-list")) {
                facility.deckIds = new ArrayList();
            } else {
                JSONArray deckIds = entry.getJSONArray("deck-ids-list");
                facility.deckIds = new ArrayList(deckIds.length());
                for (int i = 0; i < deckIds.length(); i++) {
                    int deckId = deckIds.getInt(i);
                    facility.deckIds.add(Integer.valueOf(deckId));
                }
            }
            return facility;
    }

    public final boolean isDining() {
        // Facility category id 1 marks a dining facility, and every other id a public area.
        return categoryId == 1;
    }

    /**
     * Joins the names of known decks with ", ", looking each id up in the ship's deck map; ids
     * with no deck in the map are skipped.
     */
    public final String getDeckNames() {
        if (deckIds.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        
        // Every id except the last appends its name with a trailing separator, so the last id is
        // handled separately below.
        for (int i = 0; i < deckIds.size() - 1; i++) {
            ShipDeck deck = (ShipDeck) ShipInfo.getDecks(ship).get(
                    deckIds.get(i));
            if (deck != null) {
                builder.append(deck.name).append(", ");
            }
        }

        ShipDeck deck = (ShipDeck) ShipInfo.getDecks(ship).get(
                deckIds.get(deckIds.size() - 1));
        if (deck != null) {
            builder.append(deck.name);
        } else if (builder.length() > 0) {
            builder.setLength(builder.length() - 2);
        }

        return builder.toString();
    }

    public final int getDeckCount() {
        return deckIds.size();
    }
}
