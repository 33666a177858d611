/*
 * Sends network calls through one lazily built, shared AsyncHttpClient whose https scheme uses
 * MySSLSocketFactory. sendSigned signs the caller's map and adds version, platform and
 * default-store fields. It then goes through sendRequest, which appends device info to the URL and
 * adds user and installation fields before posting. sendPlain adds similar fields without signing
 * and posts directly, while get, post and downloadBinary pass their arguments through unchanged.
 */
package cn.draratra.buyer.core.net;

import android.content.Context;
import android.text.TextUtils;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.util.DeviceUtil;
import cn.draratra.buyer.util.Installation;
import cn.draratra.buyer.util.log.LogUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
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

/**
 * 网络请求辅助类
 */
public class HttpHelper {
    public static final String CHARSET = "UTF-8";
    private static final String ROOT_CA_NAME = "rootca";
    private static AsyncHttpClient client = null;

    private static AsyncHttpClient fallbackClient = null;

    /**
     * The first call fixes the client for the process. If building it throws, a default
     * AsyncHttpClient is stored instead and the 20000 ms timeout is not applied to it. The context
     * argument plays no part in building the client.
     */
    private static AsyncHttpClient getClient(Context context) {
        try {
            if (client == null) {
                client = new AsyncHttpClient(createSchemeRegistry());
                client.setTimeout(20000);
            }
        } catch (Exception e) {
            client = new AsyncHttpClient();
        }
        return client;
    }

    /**
     * Maps http to port 80 with plain sockets and https to port 443 with MySSLSocketFactory over
     * an empty keystore; any exception makes the method return null.
     */
    public static SchemeRegistry createSchemeRegistry() {
        SchemeRegistry registry = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty keystore, and a keystore
            // must be loaded before it can be used.
            trustStore.load(null, null);

            SSLSocketFactory factory = new MySSLSocketFactory(trustStore);
            factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, Constans.DEFAULT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, Constans.DEFAULT_TIMEOUT);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));
        } catch (Exception e) {
            // registry stays null on failure
        }
        return registry;
    }


    /**
     * 基础请求参数
     */
    public static Map<String, String> getBaseParams() {
        // Returns a fresh map on each call, holding the same p9 and p10 values that sendSigned and
        // sendPlain add.
        Map<String, String> params = new HashMap<String, String>();
        //发布版本和手机类型
        params.put("p9", "app");
        params.put("p10", "android");
        return params;
    }


    /**
     * Appends "?" and the device info, so fullUrl is expected without a query string. params must
     * be non-null because fields are added to it. access_token and user_id are added only for a
     * logged-in account, and uuid only when it is nonempty. Any exception is printed and
     * swallowed, so the handler may get no callback at all.
     */
    public static void sendRequest(Context context, String fullUrl, RequestParams params,
                                   ResponseHandlerInterface Obj) {
        try {
            fullUrl += "?" + DeviceUtil.getDeviceInfo(context);
            UserAccount user = BQApplication.getUserAccount();
            if (user != null) {
                params.add("access_token", user.access_token);
                params.add("user_id", user.user_id);
            }
            String uuid = Installation.getUuid(context);
            if (!TextUtils.isEmpty(uuid)) {
                params.add("uuid", uuid);
            }
            getClient(context).post(context, fullUrl, params,
                    Obj);
            LogUtil.debug("http", "[url]:" + fullUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送带sign签名参数的请求
     */
    public static void sendSigned(Context context, String fullUrl, Map<String, String> params,
                                  ResponseHandlerInterface responseHandlerInterface) {

        // The signature covers only the caller's params as they are now. p1, p2, p9, p10 and
        // (when the caller named none) store_id are added after it and are not signed. The caller's map is changed in place.
        params.put("sign", sign(params));

        params.put("p1", DeviceUtil.getVersionName(context));

        params.put("p2", DeviceUtil.getVersionCode(context) + "");

        params.put("p9", "app");

        params.put("p10", "android");

        // store_id is added only when a default store exists and the caller named none.
        BQStore store = BQStoreHelper.getDefaultStore(context);
        if (null != store && !params.containsKey("store_id")) {
            params.put("store_id", store.store_id + "");
        }
        // sendRequest then adds access_token, user_id and uuid, which the signature does not cover
        // either.
        HttpHelper.sendRequest(context, fullUrl, new RequestParams(params), responseHandlerInterface);
    }

    /**
     * Computes the signature over params with Constans.SIGN_KEY; it does not insert the value, and
     * sendSigned stores it under "sign".
     */
    public static String sign(Map<String, String> params) {
        String sign = SignUtils.createSign(params, Constans.SIGN_KEY);
        return sign;
    }

    /**
     * Unlike sendSigned, no sign is added, a default store's id overwrites any store_id the caller
     * gave, and user fields are set here. The post also bypasses sendRequest, so no device info,
     * no uuid and no exception guard apply.
     */
    public static void sendPlain(Context context, String fullUrl, Map<String, String> params,
                                 ResponseHandlerInterface Obj) {
        params.put("p1", DeviceUtil.getVersionName(context));

        params.put("p2", DeviceUtil.getVersionCode(context) + "");

        params.put("p9", "app");
        params.put("p10", "android");

        BQStore store = BQStoreHelper.getDefaultStore(context);
        if (null != store) {
            params.put("store_id", store.store_id + "");
        }

        UserAccount user = BQApplication.getUserAccount();
        if (user != null) {
            params.put("access_token", user.access_token);
            params.put("user_id", user.user_id);
        }


        LogUtil.debug("http", "[url]:" + fullUrl);

        HttpHelper.post(context, fullUrl, new RequestParams(params),
                Obj);
    }

    public static void get(Context context, String fullUrl, ResponseHandlerInterface Obj) {
        getClient(context).get(context,
                fullUrl,
                Obj);
    }


    public static void get(Context context, String fullUrl, Map<String, String> params,
                           ResponseHandlerInterface Obj) {
        getClient(context).get(context, fullUrl, new RequestParams(params), Obj);
    }

    public static void post(Context context, String url, Map<String, String> params,
                            ResponseHandlerInterface Obj) {
        post(context, url, new RequestParams(params), Obj);
    }

    public static void post(Context context, String url, RequestParams params,
                            ResponseHandlerInterface Obj) {
        getClient(context).post(context,
                url, params,
                Obj);
    }

    /**
     * Cancels requests started with this same context, interrupting those already running;
     * requests sent with another context continue.
     */
    public static void cancelRequests(Context context) {
        getClient(context).cancelRequests(context, true);
    }

    /**
     * Binary GET through the shared client; the handler receives the body as bytes.
     */
    public static void downloadBinary(Context context, String fullUrl, BinaryHttpResponseHandler Obj) {
        getClient(context).get(context,
                fullUrl,
                Obj);
    }


}
