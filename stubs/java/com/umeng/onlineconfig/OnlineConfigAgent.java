// Stand-in for com.umeng.onlineconfig.OnlineConfigAgent of the Umeng online-config SDK (not served
// by any registry), in the SDK's shape: getInstance(), updateOnlineConfig(Context). The update does
// nothing, as nothing reads the online parameters.
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {

    private static OnlineConfigAgent instance;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void updateOnlineConfig(Context context) {
    }
}
