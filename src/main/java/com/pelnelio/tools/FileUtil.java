/*
 * Creates a directory and any missing parent directories, and does nothing when the path already
 * exists.
 */
package com.pelnelio.tools;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtil {

    /**
     * 文件夹不存在时创建(包括上级目录)
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
