/*
 * Receives one notification when connected and one when disconnected.
 */
package cn.draratra.buyer.presenter;

public interface ConnectionListener {
    void onConnected();
    void onDisconnected();
}
