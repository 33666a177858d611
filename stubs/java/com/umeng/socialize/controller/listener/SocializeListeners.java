// Stand-in for com.umeng.socialize.controller.listener.SocializeListeners of the Umeng share SDK
// (not served by any registry): the older listener form SnsPostListener the app implements.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    /**
     * onStart when a share begins; onComplete with status 200 when it was shared, -1 when the user
     * cancelled, another status when it failed.
     */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
    }
}
