// Stand-in for the picture picker's PictureMimeType: the media kind the picker is opened for.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }
}
