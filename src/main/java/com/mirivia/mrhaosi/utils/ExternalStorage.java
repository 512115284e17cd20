package com.mirivia.mrhaosi.utils;

import android.os.Environment;

import java.io.File;

public class ExternalStorage {
    public static boolean isWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 图片缓存目录 */
    public static File getImgCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "mrhaosi/imgcache");
        dir.mkdirs();
        return dir;
    }
}
