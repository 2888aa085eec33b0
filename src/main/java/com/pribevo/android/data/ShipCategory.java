/*
 * Represents a ship's cabin category parsed from a JSON entry, plus five fixed instances used as
 * rank headers. A category's rank comes from its cabin type id (10–11 give 0, 8–9 give 1, 5–7 give
 * 2, all others 3). Categories sort by rank and then by display order, which lets ShipDeck sort a
 * deck's categories and insert a header from fromRank before each rank group.
 */
package com.pribevo.android.data;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShipCategory implements Serializable, Comparable{
	  /**
	   * Header instances for fromRank; each one's cabin type id ranks back to the rank that picks
	   * it, e.g. CATEGORY_NINE's id 9 gives rank 1.
	   */
	  public static final ShipCategory CATEGORY_ELEVEN = new ShipCategory(11);
	  public static final ShipCategory CATEGORY_NINE = new ShipCategory(9);
	  public static final ShipCategory CATEGORY_SEVEN = new ShipCategory(7);
	  public static final ShipCategory CATEGORY_FOUR = new ShipCategory(4);
	  public static final ShipCategory CATEGORY_ONE = new ShipCategory(1);
	  public String code;
	  public Integer colorRgb;
	  public String colorCodeUrl;
	  public String title;
	  public String description;
	  public String imageUrl;
	  private String thumbnailUrl;
	  public int cabinTypeId;
	  private String cabinType;
	  private int displayOrder;
	  public List deckIds;
	  public ShipInfo ship;

	  private ShipCategory()
	  {
	  }

	  private ShipCategory(int cabinTypeId) {
	      this.cabinTypeId = cabinTypeId;
	      displayOrder = 100000;
	      // Null deck ids mark a header; parse always sets a list, so hasNoDecks is true only for
	      // these fixed instances.
	      deckIds = null;
	  }

	  /**
	   * Maps a rank to its header: 0 to CATEGORY_ELEVEN, 1 to NINE, 2 to SEVEN, 3 to FOUR; any
	   * other value falls back to CATEGORY_ONE, whose id 1 also ranks 3.
	   */
	  public static ShipCategory fromRank(int rank) {
	      ShipCategory shipCategory = CATEGORY_ONE;
	      switch (rank) {
	          case 0:
	              shipCategory = CATEGORY_ELEVEN;
	              break;
	          case 1:
	              shipCategory = CATEGORY_NINE;
	              break;
	          case 2:
	              shipCategory = CATEGORY_SEVEN;
	              break;
	          case 3:
	              shipCategory = CATEGORY_FOUR;
	              break;
	      }
	      return shipCategory;
	  }

	  /**
	   * Returns null for a null entry; a missing required key makes getString or getInt throw
	   * JSONException.
	   */
	  public static ShipCategory parse(ShipInfo ship, JSONObject entry) throws JSONException {
	      if (entry == null) {
	          return null;
	      } 
      
      ShipCategory category = new ShipCategory();
      category.ship = ship;

      category.code = entry.getString("category-code");
      category.title = entry.getString("category-title");
      category.description = entry.getString("category-description");
      category.colorCodeUrl = StringUtils.withScheme(entry.getString("category-color-code-url"));

      // A null or unparsable colour leaves colorRgb null instead of failing the whole parse;
      // "FF0000" becomes "#FF0000" before Color.parseColor.
      if (entry.isNull("category-color-code-rgb")) {
          category.colorRgb = null;
      } else {
          try
          {
              category.colorRgb = Integer.valueOf(Color.parseColor("#" + entry.getString("category-color-code-rgb")));
          } catch (Exception ex) {
              category.colorRgb = null;
          }
      }

      category.thumbnailUrl = StringUtils.withScheme(entry.getString("category-thumbnail-url"));
      category.imageUrl = StringUtils.withScheme(entry.getString("category-image-url"));
      category.cabinTypeId = entry.getInt("cabin-type-id");
      category.cabinType = entry.getString("cabin-type");
      category.displayOrder = entry.getInt("display-order");
      
      // A null deck list becomes an empty immutable list, so deckIds is never null for parsed
      // categories and ShipDeck.getCategories can call contains on it.
      if (entry.isNull("deck-ids-list")) {
          category.deckIds = Collections.emptyList();
      } else {
          JSONArray deckIds = entry.getJSONArray("deck-ids-list");
          category.deckIds = new ArrayList(deckIds.length());
          for (int j = 0; j < deckIds.length(); j++) {
              int deckId = deckIds.getInt(j);
              category.deckIds.add(Integer.valueOf(deckId));
          }
      }
      return category;
	}

	/**
	 * Checks from the highest type down: id 11 or 10 gives 0, 9 or 8 gives 1, 7, 6 or 5 gives 2,
	 * anything else 3.
	 */
	final int getRank()
	{
	    if (isTopType())
	        return 0;
	    if (isSecondType())
	        return 1;
	    if (isThirdType()) {
	        return 2;
	    }
	    return 3;
	}

	public final boolean hasNoDecks() {
	    return deckIds == null;
	}

	public final boolean isSecondType() {
	    return (cabinTypeId == 9) || (cabinTypeId == 8);
	}

	public final boolean isThirdType() {
	    return (cabinTypeId == 7) || (cabinTypeId == 6) || (cabinTypeId == 5);
	}

	public final boolean isTopType() {
	    return (cabinTypeId == 11) || (cabinTypeId == 10);
	}

	/**
	 * Orders by rank, then by display order: type 10 (rank 0) sorts before type 8 (rank 1), and
	 * two rank-2 categories with display orders 4 and 2 put the 2 first.
	 */
	@Override
	public int compareTo(Object another) {
		ShipCategory category = (ShipCategory)another;
		
		int i = getRank() - category.getRank();
		return i == 0 ? displayOrder - category.displayOrder : i;
	}
}
