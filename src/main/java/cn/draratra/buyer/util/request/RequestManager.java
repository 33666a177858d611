package cn.draratra.buyer.util.request;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cn.draratra.buyer.BQApplication;

/**
 * The app's one volley queue, made on first use from the application context.
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestQueue queue;

    private RequestManager() {
        queue = Volley.newRequestQueue(BQApplication.context);
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void addToRequestQueue(Request request) {
        queue.add(request);
    }

    /**
     * A request already answered or never added is left as it is; null is ignored.
     */
    public void cancel(Request request) {
        if (request != null) {
            request.cancel();
        }
    }
}
