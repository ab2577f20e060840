package com.evrinia.gold.utils;

import java.io.File;

public class FileUtil {

    /**
     * true when the file exists, is a plain file, can be read and is not empty. A null or missing
     * file gives false.
     */
    public static boolean isUsefulFile2(File file) {
        return file != null && file.exists() && file.isFile() && file.canRead() && file.length() > 0;
    }
}
