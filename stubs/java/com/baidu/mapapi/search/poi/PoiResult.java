// Stand-in for com.baidu.mapapi.search.poi.PoiResult of the Baidu search SDK (not served by any
// registry). Written from the app's call getAllPoi().
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of places found; error is RESULT_NOT_FOUND when the page is empty.
 */
public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        this.pois = pois;
        error = pois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    /** The places of this page (never null). */
    public List<PoiInfo> getAllPoi() {
        return new ArrayList<PoiInfo>(pois);
    }
}
