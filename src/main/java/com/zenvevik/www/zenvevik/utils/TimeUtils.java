/*
 * Converts between millisecond timestamps and date text in the device's default time zone, and
 * writes a count of seconds as days, hours, minutes and seconds. Parsing and the default format
 * create their own SimpleDateFormat each time, while the two-argument getTime uses the formatter
 * it is given.
 */
package com.zenvevik.www.zenvevik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换。时间戳都是毫秒(服务器给的秒要先乘1000)
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /**
     * @param timeInMillis 毫秒时间戳
     * @return "yyyy-MM-dd HH:mm:ss"，如 "2017-07-14 10:40:00"
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * @param timeInMillis 毫秒时间戳
     * @param dateFormat   格式
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }

    /**
     * 日期文字转毫秒时间戳
     *
     * @param time    如 "2017-07-14 10:40"
     * @param pattern 如 "yyyy-MM-dd HH:mm"
     * @return 毫秒时间戳，文字不符合格式时返回0
     */
    public static long getTimeStamp(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 秒数转成天、小时、分钟、秒，为0的高位不显示:
     * 45 → "45秒"，3725 → "1小时2分钟5秒"，90061 → "1天1小时1分钟1秒"
     */
    public static String convertSecondToDayHourMinSec(long second) {
        long days = second / 86400;
        // Each unit is taken from the remainder of the next larger unit. For 3725, 3725 % 86400 /
        // 3600 gives 1 hour and 3725 % 3600 / 60 gives 2 minutes.
        long hours = second % 86400 / 3600;
        long minutes = second % 3600 / 60;
        long seconds = second % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Once a higher unit is shown, every lower unit is shown even at zero: 86400 gives
        // "1天0小时0分钟0秒".
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        sb.append(seconds).append("秒");
        return sb.toString();
    }
}
