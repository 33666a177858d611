/*
 * Loads the store home page and caches the raw reply. loadHomePage sends the common parameters
 * plus store and device details through HttpRequestHelper.get3. It wraps this object in an
 * ExtendedHttpResponseHandler, so the handler's results come back to the listener methods below. A
 * successful reply reaching handleSuccResp2 is stored in the ACache, then parsed into a HomePage
 * for the callback given at construction.
 */
package cn.draratra.buyer.api;

import android.content.Context;
import android.os.Build;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.HomePage;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.http.ExtendedHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.repository.HomePageRepository;
import cn.draratra.buyer.util.ACache;
import cn.draratra.buyer.util.DeviceUtil;
import cn.draratra.buyer.util.NetworkUtils;

import java.util.Map;

public class HomePageApi implements ExtendedHttpResponseHandler.ExtendedResponseListener,HomePageRepository {

    /**
     * Fixed at construction and shared by every loadHomePage call on this instance.
     */
    ResultCallback<HomePage> callback;

    private ACache cache;

    public HomePageApi(ResultCallback<HomePage> callback, Context context) {
        this.callback = callback;
        cache = ACache.open(context);

    }

    @Override
    public void loadHomePage(Context ctx, String storeId){
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("store_id", storeId);
        params.put("p3", DeviceUtil.getVersionName(BQApplication.instance) + "");
        params.put("p4", Build.MODEL + "");
        params.put("p5", NetworkUtils.getNetworkOperator(BQApplication.instance) + "");
        params.put("p6", DeviceUtil.getNetworkType(BQApplication.instance) + "");
        params.put("p7", Build.VERSION.RELEASE + "");
        params.put("p8", Build.VERSION.SDK_INT + "");
        HttpRequestHelper.get3(ctx, "https://api.shop.example/stores/homePage.json", params,
                new ExtendedHttpResponseHandler(ctx, this));
    }

    @Override
    public void onStart(int reqId) {

    }

    @Override
    public void handleSuccResp(int reqId, String response) {
    }

    /**
     * Stores the reply before parsing it, so the cache holds the full raw text under the
     * HOMEPAGE_ACACHE_DATA key whatever HomePage.fromJson makes of it.
     */
    @Override
    public void handleSuccResp2(int reqId, String response) {
        // cached for one week (seconds)
        cache.putWithExpiry("HOMEPAGE_ACACHE_DATA", response, 604800);

        HomePage page = HomePage.fromJson(response);
        callback.onSuccess(page);
    }

    @Override
    public void handleFailResp(int reqId, String resp, int code) {
        // A failure that carries a body reaches onException with that body; handleFail below has
        // no body and sends an empty message.
        callback.onException(resp);
    }

    @Override
    public void handleFail(int reqId) {
        callback.onFailure("");
    }

    @Override
    public void onFinish(int reqId) {

    }
}
