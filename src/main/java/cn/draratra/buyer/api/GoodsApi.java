/*
 * Implements GoodsRepository with three catalogue lookups: product pages, a store's categories and
 * a category's child sorts. Each is sent as a method-1 StringRequest through the shared
 * RequestManager queue. Every request starts from HttpRequestHelper.buildCommonParams and adds its
 * own keys. A reply with code 0 is handed whole to the bean's static parse method. Other codes
 * pass msg to onFailure, JSON errors go to onException, and Volley errors go to onFailure with the
 * error's text. With a null callback, every reply is ignored.
 */
package cn.draratra.buyer.api;

import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Sorts;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.repository.GoodsRepository;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsApi implements GoodsRepository {


    /**
     * Holds no state, so one instance can serve any number of calls.
     */
    public GoodsApi() {

    }

    /**
     * Loads one page of products for a store and category, with a fixed page size of 18.
     */
    @Override
    public void loadProducts(int storeId, String cateId, String orderBy, String sort, int page, final ResultCallback<List<Product>> callback) {

        Map<String,String> params= HttpRequestHelper.buildCommonParams();
        params.put("store_id", storeId+"");
        // String concatenation turns a null cateId into the text "null".
        params.put("cate_id", cateId+"");
        params.put("page", page+"");
        // An empty or null orderBy selects the defaults for both keys. With orderBy null and sort
        // "asc", the request sends orderby=rank and sort=desc. With orderBy "price" and sort
        // "asc", it sends price and asc. sort is ignored whenever orderBy is empty.
        params.put("orderby", TextUtils.isEmpty(orderBy)? "rank":orderBy);
        params.put("sort", TextUtils.isEmpty(orderBy)? "desc" : sort);
        params.put("page", page+"");
        // The page number is sent as the caller passes it, with no check for zero or negative
        // values.
        params.put("limit", "18");

        StringRequest request = new StringRequest(1, "https://api.shop.example/goods/goodslist", params,

                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        if (callback!=null) {

                            try {
                                JSONObject object = new JSONObject(response);
                                // getInt here, unlike the optInt in the other two methods, means a
                                // reply without code throws and reaches onException instead of
                                // counting as success.
                                int code = object.getInt("code");
                                if (code==0) {
                                    // Product.parse receives the full reply text, not only its
                                    // data part, so it must locate the list itself.
                                    List<Product> list = Product.parse(response);
                                    callback.onSuccess(list);

                                }else {
                                    String msg = object.optString("msg");
                                    callback.onFailure(msg);
                                }
                            }catch (JSONException e){
                                callback.onException(e.toString());
                            }
                        }
                    }
                },

                new BaseRequest.ErrorListener() {
                    @Override
                    public void onError(VolleyError error) {
                        if (callback!=null){
                            // The VolleyError's toString text becomes the failure message.
                            callback.onFailure(error.toString());
                        }
                    }
                }
        );

        RequestManager.getInstance().addToRequestQueue(request);
    }


    /**
     * Loads a store's category tree; the result is the HttpResult wrapper that Category.parse
     * builds from the full reply.
     */
    @Override
    public void loadCategories(int storeId, final ResultCallback<HttpResult<Category>> callback){
        Map<String,String> params=HttpRequestHelper.buildCommonParams();
        params.put("store_id", storeId+"");

        StringRequest request = new StringRequest(1, "https://api.shop.example/stores/assortment", params,

                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        if (callback!=null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when code is missing or not a number, so such a
                                // reply takes the success branch and is parsed.
                                int code = jsonObject.optInt("code");

                                if (code==0) {
                                    HttpResult<Category> result = Category.parse(response);
                                    callback.onSuccess(result);

                                } else {
                                    String msg = jsonObject.optString("msg");
                                    callback.onFailure(msg);
                                }
                            }catch (JSONException e){
                                callback.onException(e.toString());
                            }
                        }
                    }
                },

                new BaseRequest.ErrorListener() {

                    @Override
                    public void onError(VolleyError error) {
                        if (callback!=null) {
                            callback.onFailure(error.toString());
                        }
                    }
                }
        );

        RequestManager.getInstance().addToRequestQueue(request);
    }



    /**
     * Loads the child sorts of one category; cateId goes into the map without the string
     * conversion that loadProducts applies.
     */
    @Override
    public void loadSorts(String cateId, final ResultCallback<List<Sorts>> callback) {
        Map<String,String> params=HttpRequestHelper.buildCommonParams();
        params.put("cate_id", cateId);

        StringRequest request = new StringRequest(1, "https://api.shop.example/goods/childCategorys.json", params,

                new BaseRequest.StringListener() {
                    @Override
                    public void onResponse(String response) {
                        if (callback!=null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // As in loadCategories, a missing code reads as 0 and counts as
                                // success.
                                int code = jsonObject.optInt("code");

                                if (code==0) {

                                    List<Sorts> list = Sorts.parse(response);

                                    callback.onSuccess(list);

                                } else {
                                    String msg = jsonObject.optString("msg");
                                    callback.onFailure(msg);
                                }
                            }catch (JSONException e){
                                callback.onException(e.toString());
                            }
                        }
                    }
                },

                new BaseRequest.ErrorListener() {

                    @Override
                    public void onError(VolleyError error) {
                        if (callback!=null) {
                            callback.onFailure(error.toString());
                        }
                    }
                }
        );

        RequestManager.getInstance().addToRequestQueue(request);
    }
}
