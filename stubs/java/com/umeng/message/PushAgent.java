// Stand-in for com.umeng.message.PushAgent of the Umeng push SDK (not served by any registry).
// Written from the app's calls: getInstance(Context), enable(), addAlias(String,String),
// addAlias(String,String,UTrack.ICallBack), getTagManager(), setPushIntentServiceClass(Class);
// deliver(UMessage) hands a message to the app the way the push channel would.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Push switch, aliases and tags of this device, kept for the life of the app process.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";

    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    private final Map<String, Set<String>> aliases = new HashMap<String, Set<String>>();
    private boolean enabled;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Turns push on; messages are delivered only after this.
     */
    public synchronized void enable() {
        enabled = true;
    }

    /**
     * The app's service that receives messages.
     */
    public synchronized void setPushIntentServiceClass(Class<? extends UmengMessageService> cls) {
        serviceClass = cls;
    }

    /**
     * Adds an alias of the given type. Returns false for an empty alias or type.
     */
    public boolean addAlias(String alias, String type) throws Exception {
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
            return false;
        }
        synchronized (this) {
            Set<String> set = aliases.get(type);
            if (set == null) {
                set = new LinkedHashSet<String>();
                aliases.put(type, set);
            }
            set.add(alias);
        }
        return true;
    }

    /**
     * Same as {@link #addAlias(String, String)}, answering through the callback.
     */
    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean ok;
        try {
            ok = addAlias(alias, type);
        } catch (Exception e) {
            ok = false;
        }
        if (callBack != null) {
            callBack.onMessage(ok, ok ? "alias added" : "alias or type empty");
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    /**
     * Delivers a message to the registered service (extra {@link UmengMessageService#EXTRA_BODY}
     * = the message JSON text). Returns false, delivering nothing, while push is not enabled or no
     * service is registered.
     */
    public boolean deliver(UMessage msg) {
        Class<? extends UmengMessageService> cls;
        synchronized (this) {
            if (!enabled || serviceClass == null) {
                Log.w(TAG, "message " + msg.msg_id + " not delivered: "
                        + (!enabled ? "push not enabled" : "no service registered"));
                return false;
            }
            cls = serviceClass;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(UmengMessageService.EXTRA_BODY, msg.getRaw().toString());
        context.startService(intent);
        return true;
    }
}
