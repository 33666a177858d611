/*
 * A volley request that decodes the response body as a string and hands it to the caller's
 * StringListener. Errors go through BaseRequest's ErrorListener. parseNetworkResponse runs on a
 * volley worker thread, and deliverResponse then gets its result.
 */
package cn.draratra.buyer.util.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer is the body as text, in the charset the server names (else UTF-8).
 */
public class StringRequest extends BaseRequest<String> {

    private final StringListener listener;

    /**
     * method is a volley Request.Method (0 GET, 1 POST).
     */
    public StringRequest(int method, String url, Map<String, String> params, StringListener listener, ErrorListener errorListener) {
        super(method, url, params, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // The charset comes from the Content-Type header; with none, UTF-8 is used.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform's default charset.
            body = new String(response.data);
        }
        // The response's cache headers decide how long volley may keep this answer.
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the answer is dropped without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
