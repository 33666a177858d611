// Stand-in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener of the Baidu search SDK
// (not served by any registry). Written from the app's implementation (presenter2/PoiSearchPresenter).
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
