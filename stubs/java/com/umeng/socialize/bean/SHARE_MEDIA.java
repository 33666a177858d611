// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA of the Umeng share SDK (not served by any
// registry): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SMS
}
