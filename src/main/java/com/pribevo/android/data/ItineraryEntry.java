/*
 * One port call of an itinerary: its position, id, port name, calendar date, optional arrival and
 * departure times, and the day number that Itinerary assigns. Times are held both as raw hour and
 * minute values and as short locale-formatted strings built once at construction; the strings
 * drive display and equality. toDisplayString renders a pipe-separated row with fixed-width day,
 * name and blank-time columns for the plain-text itinerary.
 */
package com.pribevo.android.data;

import android.content.Context;

import com.pribevo.android.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class ItineraryEntry implements Serializable {

    int index;
    int id;
    public String name;
    public Date date;
    Integer arrivalHour;
    Integer arrivalMinute;
    public String arrivalTime;
    Integer departureHour;
    Integer departureMinute;
    public String departureTime;
    public int dayNumber;

    public ItineraryEntry(int index, int id, String name, Date date,
                          final Integer arrivalHour, final Integer arrivalMinute,
                          final Integer departureHour, final Integer departureMinute) {
        this.index = index;
        this.id = id;
        this.name = name;
        this.date = date;

        // With no hour the minute is dropped; with an hour, a missing minute is stored as 0. The
        // JSON constructor does not do this and keeps a null minute as read.
        if (arrivalHour == null) {
            this.arrivalHour = arrivalHour;
            this.arrivalMinute = null;
        } else {
            this.arrivalHour = arrivalHour;
            this.arrivalMinute = (arrivalMinute == null) ? 0 : arrivalMinute;
        }
        // Formatted from the raw arguments, which gives the same text because formatTime also
        // treats a null minute as 0.
        arrivalTime = formatTime(arrivalHour, arrivalMinute);

        if (departureHour == null) {
            this.departureHour = null;
            this.departureMinute = null;
        } else {
            this.departureHour = departureHour;
            this.departureMinute = (departureMinute == null) ? 0 : departureMinute;
        }
        departureTime = formatTime(departureHour, departureMinute);
    }

    public ItineraryEntry(JSONObject json) throws ParseException, JSONException {
        index = json.getInt("index");
        id = json.getInt("id");
        name = json.getString("name");
        // Parsed in the default time zone, so the date is local midnight of that day.
        date = new SimpleDateFormat("yyyy-MM-dd").parse(json.getString("date"));
        // isNull is true for a missing key or a JSON null, so absent times become null without an
        // exception.
        arrivalHour = json.isNull("arrival-time-hour") ? null : json.getInt("arrival-time-hour");
        arrivalMinute = json.isNull("arrival-time-minute") ? null : json.getInt("arrival-time-minute");
        arrivalTime = formatTime(arrivalHour, arrivalMinute);
        departureHour = json.isNull("departure-time-hour") ? null : json.getInt("departure-time-hour");
        departureMinute = json.isNull("departure-time-minute") ? null : json.getInt("departure-time-minute");
        departureTime = formatTime(departureHour, departureMinute);
    }

    /**
     * Builds a Calendar at today's date with the given hour and minute, then formats only the time
     * in the device's short style. For example, hour 14 minute 5 may read "2:05 PM" or "14:05"
     * depending on locale. A null hour gives the empty string, which toDisplayString treats as no
     * time.
     */
    private static String formatTime(Integer hour, Integer minute) {
        String time;
        if (hour == null) {
            time = "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, (minute == null) ? 0 : minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            time = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
        }
        return time;
    }

    public final String toDisplayString(Context context) {
        StringBuilder dayStringBuilder = new StringBuilder();

        dayStringBuilder.append(String.format(context.getString(R.string.itineraryDetailsDay), dayNumber));
        // Pads the day label so one- and two-digit day numbers line up with three-digit ones: day
        // 7 gets two spaces, day 42 one, and day 100 none.
        if (dayNumber <= 9) {
            dayStringBuilder.append("  ");
        } else if (dayNumber <= 99) {
            dayStringBuilder.append(" ");
        }

        dayStringBuilder.append("|");
        dayStringBuilder.append(String.format(context.getString(R.string.itineraryDetailsDateFormat), date));

        dayStringBuilder.append("|");

        // The name column is exactly 25 characters. A shorter name is padded (a 6-character name
        // gets 19 spaces) and a longer one is cut to its first 25.
        if (name.length() <= 25) {
            dayStringBuilder.append(name);
            for (int i = name.length() + 1; i <= 25; i++) {
                dayStringBuilder.append(" ");
            }
        } else if (name.length() > 25) {
            dayStringBuilder.append(name.substring(0, 25));
        }

        dayStringBuilder.append("|");

        // A missing time fills the column with 25 spaces. A present time is written unpadded, so
        // only rows with blank times are fixed width there.
        if (StringUtils.isBlank(arrivalTime)) {
            for (int i = 0; i < 25; i++) {
                dayStringBuilder.append(" ");
            }
        } else {
            dayStringBuilder.append(context.getString(R.string.itineraryDetailsArrivalAbbr));
            dayStringBuilder.append(" ");
            dayStringBuilder.append(arrivalTime);
        }

        dayStringBuilder.append("|");

        if (StringUtils.isBlank(departureTime)) {
            for (int i = 0; i < 25; i++) {
                dayStringBuilder.append(" ");
            }
        } else {
            dayStringBuilder.append(context.getString(R.string.itineraryDetailsDepartureAbbr));
            dayStringBuilder.append(" ");
            dayStringBuilder.append(departureTime);
        }

        return dayStringBuilder.toString();
    }

    @Override
    public final boolean equals(Object o) {
        boolean equalObjects = false;
        if ((o != null) && (o instanceof ItineraryEntry)) {
            ItineraryEntry other = (ItineraryEntry) o;
            // Compares the formatted time strings rather than the raw hour and minute fields. Name
            // and arrival time ignore case; departure time does not. The other entry's name, date
            // and both time strings must be non-null.
            equalObjects = ((other.index == index) &&
                    (other.id == id) &&
                    (other.name.equalsIgnoreCase(name)) &&
                    (other.date.equals(date)) &&
                    (other.arrivalTime.equalsIgnoreCase(arrivalTime)) &&
                    (other.departureTime.equals(departureTime)));
        }
        return equalObjects;
    }
}
