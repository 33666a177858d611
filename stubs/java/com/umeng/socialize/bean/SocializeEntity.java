// Stand-in for com.umeng.socialize.bean.SocializeEntity of the Umeng share SDK (not served by any
// registry). The app only receives it in SnsPostListener.onComplete and never reads it.
package com.umeng.socialize.bean;

/**
 * The link a share was about.
 */
public class SocializeEntity {

    public final String targetUrl;

    public SocializeEntity(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
