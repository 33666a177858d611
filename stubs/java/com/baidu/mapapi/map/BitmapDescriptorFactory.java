// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory of the Baidu map SDK (not served by
// any registry). Written from the app's call fromResource(int).
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** An icon drawn from a drawable resource of the app. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
