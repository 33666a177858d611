package cn.draratra.buyer.ui.activity.location;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * Posted on RxBus by PoiSearchActivity when a place was picked: the entry and requestCode it was
 * opened with, the place, and whether the place lies outside the current store's delivery range.
 */
public class LocationEvent {

    public int entry;
    public int requestCode;
    public PoiInfo poiInfo;
    private boolean outOfArea;

    public LocationEvent(int entry, int requestCode, PoiInfo poiInfo, boolean outOfArea) {
        this.entry = entry;
        this.requestCode = requestCode;
        this.poiInfo = poiInfo;
        this.outOfArea = outOfArea;
    }

    public boolean isOutOfArea() {
        return outOfArea;
    }
}
