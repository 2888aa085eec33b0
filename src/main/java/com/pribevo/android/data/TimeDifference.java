package com.pribevo.android.data;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Encapsulates differences of time.
 */
public final class TimeDifference {

    public boolean past;
    public boolean underOneDay;
    public int months;
    public int days;
    public int hours;


    /**
     * Computes the months, days and hours from now until the given date in the given time zone.
     * Both dates are compared in GMT.
     * @param timeZone time zone of the date; the default time zone when null
     * @param date
     */
    public TimeDifference(TimeZone timeZone, Date date) {
        // A null zone falls back to the device default, so the date is then read as local time.
        if (timeZone == null) timeZone = TimeZone.getDefault();
        Calendar then = toGmtCalendar(timeZone, date);
        TimeZone defaultTimeZone = TimeZone.getDefault();
        Date now = new Date();
        Calendar currentDate = toGmtCalendar(defaultTimeZone, now);
        // Only a future date is broken down. A past or present date leaves months, days and hours
        // at zero.
        if (!then.after(currentDate)) {
            past = true;
            underOneDay = false;
        } else {
            computeDifference(then, currentDate);
        }
    }


    /**
     * Converts a date and time zone to a calendar that represents the time in GMT.
     * @param timeZone
     * @param date
     */
    private static Calendar toGmtCalendar(TimeZone timeZone, Date date) {
        // Copies the wall-clock fields of date into timeZone and subtracts that zone's standard
        // plus daylight offset at that moment. Example: an offset of 7,200,000 ms is 120 minutes,
        // so 14:00 becomes 12:00 GMT.
        Calendar dt = Calendar.getInstance();
        dt.setTime(date);
        
        Calendar c = Calendar.getInstance(timeZone);
        c.set(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH),
                dt.get(Calendar.HOUR_OF_DAY), dt.get(Calendar.MINUTE));
        int timeZoneOffset = c.get(Calendar.ZONE_OFFSET);
        timeZoneOffset += c.get(Calendar.DST_OFFSET);
        int minutesOffset = timeZoneOffset / 60000;
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        gmt.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        gmt.add(Calendar.MINUTE, 0 - minutesOffset);
        return gmt;
    }


    /**
     * Compute the month, days and hours difference between a date in the future and the current date.
     * @param then
     * @param currentDate
     */
    private void computeDifference(Calendar then, Calendar currentDate) {
        // Months
        months = 0;
        // Counts whole months by overshooting and then stepping back one. Example: if then is 2
        // months 3 days ahead, the loop runs 3 times and months ends at 2. This moves currentDate
        // in place.
        while (then.after(currentDate)) {
            ++months;
            currentDate.add(Calendar.MONTH, +1);
        }
        --months;
        currentDate.add(Calendar.MONTH, -1);

        // Days
        days = 0;
        // Days and hours repeat the same overshoot and step back, each counting only what the
        // larger unit left over.
        while (then.after(currentDate)) {
            ++days;
            currentDate.add(Calendar.DAY_OF_MONTH, +1);
        }
        --days;
        currentDate.add(Calendar.DAY_OF_MONTH, -1);

        // Hours
        hours = 0;
        while (then.after(currentDate)) {
            ++hours;
            currentDate.add(Calendar.HOUR_OF_DAY, +1);
        }
        --hours;
        currentDate.add(Calendar.HOUR_OF_DAY, -1);
        Log.d("TimeDifference", String.format("months: %1$s days: %2$s hours: %3$s", months, days, hours));

        // Under one day means months and days are both zero, so only hours remain.
        if (months == 0 && days == 0) {
            underOneDay = true;
            past = false;
        } else {
            underOneDay = false;
            past = false;
        }
    }
}
