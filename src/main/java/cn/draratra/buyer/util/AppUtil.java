/*
 * Static helpers used across the app: SDK start-up for updates and feedback, phone and SIM
 * identifiers, package version info, the channel read from manifest meta-data, calling a number,
 * and guarded readers for JSON and Bundle values. Several readers fall back to a default ("", 1,
 * "1.0.0", 0) instead of throwing. getUmengChannel chains getMetaDataString and getBundleInt, so
 * the channel is read as an integer meta-data value.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.draratra.buyer.R;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

public class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Static, so a setChannel call on any instance changes what getChannel returns on every
     * instance.
     */
    private static String channel;

    /**
     * 初始化友盟
     */
    public static final void initUmeng(Context context) {
        // Allows the update check over mobile data as well as Wi-Fi before the automatic check
        // starts.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(context);
    }

    /**
     * 同步意见反馈消息
     */
    public static final void syncFeedback(Context context) {
        // A new FeedbackAgent is built on each call to sync feedback messages.
        FeedbackAgent agent = new FeedbackAgent(context);
        agent.sync();
    }


    public static String getSimSerial(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String identify = telephonyManager.getSimSerialNumber();
        // A null or empty serial becomes "", so callers never get null.
        if (TextUtils.isEmpty(identify)) {
            identify = "";
        }
        return identify;
    }

    /**
     * Tries the device id, then the subscriber id, then a fixed placeholder string, so the
     * returned value is never empty.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String identify = telephonyManager.getDeviceId();
        if (TextUtils.isEmpty(identify)) {
            identify = telephonyManager.getSubscriberId();
        }
        if (TextUtils.isEmpty(identify)) {
            identify = "123456789";
        }
        return identify;
    }

    /**
     * Same fallback chain as getDeviceId, with the first two sources swapped.
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        String identify = telephonyManager.getSubscriberId();
        if (TextUtils.isEmpty(identify)) {
            identify = telephonyManager.getDeviceId();
        }
        if (TextUtils.isEmpty(identify)) {
            identify = "123456789";
        }
        return identify;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Returned unchanged if the package lookup throws.
        int versionCode = 1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to "1.0.0" only when the lookup throws. A package with no versionName yields
     * null.
     */
    public static String getVersionName(Context context) {
        String version = "1.0.0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Version name, version code and channel, e.g. "1.2.0 (12) 0".
     */
    public static String getBuildInfo(Context context) {
        return getVersionName(context) + " (" + getVersionCode(context) + ") " + getUmengChannel(context);
    }

    public static void callPhone(Context context, String phoneStr) {
        // A null or empty number does nothing. ACTION_CALL places the call directly rather than
        // opening the dialer, which is why showCallDialog asks first.
        if (!TextUtils.isEmpty(phoneStr)) {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
            context.startActivity(callIntent);
        }
    }

    public static void showCallDialog(final Context context, String message, final String phoneStr) {
        // Only the confirm button calls callPhone. Cancel gets a null listener, so it just closes
        // the dialog.
        DialogUtil.createDialog(context, message, context.getString(R.string.sure), new DialogUtil.JlbDialogButtonListener() {

            @Override
            public void onConfirm() {
                callPhone(context, phoneStr);
            }
        }, context.getString(R.string.cancel), null).show();
    }

    public void setChannel(String strChannel) {
        channel = strChannel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Returns the trimmed value for key, or "" when the object is null, the value is empty, or
     * JSONObject.getString throws, for example on a missing key. Non-string values are coerced, so
     * 5 comes back as "5".
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        String result = "";
        try {
            if (jsonObject == null) {
                result = "";
            } else {
                result = jsonObject.getString(key);

                if (!TextUtils.isEmpty(result)) {
                    result = result.trim();
                } else {
                    result = "";
                }
            }
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns 0 for a null bundle or a missing key, so a stored 0 and an absent key look the same.
     */
    public static int getBundleInt(Bundle bundle, String key) {
        int result = 0;
        if (bundle != null) {
            if (bundle.containsKey(key)) {
                result = bundle.getInt(key);
            }
        }
        return result;
    }

    /**
     * Reads key from the application's manifest meta-data as an int and returns it as decimal
     * text. For example, a value of 12 gives "12", and a missing key or absent meta-data gives "0"
     * through getBundleInt. Only NameNotFoundException is caught, and it leaves the result as "".
     */
    public static String getMetaDataString(Context ctx, String key) {
        String result = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(
                    ctx.getPackageName(), PackageManager.GET_META_DATA);
            result = result
                    + getBundleInt(ai.metaData, key);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getUmengChannel(Context context) {
        return getMetaDataString(context, "UMENG_CHANNEL");
    }

    /**
     * wifi 已连接或移动网络状态为 2、3 时返回 true，mode 不参与判断
     */
    public static boolean checkNetworkState(int mode, int isWifiConnected, int chinaMobileState) {
        return chinaMobileState == 2 || chinaMobileState == 3 || isWifiConnected == 1;
    }
}
