// Stand-in for com.umeng.onlineconfig.OnlineConfigAgent of the Umeng online-config SDK (not served
// by any registry). Written from the app's calls: getInstance(), updateOnlineConfig(Context);
// getConfigParams(Context,String) reads a value back. The "server" is the file
// <stubs.dir>/onlineconfig.properties (system property "stubs.dir", default "stubs").
package com.umeng.onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Online parameters. updateOnlineConfig fetches them and keeps them on the device, so
 * getConfigParams answers from the last successful fetch, also in a later process.
 */
public class OnlineConfigAgent {

    private static final String TAG = "OnlineConfigAgent";
    private static final String PREFS = "umeng_onlineconfig";

    private static OnlineConfigAgent instance;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    /**
     * Reads the parameters and replaces the ones kept on the device. If they cannot be read, the
     * kept ones stay.
     */
    public void updateOnlineConfig(Context context) {
        File file = new File(System.getProperty("stubs.dir", "stubs"), "onlineconfig.properties");
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            props.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            Log.w(TAG, "online config not read from " + file + ": " + e);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        SharedPreferences.Editor editor = prefs(context).edit().clear();
        for (String key : props.stringPropertyNames()) {
            editor.putString(key, props.getProperty(key));
        }
        editor.commit();
    }

    /**
     * The value of a parameter, or "" if it is unknown.
     */
    public String getConfigParams(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
