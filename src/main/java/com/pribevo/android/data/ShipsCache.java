/*
 * Caches, per cruise line id, that line's list of ships fetched from the server. A single shared
 * instance is created on the first getInstance call. configure sets the static server URL, session
 * and skin id that fetchShips sends, so it must run before any fetch. fetchShips requests the
 * "ships" operator, validates the reply and stores a list holding the caller's placeholder and
 * then the ships; hasShips and getShips read it back.
 */
package com.pribevo.android.data;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShipsCache {

    private static String url;
    private static String session;
    private static String skinId;
    /**
     * Keyed by boxed cruise line id; a later fetch for the same id replaces the stored list.
     */
    private Dictionary cache;
    private static ShipsCache instance = null;
    
    private ShipsCache()
    {
        cache = new Hashtable();
    }
    
    public static ShipsCache getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        
        instance = new ShipsCache();
        return instance;
    }

    public static void configure(String srvUrl, String srvSession, String srvSkinId) {
        url = srvUrl;
        session = srvSession;
        skinId = srvSkinId;
    }

    /**
     * Network, JSON and validation failures propagate before cache.put, leaving any earlier list
     * for that id unchanged.
     */
    public final void fetchShips(int cruiseLineId, CruiseLine shipPlaceholder) throws ApiException, IOException, JSONException {
        Log.d("ShipsList", String.format("Requesting the list of the ships from the server for cruise line id %1$s", cruiseLineId));
        HttpRequest request = new HttpRequest();
        request.addParam("operator", "ships");
        request.addParam("skin-id", skinId);
        request.addParam("session", session);
        request.addParam("vendor-id", Integer.toString(cruiseLineId));

        String response = request.execute(url);
        JSONObject shipsRoot = new JSONObject(response);
        ResponseValidator.checkForError(shipsRoot);
        JSONArray shipsList = shipsRoot.getJSONArray("ships");
        
        List shipsInfo = new ArrayList();
        // Index 0 of every cached list is the caller's placeholder entry, ahead of the server's
        // ships.
        shipsInfo.add(shipPlaceholder);
        
        for (int i = 0; i < shipsList.length(); i++) {
            JSONObject item = shipsList.getJSONObject(i);
            int id = item.getInt("id");
            String name = item.getString("name");

            // Each ship is stored as a CruiseLine holding its id and name.
            shipsInfo.add(new CruiseLine(id, name));
        }

        cache.put(cruiseLineId, shipsInfo);
    }

    public final boolean hasShips(int cruiseLineId) {
        return cache.get(cruiseLineId) != null;
    }

    /**
     * Returns null when this id has not been fetched; hasShips checks that case.
     */
    public final List getShips(int cruiseLineId) {
        Log.d("ShipsList", String.format("Getting the ships for cruise line id %1$s from local cache", cruiseLineId));
        return (List)cache.get(cruiseLineId);
    }

}
