// Stand-in for com.umeng.fb.FeedbackAgent of the Umeng feedback SDK (not served by any registry).
// Written from the app's calls: new FeedbackAgent(Context), getDefaultConversation(), sync();
// getConversationById(String) is used by FeedbackFragment.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

/**
 * Feedback conversations kept on the device. The default conversation gets a random id the first
 * time it is asked for.
 */
public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";
    private static final String KEY_DEFAULT_ID = "default_conversation_id";

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized Conversation getDefaultConversation() {
        SharedPreferences prefs = context.getSharedPreferences(Conversation.PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEFAULT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEFAULT_ID, id).commit();
        }
        return new Conversation(context, id);
    }

    public Conversation getConversationById(String id) {
        return new Conversation(context, id);
    }

    /**
     * Sends the default conversation's unsent replies; here "sent" only means handed over, as
     * there is no feedback server.
     */
    public void sync() {
        int sent = getDefaultConversation().markAllSent();
        Log.d(TAG, "sync: " + sent + " replies sent");
    }
}
