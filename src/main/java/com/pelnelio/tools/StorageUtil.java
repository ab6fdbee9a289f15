/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.pelnelio.tools;

import android.os.Environment;

/**
 * 存储卡工具
 */
public class StorageUtil {

    /**
     * SD卡是否已挂载可用
     */
    public static boolean externalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
