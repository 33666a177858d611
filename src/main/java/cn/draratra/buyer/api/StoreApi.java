/*
 * Loads the store for a category id and makes it the app's current store. On a reply whose error
 * code is 0, the result object is parsed into a BQStore and, in this order, set on UserSession,
 * saved to StoreCache, recorded as an analytics event under the store name, and announced with a
 * StoreChangedEvent on RxBus.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.StoreService;
import cn.draratra.buyer.event.StoreChangedEvent;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class StoreApi implements StoreService {

    @Override
    public void loadStoreInfo(final Context context, String cateId) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        map.put("cate_id", cateId);
        StringRequest request = new StringRequest(0 /* GET */, "https://api.shop.example/stores/info", map,
                new BaseRequest.StringListener() {

                    @Override
                    public void onResponse(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optJSONObject returns null when error is absent, and the next line
                            // then throws; that and any later failure land in the catch below,
                            // which only prints the trace.
                            JSONObject errorJson = json.optJSONObject("error");
                            int errorNo = errorJson.optInt("code");
                            if (errorNo == 0) {
                                String mapStr = json.optString("result");
                                Gson gson = new Gson();
                                BQStore store = gson.fromJson(mapStr, BQStore.class);
                                // The session is updated even when Gson yields null, for example
                                // from an empty result string, while caching, tracking and the
                                // event run only for a real store.
                                UserSession.setStore(store);
                                if (store != null) {
                                    StoreCache.saveStore(context, store);
                                    AnalyticsTracker.trackNamedEvent(context, "store", store.store_name);
                                    RxBus.getInstance().post(new StoreChangedEvent(store));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new BaseRequest.ErrorListener() {

                    // Network errors are ignored, leaving the previous store in place.
                    @Override
                    public void onError(VolleyError error) {
                    }
                });
        RequestManager.getInstance().addToRequestQueue(request);
    }
}
