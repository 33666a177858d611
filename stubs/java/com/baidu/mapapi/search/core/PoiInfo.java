// Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu search SDK (not served by any
// registry). Written from the app's use: new PoiInfo() and the fields name, uid, city, location;
// address is filled from the place data too.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * One place found by a search.
 */
public class PoiInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String uid;
    public String city;
    public String address;
    public LatLng location;

    public PoiInfo() {
    }
}
