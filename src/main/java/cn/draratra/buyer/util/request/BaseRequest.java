package cn.draratra.buyer.util.request;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * A volley request whose form fields are a map: sent as the body of a POST, appended to the url
 * of a GET (a null value as ""). The error reaches the caller's ErrorListener.
 */
public abstract class BaseRequest<T> extends Request<T> {

    /** Timeout of a request that may take long (setDelayEnabled(true)). */
    private static final int DELAYED_TIMEOUT_MS = 20 * 1000;

    private final Map<String, String> params;

    public interface StringListener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onError(VolleyError error);
    }

    public BaseRequest(int method, String url, Map<String, String> params, final ErrorListener errorListener) {
        super(method, method == Method.GET ? appendQuery(url, params) : url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
        this.params = params;
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build().toString();
    }

    /**
     * A null value is sent as "" (volley cannot encode null).
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null) {
            return null;
        }
        Map<String, String> copy = new HashMap<String, String>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            copy.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return copy;
    }

    /**
     * true gives the request a longer timeout and no retry, so a slow answer is waited for
     * instead of being sent twice.
     */
    public void setDelayEnabled(boolean enabled) {
        setRetryPolicy(enabled ? new DefaultRetryPolicy(DELAYED_TIMEOUT_MS, 0, 1f) : new DefaultRetryPolicy());
    }

    /**
     * Tags the request with the caller's name for it (volley's setTag).
     */
    public void notifySuccess(Object tag) {
        setTag(tag);
    }
}
