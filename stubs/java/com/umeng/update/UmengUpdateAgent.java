// Stand-in for com.umeng.update.UmengUpdateAgent of the Umeng update SDK (not served by any
// registry). Written from the app's calls: setUpdateOnlyWifi, update, forceUpdate,
// setUpdateListener, showUpdateDialog. The "server" is the file <stubs.dir>/update.properties
// (system property "stubs.dir", default "stubs") with versionCode, versionName and description.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Compares the installed versionCode with the latest published one. The check runs on the calling
 * thread; its status goes to the listener if one is set, otherwise a found update is shown in a
 * dialog (on an Activity context only).
 */
public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_NO_WIFI = 2;
    private static final int STATUS_TIMEOUT = 3;

    private static boolean updateOnlyWifi = true;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * Automatic check: skipped with status 2 when set to Wi-Fi only and not on Wi-Fi.
     */
    public static void update(Context context) {
        if (updateOnlyWifi && !isOnWifi(context)) {
            report(context, STATUS_NO_WIFI, null);
            return;
        }
        check(context);
    }

    /**
     * Manual check: runs on any network.
     */
    public static void forceUpdate(Context context) {
        check(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.versionName)
                .setMessage(response.description)
                .setPositiveButton("确定", null)
                .show();
    }

    private static void check(Context context) {
        Properties props = new Properties();
        File file = new File(System.getProperty("stubs.dir", "stubs"), "update.properties");
        InputStream in = null;
        UpdateResponse latest;
        try {
            in = new FileInputStream(file);
            props.load(new InputStreamReader(in, "UTF-8"));
            latest = new UpdateResponse(Integer.parseInt(props.getProperty("versionCode").trim()),
                    props.getProperty("versionName", ""), props.getProperty("description", ""));
        } catch (Exception e) {
            Log.w(TAG, "latest version not read from " + file + ": " + e);
            report(context, STATUS_TIMEOUT, null);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (latest.versionCode > installed) {
            report(context, STATUS_UPDATE, latest);
        } else {
            report(context, STATUS_NO_UPDATE, null);
        }
    }

    private static void report(Context context, int status, UpdateResponse response) {
        UmengUpdateListener l = listener;
        if (l != null) {
            l.onUpdateReturned(status, response);
        } else if (status == STATUS_UPDATE) {
            if (context instanceof Activity) {
                showUpdateDialog(context, response);
            } else {
                Log.i(TAG, "version " + response.versionName + " available; no Activity to show it in");
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean isOnWifi(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (SecurityException e) {
            return false;
        }
    }
}
