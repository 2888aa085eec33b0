/*
 * Downloads and parses a ship's details, namely image URLs, statistics, decks, facilities, cabin
 * categories and ratings, from one "ship-info" request. download builds the request and, on any
 * transport failure, substitutes a client-side error payload, so parseShip always runs the
 * ResponseValidator check first. Parsed decks, facilities and categories hold a reference back to
 * this ShipInfo, which ShipDeck and ShipFacility use to reach the deck map and category list. An
 * absent section leaves its field null, except ratings, which is always a RatingList.
 */
package com.pribevo.android.data;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class ShipInfo implements Serializable {

	// Session value sent with the ship-info request
	private static final String SESSION_KEY = "YOUR_SESSION_KEY";

	public CruiseLine cruiseLine;

	public CruiseLine ship;

	public String shipImageUrl;

	public String shipLegendUrl;

	/**
	 * Statistics sorted by id, or null when the reply had none.
	 */
	public List statistics;

	/**
	 * Decks keyed by boxed deck id; a repeated id keeps the last deck parsed.
	 */
	private Map decks;
	
	private List facilities;
	
	/**
	 * Package-private so ShipDeck can read it; null when the reply had no categories.
	 */
	List categories;
	
	/**
	 * Always set by parseShip, empty when the reply had no ratings.
	 */
	public RatingList ratings;

	@SuppressLint("UseSparseArrays")
	private static ShipInfo parseShip(String response, CruiseLine cruiseLine, CruiseLine ship) throws ApiException, JSONException {
		JSONObject object = new JSONObject(response);
		// Runs before any field is read, so an error reply goes through the validator before
		// parsing meets missing keys.
		ResponseValidator.checkForError(object);
		
		ShipInfo shipInfo = new ShipInfo();
		shipInfo.cruiseLine = cruiseLine;
		shipInfo.ship = ship;
		
		shipInfo.shipImageUrl = StringUtils.withScheme(object.getString("ship-image-url"));
		shipInfo.shipLegendUrl = StringUtils.withScheme(object.getString("ship-legend-url"));
		
		// Construct the statistics list
		
		if (! object.isNull("statistics")) {
			JSONArray statistics = object.getJSONArray("statistics");
			shipInfo.statistics = new ArrayList(statistics.length());
			
			for (int i = 0; i < statistics.length(); i++) {
				JSONObject s = statistics.getJSONObject(i);
				ShipStatistic statistic;
				if (s == null) {
					statistic = null;
				}
				else {
					statistic = new ShipStatistic();
					statistic.id = s.getInt("stat-id");
					statistic.name = s.getString("stat-name");
					statistic.value = s.getString("stat-value");
				}
				shipInfo.statistics.add(statistic);
			}
			
			// Sorted ascending by stat id, e.g. ids 5, 2, 9 become 2, 5, 9.
			Collections.sort(shipInfo.statistics, new StatisticComparator());
		}
		else {
			shipInfo.statistics = null;
		}
		
		// Construct the decks list
		
		if (object.isNull("decks-list")) {
			shipInfo.decks = null;
		}
		else {
			JSONArray decks = object.getJSONArray("decks-list");
			shipInfo.decks = new HashMap(decks.length());
			
			for (int i = 0; i < decks.length(); i++) {
				ShipDeck deck = ShipDeck.parse(shipInfo, decks.getJSONObject(i));
				// The int id is boxed as the key, matching the Integer deck ids that ShipFacility
				// and ShipCategory store.
				shipInfo.decks.put(deck.id, deck);
			}
		}

		// Construct the facilities list
		
		if (object.isNull("facilities-list")) {
			shipInfo.facilities = null;
		}
		else {
			JSONArray facilities = object.getJSONArray("facilities-list");
			shipInfo.facilities = new ArrayList(facilities.length());
			
			for (int i = 0; i < facilities.length(); i++) {
				JSONObject f = facilities.getJSONObject(i);
				shipInfo.facilities.add(ShipFacility.parse(shipInfo, f));
			}
		}

		// Construct the cabins categories list
		
		if (object.isNull("categories-list")) {
			shipInfo.categories = null;
		}
		else {
			JSONArray categories = object.getJSONArray("categories-list");
			shipInfo.categories = new ArrayList(categories.length());
			
			for (int i = 0; i < categories.length(); i++) {
				JSONObject c = categories.getJSONObject(i);
				shipInfo.categories.add(ShipCategory.parse(shipInfo, c));
			}
		}
		
		// Construct the ratings list
		
		shipInfo.ratings = new RatingList();
		// Each rating passes through RatingList.addRating, which drops null entries and the
		// "Itinerary" group.
		if (! object.isNull("ratings")) {
			JSONArray ratings = object.getJSONArray("ratings");
			
			for (int i = 0; i < ratings.length(); i++) {
				JSONObject c = ratings.getJSONObject(i);
				Rating rating;
				if (c == null) {
					rating = null;
				}
				else {
					rating = new Rating();
					// The rating name is "<group>_<name>"; without an underscore there is no group
					String name = c.getString("name");
					int p = name.indexOf("_");
					if (p == -1) {
						rating.name = name.trim();
						rating.group = "";
					}
					else {
						// Only the first underscore splits: "Cabins_Room_Size" gives group
						// "Cabins" and name "Room_Size"; this branch does not trim either part.
						rating.group = name.substring(0, p);
						rating.name = name.substring(p + 1);
					}
					// Scales to tenths and rounds: 3.7 becomes 37, and 4.25 becomes 42.5, then 43.
					rating.value = Math.round((float)c.getDouble("value") * 10);
				}
				shipInfo.ratings.addRating(rating);
			}
		}
		
		return shipInfo;
	}

	public static ShipInfo download(String url, String skinId, CruiseLine cruiseLine, CruiseLine ship, int sailingId)
			throws ApiException, JSONException {
		HttpRequest request = new HttpRequest();
		request.addParam("operator", "ship-info");
		
		request.addParam("session", SESSION_KEY);
		request.addParam("skin-id", skinId);
		request.addParam("vendor-id", Integer.toString(cruiseLine.id));
		request.addParam("ship-id", Integer.toString(ship.id));
		// The sailing id is sent only when positive.
		if (sailingId > 0) {
			request.addParam("sailing-id", Integer.toString(sailingId));
		}

		String response;
		try {
			response = request.execute(url);
		} catch (Exception ex) {
			Log.d(ShipInfo.class.getName(), "Error while downloading the ship information", ex);
			response = "{ \"error-message\" : \"Error downloading the ship information.\", \"type\" : \"client\" }";
		}

		return parseShip(response, cruiseLine, ship);
	}

	/**
	 * Static access to the deck map, keyed by deck id; null when the reply had no decks.
	 */
	public static Map getDecks(ShipInfo ship) {
		return ship.decks;
	}
	
	/**
	 * Returns the decks in a new list sorted by position, then id; an immutable empty list when
	 * there are no decks.
	 */
	public final List getDeckList() {
		List list;
		
		if (this.decks == null) {
			list = Collections.emptyList();
		} else {
			// Copies the map values into a separate list so they can be sorted without touching
			// the map.
			list = Collections.list(Collections.enumeration(this.decks.values()));		
			Collections.sort(list);
		}
		return list;
	}

	/**
	 * True when at least one facility has the requested dining flag; false when there are no
	 * facilities.
	 */
	public final boolean hasFacility(boolean dining) {
		boolean result;
		result = false;
		
		if (facilities != null) {
			Iterator iterator = facilities.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				
				ShipFacility facility = (ShipFacility)iterator.next();
				// The loop stops at the first facility whose dining flag matches.
				if (facility.isDining() == dining) {
					result = true;
					break;
				}
			} while (true);
		}
		
		return result;
	}
	
	/**
	 * Returns the facilities with the given dining flag in their parsed order, wrapped as
	 * unmodifiable; empty when none match or facilities is null.
	 */
	public final List getFacilities(boolean dining) {
		List list = new ArrayList();
		
		if (facilities != null) {
			Iterator iterator = facilities.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				
				ShipFacility facility = (ShipFacility)iterator.next();
				if (facility.isDining() == dining) {
					list.add(facility);
				}
			} while (true);
		}
		
		return Collections.unmodifiableList(list);
	}

}
