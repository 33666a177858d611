package cn.draratra.buyer.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the services the app has started, as Android would: each is created and handed its start
 * command, in the order started (Robolectric only records startService).
 */
public final class StartedServices {

    private StartedServices() {
    }

    /** Runs every service started so far, and those they start; returns how many ran. */
    @SuppressWarnings("unchecked")
    public static int run() {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, ++count);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return count;
    }
}
