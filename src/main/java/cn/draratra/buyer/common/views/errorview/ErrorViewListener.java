package cn.draratra.buyer.common.views.errorview;

/**
 * The retry button of an LceFrameLayout state was pressed.
 */
public interface ErrorViewListener {
    void onRetry();
}
