/*
 * Application entry point. On process start it records itself as the static instance, initialises
 * Universal Image Loader with default settings, runs InitApp, and starts a Baidu LocationClient
 * whose listener overwrites the last known location. The static options fields give image-loading
 * screens shared display settings.
 */
package com.my.qukanbing.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.my.qukanbing.R;
import com.my.qukanbing.util.UserUtils;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private BDLocation location;

    /** 图片加载参数：通用、广告/二维码、头像、医生照片 */
    public static DisplayImageOptions options = newOptions();
    /**
     * All four option sets are built by the same newOptions call, so they currently display
     * identically; each is a separate object and can be changed on its own.
     */
    public static DisplayImageOptions options1 = newOptions();
    public static DisplayImageOptions options3 = newOptions();
    public static DisplayImageOptions options8 = newOptions();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that getBaseApplication and getContext return this
        // object to code run later in onCreate.
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 启动时载入设置、建立本地数据库；首次启动（尚未保存城市）时保存默认城市
        InitApp.getInstance().init(this, Utils.isNull(UserUtils.getCity(this).getCityId()));
        // 定位：保存最近一次的位置
        LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                location = bdLocation;
            }
        });
        client.start();
    }

    public BDLocation getLocation() {
        // Null until the first location callback arrives; after that it holds only the latest fix.
        return location;
    }

    public static BaseApplication getBaseApplication() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    private static DisplayImageOptions newOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loadpic)
                .showImageForEmptyUri(R.drawable.loadpic)
                .showImageOnFail(R.drawable.loadpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
