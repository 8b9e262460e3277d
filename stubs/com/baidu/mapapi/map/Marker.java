// Stand-in for Baidu's Marker: a marker kept by the map, with its extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Marker {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
