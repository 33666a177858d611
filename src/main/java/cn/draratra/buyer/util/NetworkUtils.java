package cn.draratra.buyer.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Facts of the phone's network.
 */
public class NetworkUtils {

    /** The name of the mobile operator, "" when there is none. */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
