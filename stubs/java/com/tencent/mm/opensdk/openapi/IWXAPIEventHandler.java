// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPIEventHandler of the WeChat OpenSDK. A billing
// service, so a stand-in that never pays. Written from the app's calls: gets the answer
// IWXAPI.handleIntent reads.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
