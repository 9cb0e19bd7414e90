/*
 * Measures and empties the app's cache directories: the internal one always, and the external one
 * only while external storage is mounted. The size comes from a recursive walk that adds up file
 * lengths. getFormatSize then writes it with two decimals in the largest fitting unit from KB to
 * TB. Clearing walks the same trees bottom-up, deleting files and emptied folders but keeping both
 * cache directories.
 */
package com.zenvevik.www.zenvevik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理(内部缓存目录和外部缓存目录)
 */
public class DataCleanManagerUtils {

    private DataCleanManagerUtils() {
    }

    /**
     * @return 缓存总大小，如 "0K"、"12.34KB"、"1.50MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can return null, and getFolderSize counts null as zero bytes.
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部和外部缓存目录里的内容(目录本身保留)
     */
    public static void clearAllCache(Context context) {
        deleteDirContent(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContent(context.getExternalCacheDir());
        }
    }

    private static void deleteDirContent(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are removed first because File.delete fails on a directory that still
                // has entries.
                deleteDirContent(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null || !file.exists()) {
            return size;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, so a file passed in directly counts only its
        // own length.
        if (children == null) {
            return file.length();
        }
        for (File child : children) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    /**
     * 字节数转成带单位的文字，两位小数:1536 → "1.50KB"，不足1KB为 "0K"
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // Divides by 1024 per unit and stops at TB. For example, 1,572,864 bytes is 1536 KB, which
        // becomes 1.5 and then "1.50MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Going through Double.toString rounds the printed value: 1.005 becomes 1.01, while new
        // BigDecimal(1.005) would hold 1.00499... and round down.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
