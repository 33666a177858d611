package cn.draratra.buyer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

/**
 * Device and app facts for requests. Version values come from AppUtil.
 */
public class DeviceUtil {

    public static String getVersionName(Context context) {
        return AppUtil.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AppUtil.getVersionCode(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * URL query text (without "?") describing the device and app, e.g.
     * "device_id=...&model=Pixel&os=android&os_version=15&version=1.0&channel=...". Each value
     * is URL-encoded; the device id falls back to the install uuid when the phone id cannot be
     * read.
     */
    public static String getDeviceInfo(Context context) {
        return "device_id=" + Uri.encode(getDeviceId(context))
                + "&model=" + Uri.encode(Build.MODEL)
                + "&os=android"
                + "&os_version=" + Uri.encode(Build.VERSION.RELEASE)
                + "&version=" + Uri.encode(getVersionName(context))
                + "&channel=" + Uri.encode(AppUtil.getUmengChannel(context));
    }

    /** The phone's id, else the install uuid when the phone id cannot be read. */
    public static String getDeviceId(Context context) {
        try {
            return AppUtil.getDeviceId(context);
        } catch (Exception e) {
            return Installation.getUuid(context);
        }
    }

    /** The type of the active network ("WIFI", "MOBILE", ...), "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
