/*
 * Represents one ship deck parsed from JSON, with a reference back to its ShipInfo. getCategories
 * collects the ship's categories whose deck ids include this deck, sorts them and inserts a rank
 * header before each rank group; decks order by position, then id.
 */
package com.pribevo.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShipDeck implements Serializable, Comparable {

    int id;
    
    public String name;
    
    public String thumbnailUrl;

    public String imageUrl;

    private int position;

    private ShipInfo ship;

    /**
     * Returns null for a null object; missing keys throw JSONException.
     */
    public static ShipDeck parse(ShipInfo ship, JSONObject object)
            throws JSONException {
        
    	ShipDeck deck = null;
        if (object == null) {
            
        } else {
            
        	deck = new ShipDeck();
            deck.ship = ship;
            deck.id = object.getInt("deck-id");
            deck.name = object.getString("deck-name");
            deck.position = object.getInt("deck-position");
            deck.thumbnailUrl = StringUtils.withScheme(object
                    .getString("deck-thumbnail-url"));
            deck.imageUrl = StringUtils.withScheme(object
                    .getString("deck-image-url"));
        }
        
        return deck;
    }

    public final List getCategories() {
        int lastRank;
        List list = new ArrayList();

        // When the ship has no categories an empty list is returned.
        if (this.ship.categories != null) {
            for (Object shipCategoryObj : this.ship.categories) {
                ShipCategory category = (ShipCategory) shipCategoryObj;

                if (category.deckIds.contains(this.id)) {
                    list.add(category);
                }
            }
            Collections.sort(list);
            lastRank = -1;

            // Insert a header category before each group of categories sharing a rank
            for (int index = 0; index < list.size(); index++) {
                // E.g. sorted ranks [0,0,2] become [header0,c,c,header2,c]; after an insert the
                // index moves onto the original element, whose rank now equals lastRank, so no
                // second header is added.
                if (lastRank != ((ShipCategory) list.get(index))
                        .getRank()) {
                    lastRank = ((ShipCategory) list.get(index)).getRank();
                    list.add(index, ShipCategory.fromRank(lastRank));
                }
            }
        }

        return list;
    }

    /**
     * Position decides first; decks at the same position fall back to id, e.g. ids 4 and 6 put 4
     * first.
     */
    @Override
    public int compareTo(Object other) {
        ShipDeck d = (ShipDeck) other;
        int c = this.position - d.position;
        return c == 0 ? this.id - d.id : c;
    }
}
