/*
 * Builds File objects for temporary pictures and folders. They are placed at the external storage
 * root when it is mounted, and in the JVM temp directory otherwise.
 */
package com.zenvevik.www.zenvevik.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * The class offers only static helpers, so it is never instantiated.
     */
    private FileUtils() {
    }

    /**
     * @return 是否有SD卡
     */
    public static boolean isSDCardOk() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @param fileFix 文件后缀（文件要生成的格式）
     * @return 临时图片文件
     */
    public static File getTempPicFile(String fileFix) {
        File tempDir = null;
        if (!TextUtils.isEmpty(fileFix)) {
            // Uses the external storage root when it is mounted; otherwise the app's temp directory.
            if (FileUtils.isSDCardOk()) {
                // The name is the current millisecond time followed by the suffix exactly as
                // given. So ".png" yields "<millis>.png", and a suffix without a dot is appended
                // directly. The file itself is not created here.
                tempDir = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + fileFix);
            } else {
                tempDir = new File(System.getProperty("java.io.tmpdir"), System.currentTimeMillis() + fileFix);
            }
        } else {
            if (FileUtils.isSDCardOk()) {
                // A null or empty suffix falls back to ".jpg".
                tempDir = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            } else {
                tempDir = new File(System.getProperty("java.io.tmpdir"), System.currentTimeMillis() + ".jpg");
            }
        }

        return tempDir;
    }


    /**
     * 创建临时文件夹
     *
     * @param dirName 文件夹名
     * @return 文件夹，名称为空时返回null
     */
    public static File createTempDir(String dirName) {
        File tempDir = null;
        // Returns null for a null or empty name, so callers must check the result before using it.
        if (TextUtils.isEmpty(dirName)) return tempDir;
        if (FileUtils.isSDCardOk()) {
            tempDir = new File(Environment.getExternalStorageDirectory(), dirName);
        } else {
            tempDir = new File(System.getProperty("java.io.tmpdir"), dirName);
        }
        // mkdirs also creates any missing parent folders, and an existing folder is returned
        // unchanged.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return tempDir;
    }

}
