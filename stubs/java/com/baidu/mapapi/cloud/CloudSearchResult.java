// Stand-in for com.baidu.mapapi.cloud.CloudSearchResult of the Baidu LBS cloud search SDK (not
// served by any registry): what CloudListener.onGetSearchResult receives.
package com.baidu.mapapi.cloud;

import java.util.ArrayList;
import java.util.List;

public class CloudSearchResult {

    /** 0: searched. */
    public int status;
    /** Rows matching, on all pages. */
    public int total;
    /** Rows on this page. */
    public int size;
    public List<CloudPoiInfo> poiList = new ArrayList<CloudPoiInfo>();

    public CloudSearchResult() {
    }
}
