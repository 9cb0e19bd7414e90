/*
 * Encrypts and decrypts strings with AES in CBC mode under one fixed key and vector, so text
 * returned by encrypt turns back into the same string through decrypt. Each call builds a fresh
 * Cipher through getCipher. Encryption goes from UTF-8 bytes to cipher bytes to Base64 without
 * line breaks, and decryption runs the same steps backwards.
 */
package com.zenvevik.www.zenvevik.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密(本地保存的密码)
 */
public class AESUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // 16 bytes each: AES-128 key and the CBC vector.
    private static final String KEY = "zenvevik20170101";
    private static final String IV = "0102030405060708";
    /**
     * PKCS5 padding fills the input up to whole 16-byte blocks, so 5 bytes of text give 16 bytes
     * of ciphertext (24 Base64 characters), and 16 bytes give 32.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AESUtils() {
    }

    /**
     * @param content 明文
     * @return Base64 编码的密文
     */
    public static String encrypt(String content) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * @param content encrypt 得到的 Base64 密文
     * @return 明文
     */
    public static String decrypt(String content) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
        byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, UTF_8);
    }

    /**
     * A new Cipher is made per call because a Cipher keeps state between init and doFinal and
     * can't be shared across threads.
     */
    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(IV.getBytes(UTF_8)));
        return cipher;
    }
}
