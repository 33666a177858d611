// Stand-in for com.tencent.mm.opensdk.modelbase.BaseResp of the WeChat OpenSDK. A billing service,
// so a stand-in that never pays. Written from the app's calls: the answer IWXAPIEventHandler.onResp
// gets.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    /** 0 when the request was carried out (for a payment: paid). */
    public int errCode;
    public String errStr;
}
