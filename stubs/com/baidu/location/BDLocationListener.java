// Stand-in for Baidu's BDLocationListener: receives each located position.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
