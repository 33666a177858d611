// Stand-in for com.umeng.socialize.ShareAction of the Umeng share SDK (not served by any
// registry): the share entry point for the app's own share helpers. Without the platform apps, a
// share is recorded in a list (getShared()) and reported to the listener as done.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one share: new ShareAction(activity).setPlatform(..).withTitle(..).withText(..)
 * .withTargetUrl(..).withMedia(..).setCallback(..).share(). Without a platform, share() first
 * lets the user pick one.
 */
public class ShareAction {

    /**
     * One finished share.
     */
    public static class Record {
        public final SHARE_MEDIA platform;
        public final String title;
        public final String text;
        public final String targetUrl;
        public final UMImage media;

        Record(SHARE_MEDIA platform, String title, String text, String targetUrl, UMImage media) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.targetUrl = targetUrl;
            this.media = media;
        }

        @Override
        public String toString() {
            return platform + " title=" + title + " text=" + text + " url=" + targetUrl + " media=" + media;
        }
    }

    private static final List<Record> shared = new ArrayList<Record>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener shareListener;
    private SocializeListeners.SnsPostListener postListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.shareListener = listener;
        return this;
    }

    public ShareAction setCallback(SocializeListeners.SnsPostListener listener) {
        this.postListener = listener;
        return this;
    }

    /**
     * Shares to the set platform, or asks for one first. Listeners are called on this thread
     * (for a picked platform, on the main thread after the pick).
     */
    public void share() {
        if (platform != null) {
            shareTo(platform);
            return;
        }
        final SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].name();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shareTo(platforms[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (shareListener != null) {
                            shareListener.onCancel(null);
                        }
                        if (postListener != null) {
                            postListener.onComplete(null, -1, new SocializeEntity(targetUrl));
                        }
                    }
                })
                .show();
    }

    private void shareTo(SHARE_MEDIA to) {
        if (shareListener != null) {
            shareListener.onStart(to);
        }
        if (postListener != null) {
            postListener.onStart();
        }
        synchronized (shared) {
            shared.add(new Record(to, title, text, targetUrl, media));
        }
        if (shareListener != null) {
            shareListener.onResult(to);
        }
        if (postListener != null) {
            postListener.onComplete(to, 200, new SocializeEntity(targetUrl));
        }
    }

    /**
     * Every share made in this process, oldest first.
     */
    public static List<Record> getShared() {
        synchronized (shared) {
            return new ArrayList<Record>(shared);
        }
    }

    public static void clearShared() {
        synchronized (shared) {
            shared.clear();
        }
    }
}
