// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu map SDK (not served by any
// registry): an icon for the map, made by BitmapDescriptorFactory.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    /** The drawable resource the icon is drawn from. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
