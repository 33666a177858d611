package cn.draratra.buyer.repository;

import cn.draratra.buyer.util.EventHub;

/**
 * Location listeners on the EventHub (api.ListenerBridge).
 */
public interface ListenerRegistry {

    void addListener(EventHub.EventListener listener);

    void removeListeners();
}
