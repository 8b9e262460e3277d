// Stand-in for Baidu's MapStatus: the map's zoom (the centre is taken and not kept: nothing is drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;

    MapStatus(float zoom) {
        this.zoom = zoom;
    }

    public static class Builder {
        private float zoom = 12;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder target(LatLng target) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus(zoom);
        }
    }
}
