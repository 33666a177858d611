package cn.draratra.buyer.common.rxbus;

/**
 * The thread a @Subscribe method runs on.
 */
public enum EventThread {
    /** The main (UI) thread. */
    MAIN_THREAD
}
