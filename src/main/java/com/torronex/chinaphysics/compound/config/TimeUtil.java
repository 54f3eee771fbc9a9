/*
 * Formats a number of seconds as HH:MM:SS, padding each part to two digits with unitFormat. Zero
 * or negative input gives "00:00:00", and durations of 100 hours or more are capped at "99:59:59".
 */
package com.torronex.chinaphysics.compound.config;

public class TimeUtil {
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else {
            minute = time / 60;
            // Under an hour the hour part is fixed at "00"; for example, 125 gives minute 2 and
            // second 5, so the result is "00:02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:"+unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;

                // The cap keeps the hour field at two digits; for example, 360000 seconds gives
                // hour 100, so the result is "99:59:59".
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                // The seconds left after whole hours and minutes; for example, 3725 gives hour 1,
                // minute 2 and second 5, so the result is "01:02:05".
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero; negative values and values of 10 or more are returned
        // unchanged.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
