// Stand-in for com.umeng.socialize.ShareAction of the Umeng share SDK (not served by any
// registry): the share entry point for the app's own share helpers. A share is handed on to the
// chosen platform's app (an ACTION_SEND to its package) only when the package manager has that
// app on the device, and is then reported done (200); without the app it is reported as failed.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Builds one share: new ShareAction(activity).setPlatform(..).withTitle(..).withText(..)
 * .withTargetUrl(..).withMedia(..).setCallback(..).share(). Without a platform, share() first
 * lets the user pick one.
 */
public class ShareAction {

    /** The status of a share that was not made: the platform's app is not on the device. */
    static final int ST_CODE_NOT_INSTALLED = 40000;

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
        String app = appOf(to);
        if (!isInstalled(app)) {
            if (shareListener != null) {
                shareListener.onError(to, new IllegalStateException(to + " app is not installed"));
            }
            if (postListener != null) {
                postListener.onComplete(to, ST_CODE_NOT_INSTALLED, new SocializeEntity(targetUrl));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(app)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text == null ? targetUrl : targetUrl == null ? text : text + " " + targetUrl);
        if (media != null && media.file != null) {
            send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(media.file));
        } else {
            send.setType("text/plain");
        }
        activity.startActivity(send);
        if (shareListener != null) {
            shareListener.onResult(to);
        }
        if (postListener != null) {
            postListener.onComplete(to, 200, new SocializeEntity(targetUrl));
        }
    }

    /** The package of the platform's app (for SMS the device's SMS app, or null). */
    private String appOf(SHARE_MEDIA to) {
        switch (to) {
            case QQ:
                return "com.tencent.mobileqq";
            case SMS:
                return Telephony.Sms.getDefaultSmsPackage(activity);
            default:
                return "com.tencent.mm";
        }
    }

    private boolean isInstalled(String app) {
        try {
            return app != null && activity.getPackageManager().getPackageInfo(app, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
