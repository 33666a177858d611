package cn.draratra.buyer.event;

import cn.draratra.buyer.bean.BQStore;

/**
 * Posted on RxBus when the current store was loaded anew.
 */
public class StoreChangedEvent {

    public BQStore store;

    public StoreChangedEvent(BQStore store) {
        this.store = store;
    }
}
