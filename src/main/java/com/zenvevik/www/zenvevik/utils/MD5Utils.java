/*
 * Hashes a byte array with MD5 and writes the 16-byte digest as 32 lowercase hex characters. It
 * returns null only if MD5 is unavailable.
 */
package com.zenvevik.www.zenvevik.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private MD5Utils() {
    }

    /**
     * @return 32位小写十六进制的MD5值，如 "abc" → "900150983cd24fb0d6963f7d28e17f72"
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md = digest.digest(buffer);
            char[] chars = new char[md.length * 2];
            for (int i = 0; i < md.length; i++) {
                // The unsigned shift and mask take the high nibble even for negative bytes: 0x90
                // (-112) gives '9' here and '0' on the next line.
                chars[i * 2] = HEX_DIGITS[(md[i] >>> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[md[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
