package com.pribevo.android.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a list of hot deals.
 */
public final class HotDealList implements RandomAccess, Iterable<HotDeal> {
  
  public List<HotDeal> deals = new ArrayList<HotDeal>();
  private String json;
  

  private HotDealList(String json) {
    this.json = json;
  }
  
  
  /**
   * Parses hot deal JSON and returns a HotDealList.
   * @param json JSON containing a list of hot deals to be parsed.
   * @return a HotDeal list.
   * @throws ApiException
   * @throws JSONException
   */
  public static HotDealList parse(String json) throws ApiException, JSONException {
	  HotDealList list = new HotDealList(json);
    
    JSONObject jsonObject = new JSONObject(list.json);
    // Errors are checked before hot-deals is read, so a back-end error surfaces as ApiException
    // rather than as a missing-key JSONException.
    ResponseValidator.checkForError(jsonObject);

    JSONArray dealsJson = jsonObject.getJSONArray("hot-deals");
    // A single malformed deal throws, and no list is returned.
    for (int i = 0; i < dealsJson.length(); ++i) {
      JSONObject jsonDeal = dealsJson.getJSONObject(i);
      HotDeal deal = HotDeal.parse(jsonDeal);
      list.deals.add(deal);
    }
    
    return list;
  }
  
  
  /**
   * Throws IndexOutOfBoundsException outside 0 to size minus one. Index access is constant time
   * because deals is an ArrayList.
   */
  public final HotDeal getDeal(int position) {
    return deals.get(position);
  }
  
  
  @Override
  public final Iterator<HotDeal> iterator() {
    return deals.iterator();
  }

}
