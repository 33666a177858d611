package cn.draratra.buyer.common.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities of the common.base kind that are alive: BaseActivity registers itself when
 * created and unregisters when destroyed.
 */
public class ListenerRegistry {

    private static ListenerRegistry instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public synchronized void register(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
