package com.pribevo.android.data;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores information about a hot deal.
 */
public final class HotDeal {

	// Defaults to "vendor"
	public String type;
	public String logoUrl;
	public String logoFileName;
	
	/**
	 * Emphasis of the deal; may be null.
	 */
	public String emphasis;
	
	// This may be null
	public String ship;
	public String length;
	public String destination;
	public String minPrice;
	public String url;
	
	// This may be null
	public String disclaimer;
	
    // This may be empty
	public List<String> amenities = new ArrayList<String>();

	private HotDeal() {
	}


	/**
	 * Parses a JSON object and stores the result in a HotDeal object.
	 * @param jsonObject The JSON object to be parsed.
	 * @return a hot deal.
	 * @throws JSONException
	 */
	public static HotDeal parse(JSONObject jsonObject) throws JSONException {
		HotDeal deal = new HotDeal();
		
		// A missing or null type becomes vendor.
		deal.type		= jsonObject.isNull("type") 	? "vendor" : jsonObject.getString("type");
		// The keys logo, length, destination, min-price and url are required, and getString throws
		// JSONException when one is missing.
		deal.logoUrl	= jsonObject.getString("logo");
		try {
		    // The file name is the last path segment; for example, the path /img/logo.png gives
		    // logo.png. A path ending in a slash, an empty path or a malformed URL gives null.
		    String logoAbsolutePath = new URL(deal.logoUrl).getPath();
		    int fileNameBeginning = logoAbsolutePath.lastIndexOf('/');
		    if(fileNameBeginning != -1 && fileNameBeginning + 1 < logoAbsolutePath.length()) {
		        deal.logoFileName = logoAbsolutePath.substring(fileNameBeginning + 1);
		    } else {
		        deal.logoFileName = null;
		    }
		} catch (Exception e) {
		    deal.logoFileName = null;
        }
		deal.emphasis	= jsonObject.isNull("emphasis")	? null : jsonObject.optString("emphasis");
		
		deal.ship			= jsonObject.isNull("ship") ? null : jsonObject.optString("ship");
		deal.length			= jsonObject.getString("length");
		deal.destination	= jsonObject.getString("destination");
		deal.minPrice		= jsonObject.getString("min-price");
		deal.url			= jsonObject.getString("url");

		deal.disclaimer		= jsonObject.isNull("disclaimer") ? null : jsonObject.optString("disclaimer");

		// Null or missing amenities leave the list empty.
		if (jsonObject.isNull("amenities")) {
		    deal.amenities.clear();
		} else {
		    JSONArray amenities = jsonObject.getJSONArray("amenities");
		    for (int i = 0; i < amenities.length(); ++i) {
		        deal.amenities.add(amenities.optString(i));
		    }
		}
		
		return deal;
	}
}
