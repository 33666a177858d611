package cn.draratra.buyer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and app facts for the request parameters, from DeviceUtil and AppUtil.
 */
public class DeviceUtils {

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceUtil.getVersionCode(context);
    }

    /** p1 of a request: the version name (as HttpHelper sends it). */
    public static String getP1Param(Context context) {
        return getVersionName(context);
    }

    /** p2 of a request: the version code (as HttpHelper sends it). */
    public static int getP2Param(Context context) {
        return getVersionCode(context);
    }

    public static String getChannel(Context context) {
        return AppUtil.getUmengChannel(context);
    }

    /** The phone's id, else the install uuid when the phone id cannot be read. */
    public static String getDeviceId(Context context) {
        try {
            return AppUtil.getDeviceId(context);
        } catch (Exception e) {
            return Installation.getUuid(context);
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The type of the active network ("WIFI", "MOBILE", ...), "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    /** The device query string of a url (without "?"), DeviceUtil.getDeviceInfo. */
    public static String getUrlQuery(Context context) {
        return DeviceUtil.getDeviceInfo(context);
    }
}
