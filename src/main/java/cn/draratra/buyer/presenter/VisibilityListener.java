/*
 * Receives a notification when something is shown and when it is hidden.
 */
package cn.draratra.buyer.presenter;

public interface VisibilityListener {

    void onShow();
    void onHide();
}
