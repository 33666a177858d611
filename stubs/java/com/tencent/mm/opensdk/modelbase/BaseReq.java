// Stand-in for com.tencent.mm.opensdk.modelbase.BaseReq of the WeChat OpenSDK. A billing service,
// so a stand-in that never pays. Written from the app's calls: the base of the requests handed to
// IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    /** True when the request carries every field WeChat needs to act on it. */
    public abstract boolean checkArgs();
}
