// Stand-in for the picture picker's LocalMedia: one chosen picture, its original and compressed paths and its type.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    /** The mime type of the picked file; the stand-in picker hands back JPEG pictures. */
    public String getPictureType() {
        // This stub always gives the same type, unlike the real class, which gives the type
        // recorded for the picked file.
        return "image/jpeg";
    }

    public String getCompressPath() {
        return compressPath;
    }
}
