// Stand-in for com.baidu.location.BDLocationListener of the Baidu location SDK (not served by any
// registry): the callback LocationClient delivers fixes to.
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread with each fix, failed ones included. */
    void onReceiveLocation(BDLocation location);
}
