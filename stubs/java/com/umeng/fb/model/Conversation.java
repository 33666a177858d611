// Stand-in for com.umeng.fb.model.Conversation of the Umeng feedback SDK (not served by any
// registry). Written from the app's call getId(), plus what FeedbackFragment needs to list and add
// replies. Kept on the device in SharedPreferences.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feedback conversation: its replies are stored as a JSON array under the key
 * "conversation_" + id in the preferences file "umeng_feedback".
 */
public class Conversation {

    public static final String PREFS = "umeng_feedback";

    private final Context context;
    private final String id;

    public Conversation(Context context, String id) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The stored replies, oldest first.
     */
    public synchronized List<Reply> getReplyList() {
        List<Reply> replies = new ArrayList<Reply>();
        JSONArray array = load();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                replies.add(new Reply(o.optString("content"), o.optLong("created_at"),
                        o.optString("status", Reply.STATUS_NOT_SENT)));
            }
        }
        return replies;
    }

    /**
     * Stores a message the user wrote, not yet sent.
     */
    public synchronized void addUserReply(String content) {
        JSONArray array = load();
        try {
            JSONObject o = new JSONObject();
            o.put("content", content);
            o.put("created_at", System.currentTimeMillis());
            o.put("status", Reply.STATUS_NOT_SENT);
            array.put(o);
        } catch (JSONException e) {
            return;
        }
        save(array);
    }

    /**
     * Marks every stored reply as sent. Returns how many were not sent before.
     */
    public synchronized int markAllSent() {
        JSONArray array = load();
        int count = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && !Reply.STATUS_SENT.equals(o.optString("status"))) {
                try {
                    o.put("status", Reply.STATUS_SENT);
                    count++;
                } catch (JSONException e) {
                }
            }
        }
        if (count > 0) {
            save(array);
        }
        return count;
    }

    private JSONArray load() {
        String text = prefs().getString("conversation_" + id, null);
        if (text != null) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
            }
        }
        return new JSONArray();
    }

    private void save(JSONArray array) {
        prefs().edit().putString("conversation_" + id, array.toString()).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
