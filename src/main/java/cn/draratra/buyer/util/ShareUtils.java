/*
 * Sends a titled link with an image straight to the given platform through a Umeng ShareAction;
 * each argument goes to the action as given.
 */
package cn.draratra.buyer.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a link straight to one platform (Umeng share).
 */
public class ShareUtils {

    public static void share(Activity activity, String title, UMImage image, String text, String targetUrl, SHARE_MEDIA platform) {
        new ShareAction(activity).setPlatform(platform).withTitle(title).withText(text).withTargetUrl(targetUrl)
                .withMedia(image).share();
    }
}
