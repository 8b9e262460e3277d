// Stand-in for com.youth.banner.loader.ImageLoader: the hook through which the banner has the app load each page's picture.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
