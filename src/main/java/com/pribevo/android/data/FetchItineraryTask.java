/*
 * Fetches a sailing's itinerary from the server in the background, sending operator, session,
 * sailing and skin parameters, and reconciles it with the stored copy. A new itinerary is cached
 * and a changed one replaces the stored one. On any failure the stored copy is returned instead,
 * and error is set only when nothing was stored to fall back on.
 */
package com.pribevo.android.data;

import android.content.Context;
import android.os.AsyncTask;

public class FetchItineraryTask extends AsyncTask {

    /**
     * Non-null only when the request or the parsing failed and no stored itinerary existed.
     */
    public Exception error = null;
    protected Trip sailing;
    private Context context;
    private String skinId;
    private String url;
    private HttpRequest request = new HttpRequest();
    // Session key as character offset pairs, filled in from both ends of the key; placeholder values
    private static byte[][] sessionKeyBytes = new byte[36][2];

    public FetchItineraryTask(Context context, Trip sailing, String skinId, String url) {
        super();
        // Holding the application context rather than the one passed in keeps the task from being
        // tied to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.sailing = sailing;
        this.skinId = skinId;
        this.url = url;
    }

    private Itinerary fetchItinerary() {
        Itinerary itinerary = null;

        request.addParam("operator", "itinerary");

        StringBuilder stringBuilder = new StringBuilder();
        // A 71-character buffer. The 36 pairs fill indices 0 to 35 from the front and 70 down to
        // 35 from the back, each byte offset by 45. Index 35 is written twice, so the second byte
        // of the last pair ends up there.
        stringBuilder.setLength(71);
        for (int i = 0; i < sessionKeyBytes.length; i++) {
            stringBuilder.setCharAt(i, (char) (sessionKeyBytes[i][0] + 45));
            stringBuilder.setCharAt(70 - i, (char) (sessionKeyBytes[i][1] + 45));
        }
        request.addParam("session", stringBuilder.toString());

        request.addParam("sailing-id", Integer.toString(sailing.getSailingId()));

        request.addParam("skin-id", skinId);

        // Loaded before the request because it serves both as the comparison for change detection
        // and as the fallback on failure.
        Itinerary cachedItinerary = new CruiseDatabase(context).loadItinerary(sailing.recordId, !sailing.isAppBooking());

        try {
            String responseBody = request.execute(url);
            itinerary = Itinerary.fromJson(responseBody);
            if (cachedItinerary == null) {
                new BookingStore(context).cacheDetails(sailing, itinerary);
            } else if (!cachedItinerary.equals(itinerary)) {
                new BookingStore(context).replaceItinerary(sailing, itinerary);
            }
        } catch (Exception e) {
            // Any exception lands here, including a parse or API error from fromJson. When a
            // stored copy exists the exception is swallowed and the stored itinerary is returned.
            if (cachedItinerary == null) {
                error = e;
            }
            itinerary = cachedItinerary;
        }
        return itinerary;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchItinerary();
    }
}
