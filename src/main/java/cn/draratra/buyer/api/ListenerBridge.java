/*
 * Implements ListenerRegistry by forwarding to the EventHub singleton; removeListeners clears
 * every listener on that hub, including ones not added through this class.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.repository.ListenerRegistry;
import cn.draratra.buyer.util.EventHub;

public class ListenerBridge implements ListenerRegistry {

    @Override
    public void addListener(EventHub.EventListener listener) {
        EventHub.getInstance().addListener(listener);
    }

    @Override
    public void removeListeners() {
        EventHub.getInstance().removeAllListeners();
    }
}
