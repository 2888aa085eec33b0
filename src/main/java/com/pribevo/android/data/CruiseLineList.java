package com.pribevo.android.data;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CruiseLineList {
  
	private static CruiseLineList instance = null;
  public List<CruiseLine> cruiseLines = new ArrayList<CruiseLine>();
  
  
  /** Back end end point */
  private static String baseUrl;

  /** Session ID used in API access */
  private static String session;
  
  /** Skin ID used in API access */
  private static String skinId;

  
  /**
   * This constructor is not public on purpose, as the object should be accessed through the
   * singleton object.
   */
  private CruiseLineList() {
  }
  
  
  /**
   * These values are static and shared by every caller. Set them before downloadCruiseLines builds
   * its request.
   */
  public static void configure(String baseUrl, String session, String skinId) {
    CruiseLineList.baseUrl = baseUrl;
    CruiseLineList.session = session;
    CruiseLineList.skinId  = skinId;
  }
  
  
  /**
   * Created on first use, and later calls return the same object.
   */
  public static CruiseLineList getInstance() {
    CruiseLineList result = null;
    
    if (instance != null) {
      result = instance;
    } else {
      result = new CruiseLineList();
      instance = result;
    }
    
    return result;
  }

  
  public final boolean hasCruiseLines() {
    return cruiseLines != null && cruiseLines.size() > 0;
  }
  
  
  public final void downloadCruiseLines() throws ApiException, IOException, JSONException {
    Log.d("CruiseLinesList", "Entered downloadCruiseLines");
    
    HttpRequest request = new HttpRequest();
    request.addParam("operator", "cruise-lines");
    request.addParam("skin-id", skinId);
    request.addParam("session", session);
    
    String responseString = request.execute(baseUrl);
    
    JSONObject response = new JSONObject(responseString);
    // The error check and the array lookup come before clear, so a failed or malformed response
    // leaves the previous list in place.
    ResponseValidator.checkForError(response);

    JSONArray cruiseLineArray = response.getJSONArray("cruise-lines");
    
    // Parsing has been successful; reset the list of cruise line.
    cruiseLines.clear();
    // An entry missing id or name throws here, after the clear, leaving only the entries read so
    // far.
    for (int i = 0; i < cruiseLineArray.length(); ++i) {
      JSONObject cl = cruiseLineArray.getJSONObject(i);
      cruiseLines.add(new CruiseLine(cl.getInt("id"), cl.getString("name")));
    }
  }
}
