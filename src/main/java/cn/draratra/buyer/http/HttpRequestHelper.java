/*
 * Issues GET and POST requests through one lazily built AsyncHttpClient shared by all callers. Its
 * scheme registry sends http to port 80 and sends https to port 443 through TrustAllSocketFactory,
 * which uses browser-compatible hostname checks. post3 and get3 add app, device, version and IP
 * parameters plus a cached store id, then hand off to post2 or get2. post2 and get3 add the login
 * token and user id after the parameters are captured for logging. post2 also appends device info
 * to the URL.
 */
package cn.draratra.buyer.http;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.core.net.Constans;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.util.AppUpdater;
import cn.draratra.buyer.util.DeviceUtil;

import cn.draratra.buyer.util.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRequestHelper {

    /**
     * Built on the first request and shared by every later request.
     */
    private static AsyncHttpClient client = null;
    private static AsyncHttpClient fallbackClient = null;

    /**
     * If building the client throws, a client with library defaults is stored and reused instead;
     * the context argument is not read.
     */
    private static AsyncHttpClient getClient(Context context) {
        try {
            if (client == null) {
                client = new AsyncHttpClient(buildSchemeRegistry());
                // Timeout of 20 * 1000 = 20000 ms, set only when the registry-based client is
                // built without an exception.
                client.setTimeout(20 * 1000);
            }
        } catch (Exception e) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    public static SchemeRegistry buildSchemeRegistry() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // load(null, null) initializes an empty key store, which must be loaded before the
            // socket factory can use it.
            trustStore.load(null, null);

            SSLSocketFactory sslFactory = new TrustAllSocketFactory(trustStore);
            sslFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, Constans.DEFAULT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, Constans.DEFAULT_TIMEOUT);

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sslFactory, 443));

            return registry;
        } catch (Exception e) {
            // Any setup failure returns null rather than throwing, and getClient passes that null
            // to the AsyncHttpClient constructor.
            return null;
        }
    }

    /**
     * Returns a fresh map with the platform markers, device id and IP; unlike post3 and get3, it
     * has no version fields, store id or login data.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());
        return params;
    }

    public static void post2(Context context, String url, RequestParams params,
                             ResponseHandlerInterface responseHandler) {

        try {
            // The device info follows a literal "?", so a url ending in /list becomes /list?
            // followed by that info.
            url += ("?" + DeviceUtil.getDeviceInfo(context));
            UserAccount account = UserSession.getAccount();
            // Logged without the access token
            String paramsLog = String.valueOf(params);
            
            // Without a logged-in account the request goes out with no token or user id.
            if(account != null){
            	params.add("access_token", account.access_token);
                params.add("user_id", account.user_id);
            }
                       
            // Errors while building or sending are printed and swallowed, so if this throws the
            // handler may get no callback.
            getClient(context).post(context, url, params, responseHandler);
            LogUtil.log("http", "[url]:" + url + "，[params]" + paramsLog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the caller's map in place, overwriting any p1, p2, p9, p10, device_id and ip values
     * already in it. The cached store id is added only when store_id is null or empty, so a
     * store_id supplied by the caller wins: a map without store_id and a cached store with id 12
     * sends store_id=12.
     */
    public static void post3(Context context, String url, Map<String, String> params,
                             ResponseHandlerInterface responseHandler) {
        params.put("p1", DeviceUtil.getVersionName(context));
        params.put("p2", "" + DeviceUtil.getVersionCode(context));
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());
        String store_id = params.get("store_id");
        BQStore store = StoreCache.getStore(context);

        if (store != null && TextUtils.isEmpty(store_id)) {
            params.put("store_id", store.store_id + "");

        }

        RequestParams requestParams = new RequestParams(params);
        post2(context, url, requestParams, responseHandler);
    }

    /**
     * Applies the same parameter rules as post3, but adds the login fields here because get2 adds
     * none; the URL gets no device info.
     */
    public static void get3(Context context, String url, Map<String, String> params,
                            ResponseHandlerInterface responseHandler) {
        params.put("p1", DeviceUtil.getVersionName(context));
        params.put("p2", "" + DeviceUtil.getVersionCode(context));
        params.put("p9", "app");
        params.put("p10", "android");
        params.put("device_id", DeviceUtil.getDeviceId(BQApplication.instance));
        params.put("ip", AppUpdater.getIpAddress());

        BQStore store = StoreCache.getStore(context);
        String store_id = params.get("store_id");
        if (store != null && TextUtils.isEmpty(store_id)) {
            params.put("store_id", store.store_id + "");
        }
        // Logged without the access token
        String paramsLog = params.toString();
        UserAccount loginAccount = UserSession.getAccount();
        if (loginAccount != null) {
            params.put("access_token", loginAccount.access_token);
            params.put("user_id", loginAccount.user_id);
        }
        LogUtil.log("http", "[url]:" + url + "，[params]" + paramsLog);

        RequestParams requestParams = new RequestParams(params);
        get2(context, url, requestParams, responseHandler);
    }

    /**
     * Sends params as given, adding no common, store or login parameters.
     */
    public static void get2(Context context, String url,
                            RequestParams params,
                            ResponseHandlerInterface responseHandler) {
        getClient(context).get(context, url, params, responseHandler);
    }

}
