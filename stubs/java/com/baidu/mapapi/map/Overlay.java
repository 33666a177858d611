// Stand-in for com.baidu.mapapi.map.Overlay of the Baidu map SDK (not served by any registry):
// something added to the map (Marker, Circle). Written from the app's calls setExtraInfo(Bundle)
// and getExtraInfo().
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    int zIndex;
    private Bundle extraInfo;

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
