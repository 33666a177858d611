/*
 * Keeps one map from each subscriber to its one-parameter @Subscribe methods, guarded by the
 * instance lock, and delivers each event over a snapshot of that map in registration order. A
 * subscriber that throws ends the rest of that delivery, and the exception leaves post itself on
 * the main thread, or the handler's Runnable otherwise.
 */
package cn.draratra.buyer.common.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. register(x) subscribes x's @Subscribe methods; post(e) calls each method
 * whose parameter type e is an instance of, on the main thread (at once when posted there, else
 * through the main looper). unRegister(x) ends x's subscriptions.
 */
public class RxBus {

    private static RxBus instance;

    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<Method>();
        // getMethods gives public methods only, inherited ones included, so a non-public
        // @Subscribe method is never called; methods with other parameter counts are skipped.
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                methods.add(m);
            }
        }
        // Registering the same subscriber again replaces its method list instead of doubling
        // calls, and it keeps its first place in the delivery order.
        subscribers.put(subscriber, methods);
    }

    public synchronized void unRegister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        Map<Object, List<Method>> copy;
        synchronized (this) {
            // Copying under the lock lets subscriber methods register or unregister during
            // delivery without breaking this loop; a subscriber added mid-post gets nothing from
            // that post.
            copy = new LinkedHashMap<Object, List<Method>>(subscribers);
        }
        for (Map.Entry<Object, List<Method>> e : copy.entrySet()) {
            for (Method m : e.getValue()) {
                // A subscriber removed by an earlier method of this same post gets nothing more.
                if (m.getParameterTypes()[0].isInstance(event) && isRegistered(e.getKey())) {
                    invoke(m, e.getKey(), event);
                }
            }
        }
    }

    private synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    private static void invoke(Method m, Object subscriber, Object event) {
        try {
            m.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // A runtime exception from the subscriber is rethrown as it is, and anything else is
            // wrapped, so every later method misses this event.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
