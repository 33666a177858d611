// Stand-in for com.baidu.mapapi.cloud.NearbySearchInfo of the Baidu LBS cloud search SDK (not
// served by any registry): a search of the table around a position, for CloudManager.nearbySearch.
package com.baidu.mapapi.cloud;

public class NearbySearchInfo {

    /** The developer key; the stand-in serves one table to any key. */
    public String ak;
    /** The table searched; the stand-in serves one table (the shop's stores). */
    public int geoTableId;
    /** Keyword contained in the title or address; empty matches every row. */
    public String q = "";
    /** The centre, "longitude,latitude". */
    public String location;
    /** Metres (1000 unless set). */
    public int radius = 1000;
    /** The page asked for, from 0. */
    public int pageIndex;
    /** Rows per page (10 unless set). */
    public int pageSize = 10;

    public NearbySearchInfo() {
    }
}
