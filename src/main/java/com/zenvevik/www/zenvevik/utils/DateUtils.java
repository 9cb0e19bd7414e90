/*
 * Parses date text with a pattern given on each call and returns null when the text doesn't match.
 */
package com.zenvevik.www.zenvevik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * @param strTime    日期文字，如 "2017-01-01"
     * @param formatType 格式，如 "yyyy-MM-dd"
     * @return 日期，文字不符合格式时返回null
     */
    public static Date stringtoDate(String strTime, String formatType) {
        // A formatter is made per call because SimpleDateFormat keeps state and is not
        // thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        try {
            return formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
