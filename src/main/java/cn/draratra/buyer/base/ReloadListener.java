package cn.draratra.buyer.base;

/**
 * Told when the user taps the reload view of a screen (see ReloadViewHelper).
 */
public interface ReloadListener {
    void onReloadClick();
}
