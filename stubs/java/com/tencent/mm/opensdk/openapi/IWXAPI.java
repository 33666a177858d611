// Stand-in for com.tencent.mm.opensdk.openapi.IWXAPI of the WeChat OpenSDK. A billing service, so a
// stand-in that never pays. Written from the app's calls registerApp, sendReq and handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    /** False without an app id. */
    boolean registerApp(String appId);

    /** False when the request cannot be handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** True when the intent carries WeChat's answer, which then goes to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
