/*
 * Converts between a count of seconds and clock text: one method formats seconds as hh:mm:ss, the
 * other parses hh:mm:ss or mm:ss back to seconds.
 */
package com.torronex.chinaphysics.compound.utils;

public class DateUtil {
    //每小時的秒數
    private static final int HOUR_SECOND = 3600;
    //每分鐘的秒數
    private static final int MINUTE_SECOND = 60;

    /**
     * 将秒数  转换成时间字符串
     *
     * @param second 秒数
     * @return 时间字符串(00:00:00)
     */
    public static String getTimeStrBySecond(int second) {
        if (second <= 0) {
            return "00:00:00";
        }
        StringBuilder builder = new StringBuilder();
        //小时数
        int hour;
        //分钟数
        int minute;
        //秒数
        int scond;
        // Takes whole hours first, then whole minutes from the rest: 3725 gives 1 hour, 2 minutes
        // and 5 seconds, printed as 01:02:05.
        hour = second / HOUR_SECOND;
        if (hour > 0) {
            second = second - hour * HOUR_SECOND;
        }
        minute = second / MINUTE_SECOND;
        if (minute > 0) {
            second = second - minute * MINUTE_SECOND;
        }
        scond = second;

        return (hour >= 10 ? hour + "" : "0" + hour) + ":" + (minute >= 10 ? minute + "" : "0" + minute) + ":" + (scond >= 10 ? scond + "" : "0" + scond);
    }

    //根据时分秒返回具体秒数
    public static long getSecond(String time){
        long t = 0;
        // Only lengths 8 (hh:mm:ss, split at its first two colons) and 5 (mm:ss, read at fixed
        // positions) are parsed, and any other length returns 0; 02:05 gives 125.
        if(time.length()==8){
            t = Integer.parseInt(time.substring(0,time.indexOf(":"))) * HOUR_SECOND + Integer.parseInt(time.substring(time.indexOf(":")+1, time.indexOf(":",time.indexOf(":")+1))) * MINUTE_SECOND +
                    Integer.parseInt(time.substring(time.indexOf(":",time.indexOf(":")+1)+1));
        }
        if(time.length()==5){
            t =  Integer.parseInt(time.substring(time.length()-2)) + Integer.parseInt(time.substring(0,2))*MINUTE_SECOND;
        }
        return t;
    }
}
