package com.zenvevik.www.zenvevik.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    // A whole number without leading zeros, or zero, with at most two decimals: "0", "12", "12.5", "0.05".
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9]\\d*)(\\.\\d{1,2})?$");

    private StringUtils() {
    }

    /**
     * 左边补齐到指定长度，如 leftPad("3", 2, "0") → "03"；已够长的原样返回
     */
    public static String leftPad(String str, int size, String padStr) {
        StringBuilder sb = new StringBuilder();
        int pads = size - str.length();
        while (sb.length() < pads && padStr.length() > 0) {
            sb.append(padStr);
        }
        if (pads > 0 && sb.length() > pads) {
            sb.setLength(pads);
        }
        return sb.append(str).toString();
    }

    /**
     * @return 是否是金额格式(最多两位小数)
     */
    public static boolean isMoney(String str) {
        return str != null && MONEY.matcher(str).matches();
    }
}
