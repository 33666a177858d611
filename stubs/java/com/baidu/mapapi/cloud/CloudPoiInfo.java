// Stand-in for com.baidu.mapapi.cloud.CloudPoiInfo of the Baidu LBS cloud search SDK (not served by
// any registry). The app names the type (ui/address/AddressSelectorActivity.toStores, read by
// BQStore.toStore); the fields are those of one row of the store table found by
// CloudManager.nearbySearch.
package com.baidu.mapapi.cloud;

/**
 * One row of the searched table.
 */
public class CloudPoiInfo {

    /** The row id: the store's id (store_id). */
    public int uid;
    public String title;
    public String address;
    public String city;
    public double latitude;
    public double longitude;
    /** Metres from the searched position. */
    public int distance;

    public CloudPoiInfo() {
    }
}
