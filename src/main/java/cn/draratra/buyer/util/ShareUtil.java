package cn.draratra.buyer.util;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import cn.draratra.buyer.bean.ShareContent;

/**
 * Shares links and images through the Umeng share panel; the listener (may be null) gets
 * onStart and then onComplete with 200 when shared, another status when cancelled or failed.
 */
public class ShareUtil {

    /**
     * Shares a link: content.title, content.content, content.url and, if set, the image at content.img.
     */
    public static void shareFromServer(Activity activity, ShareContent content, SocializeListeners.SnsPostListener listener) {
        UMImage image = TextUtils.isEmpty(content.img) ? null : new UMImage(activity, content.img);
        share(activity, content.title, content.content, image, content.url, listener);
    }

    public static void shareContent(Activity activity, ShareContent content) {
        shareFromServer(activity, content, null);
    }

    /**
     * Shares a local image file.
     */
    public static void shareImage(Activity activity, String filePath, SocializeListeners.SnsPostListener listener) {
        share(activity, null, null, new UMImage(activity, new File(filePath)), null, listener);
    }

    public static void share(Activity activity, String title, String content, int imageRes, String url, SocializeListeners.SnsPostListener listener) {
        share(activity, title, content, new UMImage(activity, imageRes), url, listener);
    }

    private static void share(Activity activity, String title, String content, UMImage image, String url, SocializeListeners.SnsPostListener listener) {
        ShareAction action = new ShareAction(activity).withTitle(title).withText(content).withTargetUrl(url);
        if (image != null) {
            action.withMedia(image);
        }
        if (listener != null) {
            action.setCallback(listener);
        }
        action.share();
    }
}
