/*
 * Generates random nonces, second-based timestamps and order ids for payment requests.
 */
package com.zenvevik.www.zenvevik.utils;

import java.security.SecureRandom;

/**
 * 微信支付工具类
 */
public class PayUtils {
    private PayUtils() {
    }

    /**
     * @return 获取随机字符串
     */
    public static String getNonceStr() {
        SecureRandom random = new SecureRandom();
        byte[] seed = new byte[16];
        random.nextBytes(seed);
        // Sixteen fresh random bytes are hashed by MD5Utils, so the nonce's format depends on that
        // helper.
        return MD5Utils.getMessageDigest(seed);
    }

    /**
     * @return 获取微信时间戳
     */
    public static long getTimeStamp() {
        // Integer division turns milliseconds into whole seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * @return 获取订单id(时间戳+随机数)
     */
    public static String getWxOrderId() {
        SecureRandom random = new SecureRandom();
        // Adds a random value below one billion to the millisecond clock and returns the sum as
        // decimal text.
        return String.valueOf(System.currentTimeMillis() + random.nextInt(1000000000));
    }
}
