// Stand-in for com.umeng.update.UmengUpdateListener of the Umeng update SDK (not served by any registry).
package com.umeng.update;

/**
 * Result of an update check: 0 = a newer version (info holds it), 1 = no update,
 * 2 = no Wi-Fi while checking on Wi-Fi only, 3 = the version could not be fetched.
 */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse info);
}
