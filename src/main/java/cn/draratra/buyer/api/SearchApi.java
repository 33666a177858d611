/*
 * Runs the two search calls for the current store: autoSuggest posts a keyword and returns a list
 * of suggestion strings, and search posts a keyword with a page number and returns the raw reply
 * text. Both start from HttpRequestHelper's common parameters, take the store id from StoreCache
 * and queue a StringRequest on the shared RequestManager. Results go to SuggestCallback or
 * SearchResultCallback, whose onFailure takes no argument, so callers learn only that a call
 * failed.
 */
package cn.draratra.buyer.api;

import android.content.Context;

import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.SearchService;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchApi implements SearchService {
    private Context context;


    public SearchApi(Context context) {
        this.context = context;
    }

    public void autoSuggest(final String keyword, final SuggestCallback callback) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        // The user id is added only for a logged-in session, so suggestions are also requested
        // without a user.
        if (UserSession.isLoggedIn()) {
            map.put("user_id", UserSession.getUserId());
        }
        BQStore store = StoreCache.getStore(this.context);
        // With no cached store the id falls back to 0, and a cached store with store_id 12 sends
        // "12".
        map.put("store_id", (store != null ? store.store_id : 0) + "");
        map.put("keyword", keyword);

        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/search/autosuggest", map,
                new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                // A null callback does not stop the request; its reply is simply dropped.
                if (callback == null) return;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 0) {
                        // SuggestBean.parse reads the whole reply again, and when it returns null
                        // neither onSuccess nor onFailure is called.
                        List<String> products = SuggestBean.parse(result);
                        if (products != null) {
                            callback.onSuccess(products);
                        }
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        }, new BaseRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                if (callback == null) return;
                callback.onFailure();

            }
        });

        RequestManager.getInstance().addToRequestQueue(request);
    }

    public void search(final String keyword, int page, final SearchResultCallback callback) {
        Map<String, String> map = HttpRequestHelper.buildCommonParams();
        BQStore store = StoreCache.getStore(this.context);
        map.put("store_id", (store != null ? store.store_id : 0) + "");
        // Unlike autoSuggest, the user id is sent whatever the login state.
        map.put("user_id", UserSession.getUserId());
        map.put("keyword", keyword);
        map.put("page", page+"");
        map.put("limit", "18");

        StringRequest request = new StringRequest(1 /* POST */, "https://api.shop.example/search/search", map,
                new BaseRequest.StringListener() {

            @Override
            public void onResponse(String result) {
                if (callback == null) return;
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getInt("code") == 0) {
                        // The full reply text, not a parsed body, goes to onSuccess, so the caller
                        // parses the results itself.
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }
        }, new BaseRequest.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                if (callback == null) return;
                callback.onFailure();

            }
        });

        RequestManager.getInstance().addToRequestQueue(request);

    }
}
