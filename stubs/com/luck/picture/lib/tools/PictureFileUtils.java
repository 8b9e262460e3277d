// Stand-in for the picture picker's PictureFileUtils: clears the picker's cache of earlier picks.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    /** Deletes the pictures the stand-in picker left in the cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().startsWith("picture_")) {
                f.delete();
            }
        }
    }
}
