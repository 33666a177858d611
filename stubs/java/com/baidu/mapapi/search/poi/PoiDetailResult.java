// Stand-in for com.baidu.mapapi.search.poi.PoiDetailResult of the Baidu search SDK (not served by
// any registry). The app names the type only; the stand-in search never sends one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
