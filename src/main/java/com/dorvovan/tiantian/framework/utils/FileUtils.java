package com.dorvovan.tiantian.framework.utils;

import com.dorvovan.tiantian.framework.application.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * Path of the compressed copy of upload page name, in the app's cache folder "thumb".
     */
    public static String getThumbDir(String name) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), "thumb");
        dir.mkdirs();
        return new File(dir, name + ".jpg").getPath();
    }
}
