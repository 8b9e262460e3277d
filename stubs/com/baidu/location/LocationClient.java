// Stand-in for Baidu's LocationClient: no location device here; start() hands a fixed test position
// (central Nanning) to the registered listeners.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final double TEST_LATITUDE = 22.8170;
    private static final double TEST_LONGITUDE = 108.3665;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        BDLocation location = new BDLocation();
        location.setLatitude(TEST_LATITUDE);
        location.setLongitude(TEST_LONGITUDE);
        location.setRadius(30f);
        location.setCity("南宁市");
        // Called inside start() here; Baidu's client calls back later, asynchronously.
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(location);
        }
    }
}
