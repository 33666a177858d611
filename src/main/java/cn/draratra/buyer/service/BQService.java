/*
 * Runs the shopper's cart, address and related server calls. Static helpers pack parameters into
 * an Intent with an int "BQACTION" code and start this service. onStartCommand sends 10002 to
 * updateCartItem, which reads product extras, and every other code to dispatchAction, which needs
 * a SerializableMap under "map". Each handler posts through HttpRequestHelper.post3 with a
 * listener; handleSuccResp keeps the parsed reply in a listener field and onFinish acts on it, so
 * the code needs handleSuccResp to run before onFinish. The cart handlers write the local cart
 * through cartStore and broadcast the getdata.finish action that ShoppingCartReceiver routes,
 * while setDefaultStore, reportCartSalesVolume and findProductBySku post from the caller's context
 * without starting the service.
 */
package cn.draratra.buyer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.ItemParam;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.SerializableMap;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.constants.RecommendConstants;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.net.Constans;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.http.BaseHttpResponseHandler;
import cn.draratra.buyer.http.CommonHttpResponseHandler;
import cn.draratra.buyer.http.ExtendedHttpResponseHandler;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.CartThreadPool;

import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class BQService extends Service {

    /**
     * Application context, set in onCreate and used by the response callbacks for toasts,
     * broadcasts and the address helper.
     */
    private Context context;
    /**
     * Local cart store, created in onCreate. updateCartItem, loadFoldedCart and loadStoreCarts
     * write to it once a reply has finished.
     */
    ShoppingCartHelper cartStore;
    /**
     * Used only to run the cart-store write that updateCartItem queues after a successful update,
     * as a task apart from onFinish.
     */
    CartThreadPool executor = new CartThreadPool(3, 5, 1, TimeUnit.MINUTES, new LinkedBlockingDeque<Runnable>());

    /**
     * Syncs the cart for the current cached store. With store 12, "12" is sent as store_id; with
     * no store, requestCartSync turns the null flag into the string "null".
     */
    public static void requestStoreCartSync(Context context, String userId) {
        BQStore store = StoreCache.getCurrentStore(context);
        if (store != null) {
            requestCartSync(context, userId, "" + store.store_id);
        } else {
            requestCartSync(context, userId, null);
        }
    }

    /** Reloads the cart of the given store; nothing without a user. */
    public static void refreshCart(Context context, UserAccount user, int storeId) {
        if (user != null) {
            requestCartSync(context, user.user_id, "" + storeId);
        }
    }

    /**
     * Starts action 100033 (loadFoldedCart), and sends nothing when userId is null or empty.
     * store_id is built as "" + flag.
     */
    public static void requestCartSync(Context context, String userId, String flag) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> param = HttpRequestHelper.buildCommonParams();
        param.put("user_id", userId);
        param.put("store_id", "" + flag);
        SerializableMap serializableMap = new SerializableMap(param);
        Intent service = new Intent(context, BQService.class);
        service.putExtra("map", serializableMap);
        service.putExtra("BQACTION", 100033);
        context.startService(service);
    }

    /**
     * Passes an empty src, so startAddToCartService adds no "src" extra.
     */
    public static void addToCart(Context context, String userId, int storeId, Product product, int quantity) {
        startAddToCartService(context, userId, storeId, product, quantity, "");
    }

    /**
     * Sends the same request as addToCart, but a non-empty src is passed on to the server as
     * "src".
     */
    public static void updateCartProduct(Context context, String userId, int storeId, Product product, int quantity, String src) {
        startAddToCartService(context, userId, storeId, product, quantity, src);
    }

    /**
     * Sends a store's cart lines (action 10004): user_id, store_id and "carts", a JSON array of
     * ItemParam.
     */
    public static void submitShoppingCart(Context context, String userId, int storeId, List<Product> products) {
        List<ItemParam> items = new ArrayList<ItemParam>();
        for (Product product : products) {
            items.add(new ItemParam(product));
        }
        Map<String, String> param = HttpRequestHelper.buildCommonParams();
        param.put("user_id", userId);
        param.put("store_id", "" + storeId);
        param.put("carts", new Gson().toJson(items));
        Intent service = new Intent(context, BQService.class);
        service.putExtra("map", new SerializableMap(param));
        // Code 10004 reaches addCartItem through dispatchAction, which adds a "source" entry
        // before posting cart/addcart.
        service.putExtra("BQACTION", 10004);
        context.startService(service);
    }

    /**
     * Tells the server which store the user has chosen (POST user/setdefaultstore with user_id and
     * store_id; post3 keeps the store_id given). Nothing is sent without a user; the reply is not
     * used.
     */
    public static void setDefaultStore(Context context, String userId, String storeId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("store_id", storeId);
        HttpRequestHelper.post3(context, "https://api.shop.example/user/setdefaultstore", params,
                new BaseHttpResponseHandler(context, new BaseHttpResponseHandler.EmptyResponseListener()));
    }

    /**
     * Starts the cart update through the service and, at the same time and separately, posts the
     * sales-volume report. cateId goes only into that report, and neither request waits for the
     * other.
     */
    public static void addToCartFromSource(Context context, String userId, int storeId,
                                            Product product, int quantity, String cateId) {
        startAddToCartService(context, userId, storeId, product, quantity, "");
        reportCartSalesVolume(context, userId, storeId, cateId, product);
    }

    /**
     * Action 10002 carries the product and ids as extras rather than a "map", which is why
     * onStartCommand sends it straight to updateCartItem. quantity is written into the caller's
     * Product before it is attached, so the caller sees the change. The "goods_add" event is
     * tracked on every call, before any server reply.
     */
    public static void startAddToCartService(Context context,
                                              String userId,
                                              int storeId,
                                              Product product,
                                              int quantity,
                                              String src) {
        product.quantity = quantity;
        Intent intent = new Intent(context, BQService.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("product", product);
        intent.putExtra("store_id", storeId);
        if(!TextUtils.isEmpty(src)){
            intent.putExtra("src", src);
        }
        intent.putExtra("BQACTION", 10002);
        context.startService(intent);
        AnalyticsTracker.trackEvent(context, "goods_add");
    }
    
    /**
     * Reports the product, category, store and price to cart/addcartsalesvolume with flag 10006. A
     * failure reply shows the server's error text as a toast, and the result is used for nothing
     * else.
     */
    private static void reportCartSalesVolume(final Context context, String userId, int storeId, String cateId, Product product) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("user_id", userId);
        params.put("goods_id", "" + product.goods_id);
        params.put("cate_id", cateId);
        params.put("store_id", "" + storeId);
        params.put("price", "" + product.price);
        BaseHttpResponseHandler.ResponseListener listener = new BaseHttpResponseHandler.ResponseListener() {
            int resultCode = -1;
            
            @Override
            public void onStart(int count) {
            }
            
            @Override
            public void onFinish(int count) {
            }
            
            @Override
            public void handleSuccResp(int flag, String json) {
                resultCode = 0;
            }
            
            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
                ToastUtil.show(context, err);
            }
            
            @Override
            public void handleFail(int flag) {
            }
        };
        HttpRequestHelper.post3(context, "https://api.shop.example/cart/addcartsalesvolume.json", params,
                new BaseHttpResponseHandler(context, 10006, listener));
    }

    /**
     * Starts action 10010 (loadAddressList). Unlike requestCartSync, it sends userId even when it
     * is empty.
     */
    public static void requestAddressListAsync(Context context, String userId) {
        Map<String, String> param = HttpRequestHelper.buildCommonParams();
        param.put("user_id", userId);
        SerializableMap serializableMap = new SerializableMap(param);
        Intent service = new Intent(context, BQService.class);
        service.putExtra("map", serializableMap);
        service.putExtra("BQACTION", 10010);
        context.startService(service);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        cartStore = new ShoppingCartHelper(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return 0;
        Bundle bundle = intent.getExtras();
        // Every Intent built by the static helpers carries extras. If BQACTION is missing it reads
        // as 0, and dispatchAction then drops the request.
        int action = bundle.getInt("BQACTION");
        if(10002 == action){
            updateCartItem(bundle);
        }else{
            dispatchAction(action, bundle);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("unchecked")
    public void dispatchAction(int action, Bundle bundle ) {
        SerializableMap serializableMap = (SerializableMap) bundle.get("map");
        // A start without a "map" extra does nothing. Codes the switch does not list go to the
        // default branch and are ignored as well.
        if (serializableMap == null) return;
        Map<String, String> params = serializableMap.getMap();
        switch (action) {
            case 10001:
            	requestCartList(params);
                break;
            case 10003:
                loadStoreCarts(params);
                break;
            case 10004:
                // Tags the cart submission with the recommend-goods key as "source";
                // updateCartItem sends the same key as "source_from".
                params.put("source", "" + RecommendConstants.recommendGoodsKey);
                addCartItem(params);
                break;
            case 10005:
                requestShareCoupon(params);
                break;
            case 10010:
                loadAddressList(params);
                break;
            case 100033:
                loadFoldedCart(params);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to user/sharecoupon. Every callback is empty, so the reply has no effect whether it
     * succeeds or fails.
     */
    private void requestShareCoupon(final Map<String, String> params) {
        BaseHttpResponseHandler.ResponseListener responseListener = new BaseHttpResponseHandler.ResponseListener() {

            @Override
            public void onStart(int count) {

            }

            @Override
            public void onFinish(int count) {
            }

            @Override
            public void handleSuccResp(int flag, String json) {
            }

            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
            }

            @Override
            public void handleFail(int flag) {
            }

        };
        HttpRequestHelper.post3(context,
                "https://api.shop.example/user/sharecoupon", params,
                new BaseHttpResponseHandler(context, responseListener));
    }

    /**
     * Sends one cart line to cart/updatecart and copies it into the local cart store only after a
     * success reply.
     */
    private void updateCartItem(Bundle bundle) {
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        final Product product = (Product) bundle.getSerializable("product");
        // The promotional price is replaced with the plain price on the product that will be
        // stored locally.
        product.cuxiao_price = product.price;
        String userId = bundle.getString("user_id");
        final int storeId = bundle.getInt("store_id");
        params.put("user_id", userId);
        params.put("goods_id", "" + product.goods_id);
        params.put("spec_id", "" + product.spec_id);
        params.put("store_id", "" + storeId);
        params.put("quantity", "" + product.quantity);
        params.put("rec_id", "" + product.rec_id);
        params.put("act_id", "" + product.act_id);
        params.put("source_from", "" + RecommendConstants.recommendGoodsKey);
        // Null or empty active fields become "", so active_id and active_type are always sent and
        // stored as strings, never null.
        if(TextUtils.isEmpty(product.active_id)){
            product.active_id = "";
        }
        if(TextUtils.isEmpty(product.active_type)){
            product.active_type = "";
        }
        params.put("active_id", product.active_id);
        params.put("active_type", product.active_type);
        
        String src = bundle.getString("src");
        if (src != null) {
            params.put("src", bundle.getString("src"));
        }
        BaseHttpResponseHandler.ResponseListener listener = new BaseHttpResponseHandler.ResponseListener() {
            // This stays -1 unless handleSuccResp ran. For example, on a failure reply err is
            // shown as a toast, onFinish logs -1 and returns, and the local cart keeps its old
            // line.
            int resultCode = -1;
            @Override
            public void onStart(int count) {
            }

            @Override
            public void onFinish(int count) {
                LogUtil.debug("BQService", 
                        "service editShoppingCart result:" + resultCode);
                if (resultCode != 0) {
                    return;
                }
                executor.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        cartStore
                                .updateProduct(storeId, product);
                    }
                });
            }

            @Override
            public void handleSuccResp(int flag, String json) {
                resultCode = 0;
            }

            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
                ToastUtil.show(context, err);
            }

            @Override
            public void handleFail(int flag) {
            }
        };
        HttpRequestHelper.post3(context,
                "https://api.shop.example/cart/updatecart", params,
                new BaseHttpResponseHandler(context, 10002, listener));
    }

    /**
     * Posts cart/lists with flag 10001. onFinish broadcasts getdata.finish whether or not the call
     * succeeded and without is_shoppingcart_refresh, so ShoppingCartReceiver does not call its
     * refresh listener for it. The parsed products go neither into the broadcast nor into the cart
     * store.
     */
    public void requestCartList(Map<String, String> params){
    	BaseHttpResponseHandler.ResponseListener cartListener = new BaseHttpResponseHandler.ResponseListener() {
    		List<Product> products = new ArrayList<Product>();

			@Override
			public void onStart(int count) {
				
			}

			@Override
			public void onFinish(int count) {
				Intent cartIntent = new Intent();
	            cartIntent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
	            context.sendBroadcast(cartIntent);
			}

			@Override
			public void handleSuccResp(int flag, String json) {
				products = Product.parse(json);
			}

			@Override
			public void handleFailResp(int flag, String err, int returnCode) {
				
			}

			@Override
			public void handleFail(int flag) {
				
			}

		};
		HttpRequestHelper.post3(context, "https://api.shop.example/cart/lists",
				params, new BaseHttpResponseHandler(context,
						10001, cartListener));
    }

    /**
     * Action 100033 fetches the folded cart lists and rebuilds the local cart from them.
     */
    public void loadFoldedCart(Map<String, String> params) {
        
        CommonHttpResponseHandler.ResultListener responseListener = new CommonHttpResponseHandler.ResultListener() {
            List<BQStoreCart> storeCarts;
            
            @Override
            public void onStart(int count) {
                
            }
            
            @Override
            public void onFinish(int count) {
                // A null list clears the local cart completely. The list is null after a failure,
                // because only handleSuccResp sets it, and it is empty when the reply holds no
                // carts.
                if(storeCarts == null || storeCarts.isEmpty()){
                    cartStore.clearCart();
                }else{
                    for (BQStoreCart storeCart : storeCarts) {
                        for(Product product : storeCart.products){
                            // Checks each buyable product in advance, except in stores whose
                            // store_status is 2. For example, a buyable item in a status-2 store
                            // stays unchecked, while the same item in a store with any other
                            // status is checked before replaceCarts stores it.
                            if(product.canBuy() && storeCart.store.store_status != 2){
                                product.setChecked(true);
                            }
                        }
                    }
                    cartStore.replaceCarts(storeCarts);
                }
                Intent cartIntent = new Intent();
                // This is sent on every finish, even after a clear or a failure.
                // is_shoppingcart_refresh is true, so ShoppingCartReceiver also calls
                // onShoppingCartRefreshDone.
                cartIntent.putExtra("is_shoppingcart_refresh", true);
                cartIntent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
                context.sendBroadcast(cartIntent);
            }

            @Override
            public void handleSuccResp(int flag, String json) {
                storeCarts = BQStoreCart.parseV3(json);
            }

            @Override
            public void handleFail(int flag, HttpResp2.ErrorObj errorObj) {
                // A forbidden error code signs the user out by clearing the stored account; other
                // errors are ignored.
                if (errorObj != null && errorObj.code == Constans.CODE_FORBIDDEN) {
                    BQApplication.setUserAccount((UserAccount) null);
                }
            }
        };
        
        HttpRequestHelper.post3(context, "https://api.shop.example/cart/foldCartLists",
                params, new CommonHttpResponseHandler(context,
                        responseListener));
    }

    /**
     * Action 10003 works like loadFoldedCart, with three differences: it parses with
     * BQStoreCart.parse, checks no products, and broadcasts getdata.finish only when it got carts.
     * An empty or failed reply clears the local cart without a broadcast.
     */
    public void loadStoreCarts(Map<String, String> params) {
        BaseHttpResponseHandler.ResponseListener responseListener = new BaseHttpResponseHandler.ResponseListener() {
            List<BQStoreCart> storeCarts;

            
            @Override
            public void onStart(int count) {
                
            }
            
            @Override
            public void onFinish(int count) {
                LogUtil.debug("storecarts finish" + storeCarts);
                if(storeCarts == null || storeCarts.isEmpty()){
                    cartStore.clearCart();
                }else{
                    LogUtil.debug("storecarts changed" + storeCarts.toString());
                    cartStore.replaceCarts(storeCarts);
                    Intent cartIntent = new Intent();
                    cartIntent.setAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
                    context.sendBroadcast(cartIntent);
                }
            }

            @Override
            public void handleSuccResp(int flag, String json) {
                storeCarts = BQStoreCart.parse(json);
            }

            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
                
            }

            @Override
            public void handleFail(int flag) {
                
            }
            
        };
        HttpRequestHelper.post3(context, "https://api.shop.example/cart/cartlists",
                params, new BaseHttpResponseHandler(context,
                        10001, responseListener));
    }

    /**
     * Action 10010 replaces the locally stored addresses with the server's list as soon as the
     * list parses. A null parse leaves the stored addresses as they were, while an empty list is
     * still passed to replaceAll.
     */
    public void loadAddressList(Map<String, String> params) {
        BaseHttpResponseHandler.ResponseListener listener = new BaseHttpResponseHandler.ResponseListener() {
            List<UserAddress> addresses;
            @Override
            public void onStart(int count) {
            }

            @Override
            public void onFinish(int count) {
            }

            @Override
            public void handleSuccResp(int flag, String json) {
                addresses = UserAddress.parseList(json);
                if (addresses != null) {
                    new ReceiverAddressHelper(context).replaceAll(addresses);
                }
            }

            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
            }

            @Override
            public void handleFail(int flag) {
            }
        };
        HttpRequestHelper.post3(context, "https://api.shop.example/shippingaddress/listall",
                params, new BaseHttpResponseHandler(context, 10010,
                        listener));
    }

    /**
     * Posts cart/addcart with flag 10004. The reply is only logged, and nothing local changes.
     */
    public void addCartItem(Map<String, String> params) {
        BaseHttpResponseHandler.ResponseListener listener = new BaseHttpResponseHandler.ResponseListener() {

            @Override
            public void onStart(int count) {
                
            }

            @Override
            public void onFinish(int count) {
                
            }


            @Override
            public void handleSuccResp(int flag, String json) {
                LogUtil.debug("doCommitCart" +json);
                
            }

            @Override
            public void handleFailResp(int flag, String err, int returnCode) {
                LogUtil.debug("doCommitCart handleFailResp" +flag);
            }

            @Override
            public void handleFail(int flag) {

                LogUtil.debug("doCommitCart handleFail" +flag);
                
            }
        };
        HttpRequestHelper.post3(context, "https://api.shop.example/cart/addcart",
                params, new BaseHttpResponseHandler(context, 10004
                        , listener));
    }
    
    /**
     * Looks a code up as "sku" in the store through goods/findbysku. Only the first product's
     * spec_id is reported, as a string. With no product, onFinish shows a fixed toast and the
     * listener is not called.
     */
    public static void findProductBySku(final Context context, int storeId, String sku, final SkuSearchListener listener){
        Map<String, String> params = HttpRequestHelper.buildCommonParams();
        params.put("sku", sku);
        params.put("store_id", "" + storeId);
        ExtendedHttpResponseHandler.EmptyExtendedResponseListener responseListener = new ExtendedHttpResponseHandler.EmptyExtendedResponseListener(){
            // Set only when a match is reported, so onFinish knows whether to show the toast.
            boolean hasResult = false;
            @Override
            public void handleSuccResp(int flag, String json) {
                super.handleSuccResp(flag, json);
                List<Product> products = Product.parseList1(json);
                if(products != null && !products.isEmpty()){
                    hasResult = true;
                    listener.onSkuSearchResult("" + products.get(0).spec_id);
                }
            }
            
            @Override
            public void onFinish(int count) {
                super.onFinish(count);
                if(!hasResult){
                    ToastUtil.show(context, "无此商品");
                }
            }
            
        };
        HttpRequestHelper.post3(context, "https://api.shop.example/goods/findbysku", params, new BaseHttpResponseHandler(context, responseListener));
    }
    
    /**
     * Receives the matched spec_id as a string.
     */
    public interface SkuSearchListener{
        public void onSkuSearchResult(String specId);
    }

    /** Looks a barcode up in the store (findProductBySku). */
    public static void searchSku(Context context, int storeId, String barcode, SearchSkuResult result) {
        findProductBySku(context, storeId, barcode, result);
    }

    /**
     * Adds no methods. A SearchSkuResult is a SkuSearchListener, so searchSku passes it to
     * findProductBySku unchanged.
     */
    public interface SearchSkuResult extends SkuSearchListener {
    }
}
