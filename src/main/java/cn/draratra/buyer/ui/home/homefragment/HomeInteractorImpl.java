/*
 * Sends the home screen's store menu, recommended products and store info requests through
 * HttpHelper and turns the responses into listener callbacks. Menu and recommendation requests
 * pass this object as the response callback, each with its own request code. onError, onComplete
 * and onDataReceived switch on that code to pick the listener saved by the matching load call.
 * Each load call overwrites the saved listener, so a response goes to whichever listener was given
 * last for its type. Store info requests skip this routing and go straight to the caller's
 * handler.
 */
package cn.draratra.buyer.ui.home.homefragment;

import android.content.Context;

import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.StoreMenu;
import cn.draratra.buyer.core.db.helper.StoreMenuHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;

import java.util.List;
import java.util.Map;

/**
 * 与服务器端的关系
 * 请求初始数据
 * 上拉加载更多
 */
public class HomeInteractorImpl implements CommonHttpResponseHandler2.CommonRespnose2, IHomeInteractor {
	/**
	 * The two request codes tag each CommonHttpResponseHandler2 so the shared callbacks can tell a
	 * recommendation response from a menu response; they must stay distinct.
	 */
	public final static int RECOMMENDATION_CODE = 10005;
	public final static int STOREMENU_CODE = 10006;

	private IHomeInteractor.RecommendationResopnseListener recommendationListener;
	private IHomeInteractor.StoremenuResopnseListener storeMenuListener;

	StoreMenuHelper storeMenuHelper;
	boolean useLocalCache;
	private int storeId;

	/**
	 * The helper is only created when caching is turned on, so every cache access is guarded by
	 * useLocalCache first.
	 */
	public void setCacheEnabled(boolean useCache, Context context) {
		if (useCache) {
			storeMenuHelper = new StoreMenuHelper(context);
		}
		this.useLocalCache = useCache;
	}

	public HomeInteractorImpl() {
	}

	@Override
	public void loadStoreMenu(Context context, int storeId,
			StoremenuResopnseListener listener) {
		// With no listener there is nowhere to deliver the result, so no request is sent at all.
		if (listener == null) {
			return;
		}
		// Kept so onDataReceived can stamp the store id onto the parsed menu before writing it to
		// the cache.
		this.storeId = storeId;
		this.setCacheEnabled(false, context);
		this.storeMenuListener = listener;
		if (useLocalCache) {
			StoreMenu menu = storeMenuHelper.getByStoreId(storeId + "");
			if (menu != null) {
				//快速响应，可能数据不准确
				listener.onStoreMenuLoaded(menu);
			}

		}
		//--服务器获取
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", storeId + "");
		HttpHelper.sendPlain(context, "https://api.shop.example/stores/menu", params,
		        new CommonHttpResponseHandler2(context, STOREMENU_CODE, this));
	}

	@Override
	public void loadRecommendations(Context context, int storeId, int page,
			RecommendationResopnseListener listener) {
		if (listener == null) {
			return;
		}

		this.recommendationListener = listener;
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", storeId + "");
		params.put("type", "selected");
		params.put("page", page + "");
		// The server is asked for 40 items per page; the page number comes straight from the
		// caller.
		params.put("limit", "40");

		HttpHelper.sendPlain(context, "https://api.shop.example/goods/relatedrecommend", params,
		        new CommonHttpResponseHandler2(context, RECOMMENDATION_CODE,
		                this));
	}

	public void loadStoreInfo(Context context, int storeId,
			CommonHttpResponseHandler handler) {
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("store_id", storeId + "");
		HttpHelper.sendPlain(context, "https://api.shop.example/stores/info", params, handler);
	}

	@Override
	public void onSuccess(int requestCode, String response) {

	}

	@Override
	public void onError(int requestCode, String errorMsg, int statusCode) {
		switch (requestCode) {
			case RECOMMENDATION_CODE:
				recommendationListener.onRecommendationError(errorMsg);
				break;
			case STOREMENU_CODE:
				storeMenuListener.onMenuError(errorMsg);
				break;
			}
	}

	/**
	 * Routes a fixed error text to the listener for the request code; codes other than the two
	 * known ones are ignored.
	 */
	@Override
	public void onComplete(int requestCode) {
		switch (requestCode) {
			case RECOMMENDATION_CODE:
				recommendationListener.onRecommendationError("服务器数据异常");
				break;
			case STOREMENU_CODE:
				storeMenuListener.onMenuError("服务器数据异常");
				break;
			}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onFinish(int requestCode) {

	}

	/**
	 * The parsed menu is handed to the listener before any null check, so the listener has to cope
	 * with a null menu.
	 */
	@Override
	public void onDataReceived(int requestCode, String rawResult) {
		switch (requestCode) {
		case RECOMMENDATION_CODE:
			List<Product> products = Product.parseList(rawResult);
			recommendationListener.onProductsLoaded(products);
			break;
		case STOREMENU_CODE:
			StoreMenu menu2 = StoreMenu.fromJson(rawResult);
			storeMenuListener.onStoreMenuLoaded(menu2);

			// Only a non-null menu is cached, and only after the listener has seen it, keyed by
			// the store id saved in loadStoreMenu.
			if (useLocalCache && storeMenuListener != null && menu2 != null) {
				menu2.store_id = storeId;
				storeMenuHelper.replaceMenu(menu2);
			}
			break;
		}
	}
}
