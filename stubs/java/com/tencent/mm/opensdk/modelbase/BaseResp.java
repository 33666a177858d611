// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp of the WeChat OpenSDK (not served by any
// registry). Written from the app's calls: the answer IWXAPIEventHandler.onResp gets.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /** 0 when the request was carried out (for a payment: paid). */
    public int errCode;
    public String errStr;
}
