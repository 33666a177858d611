package cn.draratra.buyer;

import cn.draratra.buyer.core.db.BaseHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.core.provider.BQProvider;
import cn.draratra.buyer.core.provider.BaseProvider;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.ToastUtil;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own Application for tests (robolectric.properties). Robolectric makes a new
 * Application for each test in one process, so what the app keeps in statics for the process (the
 * one Toast, built on an earlier test's Application; the cart list; the last position; the screen's
 * size, taken on an earlier test's screen; the database helper the data helpers and the provider
 * keep, opened for an earlier test's provider; the settings store, made on an earlier test's
 * Application; the HTTP clients, whose requests still running would answer into the next test) is
 * dropped, as a new process would.
 */
public class TestApplication extends BQApplication {

    private static final Class<?>[] HTTP_HELPERS = { HttpHelper.class, HttpRequestHelper.class };

    /** The requests handed to this test's HTTP clients that have not yet run to their end. */
    private static AtomicInteger requests = new AtomicInteger();

    @Override
    public void onCreate() {
        // Android creates the manifest's provider (and opens the database) when the process starts,
        // before the Application; Robolectric only at first use, so a data helper could write to
        // an earlier test's database until then
        Robolectric.setupContentProvider(BQProvider.class, "cn.draratra.buyer.provider");
        ShoppingCartHelper.cartList = null;
        DensityUtil.screenWidth = DensityUtil.screenHeight = 0;
        DensityUtil.scaleBy640 = DensityUtil.scaleBy720 = 0;
        try {
            clear(ToastUtil.class, "toast");
            clear(LocationManager.class, "lastLocation");
            clear(BaseHelper.class, "dbHelper");
            clear(BaseProvider.class, "dbOpenHelper");
            clear(Settings.class, "instance");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        countRequests(this);
        super.onCreate();
    }

    /**
     * Robolectric ends each test here, before it empties the main looper: the HTTP clients'
     * requests end (their connections closed) and their threads stop first, so no answer of this
     * test is left to reach the next one.
     */
    @Override
    public void onTerminate() {
        try {
            for (Class<?> helper : HTTP_HELPERS) {
                for (String name : new String[] { "client", "fallbackClient" }) {
                    Field field = helper.getDeclaredField(name);
                    field.setAccessible(true);
                    AsyncHttpClient client = (AsyncHttpClient) field.get(null);
                    if (client != null) {
                        client.cancelAllRequests(true);
                        client.getHttpClient().getConnectionManager().shutdown();
                        ExecutorService threads = client.getThreadPool();
                        threads.shutdownNow();
                        if (!threads.awaitTermination(30, TimeUnit.SECONDS)) {
                            throw new IllegalStateException("the requests of the test still run");
                        }
                    }
                    field.set(null, null);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }

    /**
     * Whether every request the app handed to an HTTP client has run to its end, so that its
     * answer is on the main looper or handled.
     */
    public static boolean requestsRun() {
        return requests.get() == 0;
    }

    /**
     * Makes the app's HTTP clients now, as the app does on first use, on threads that count its
     * requests from here on (a fresh count). The start command, which runs the app as
     * BQApplication, calls it itself.
     */
    public static void countRequests(Context app) {
        requests = new AtomicInteger();
        for (Class<?> helper : HTTP_HELPERS) {
            client(helper, app).setThreadPool(new CountedThreads(null));
        }
    }

    /**
     * Holds the requests of HttpHelper's client from now on, still counted: they go to the server
     * one at a time, one for each permit released.
     */
    public static Semaphore holdRequests(Context app) {
        Semaphore turns = new Semaphore(0);
        client(HttpHelper.class, app).setThreadPool(new CountedThreads(turns));
        return turns;
    }

    /** The client the helper keeps (made on first use by its getClient, the app's own method). */
    private static AsyncHttpClient client(Class<?> helper, Context app) {
        try {
            Method getClient = helper.getDeclaredMethod("getClient", Context.class);
            getClient.setAccessible(true);
            return (AsyncHttpClient) getClient.invoke(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An HTTP client's threads, counting each request from the moment the app hands it to the
     * client until its run ends (the client posts the answer to the main looper before that).
     * Without turns they are made as the client's own (a thread for each request, kept a minute);
     * with turns, one thread on which each request waits for a permit.
     */
    private static final class CountedThreads extends ThreadPoolExecutor {
        private final AtomicInteger count = requests;
        private final Semaphore turns;

        CountedThreads(Semaphore turns) {
            super(turns == null ? 0 : 1, turns == null ? Integer.MAX_VALUE : 1, 60, TimeUnit.SECONDS,
                    turns == null ? new SynchronousQueue<Runnable>() : new LinkedBlockingQueue<Runnable>());
            this.turns = turns;
        }

        @Override
        protected void beforeExecute(Thread thread, Runnable request) {
            if (turns != null) {
                try {
                    turns.acquire();
                } catch (InterruptedException e) {
                    thread.interrupt();
                }
            }
        }

        @Override
        protected void afterExecute(Runnable request, Throwable thrown) {
            count.decrementAndGet();
        }

        @Override
        public void execute(Runnable request) {
            count.incrementAndGet();
            super.execute(request);
        }
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
