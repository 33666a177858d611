/*
 * Drives the home screen: it picks the current store, loads that store's menu, recommendations and
 * info, and reacts to location changes. loadHome is the entry point. setStore persists the store
 * and fires an info request, then loadMenu asks HomeInteractorImpl for the menu with this
 * presenter as listener, and the listener methods push the results to the IHomeView. storeId and
 * store are shared state read by later requests, so setStore must run before menus or
 * recommendations are requested. When location is enabled, each fix is compared with the default
 * community, and a large move prompts the user to update the address.
 */
package cn.draratra.buyer.ui.home.homefragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.base.BasePressenter;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Recommendation;
import cn.draratra.buyer.bean.StoreMenu;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.Settings;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.Map;

public class HomePresenterImpl extends BasePressenter implements
		IHomeInteractor.RecommendationResopnseListener, IHomeInteractor.StoremenuResopnseListener,
		IHomePresenter {
	IHomeView view;
	private HomeInteractorImpl interactor;
	BQStore store = null;
	/**
	 * Starts at 0, which loadMenu treats as a valid id; only negative ids mean no store.
	 */
	int storeId = 0;

	Community community = null;
	private UserAddress userAddress = null;

	public HomePresenterImpl(Context context, IHomeView view) {
		super(context);
		this.view = view;
		interactor = new HomeInteractorImpl();
	}

	/**
	 * Order matters: setStore sets storeId before loadMenu reads it, and setStore dereferences the
	 * default store, so it must not be null.
	 */
	public void loadHome() {
		setStore(BQStoreHelper.getDefaultStore(context));
		refreshAddress();
		// 加载菜谱
		loadMenu();
		if (BQApplication.isLocationEnabled()) {
			startLocationListening();
		}
	}

	@Override
	public void loadMenu() {
		// A negative id shows the empty state without any request; for example storeId -1 returns
		// here, while 0 or 42 go to the server.
		if (storeId < 0) {
			view.setEmptyVisible(true);
			return;
		} else {
			view.showProgress();
			view.setEmptyVisible(false);
			interactor.loadStoreMenu(context, storeId, this);
		}

	}

	@Override
	public void loadRecommendationPage(int page) {
		// Pages are counted from 1, so page 0 or a negative store id sends nothing.
		if (storeId < 0 || page < 1) {
			return;
		}
		interactor.loadRecommendations(context, storeId, page, this);
	}

	@Override
	public void onRecommendationsLoaded(List<Recommendation> hots) {
		if (view != null) {
			view.showRecommendations(hots);
		}
	}
	
	

	@Override
	public void onRecommendationError(String errorMsg) {

	}

	@Override
	public void onStoreMenuLoaded(StoreMenu menu) {
		// A null menu ends the progress and shows the empty state rather than content.
		if (view != null) {
			if (menu == null) {
				view.hideProgress();
				view.setEmptyVisible(true);
			} else {
				view.hideProgress();
				view.showContent();
				view.showStoreMenu(menu);
			}
		}
	}

	@Override
	public void onMenuError(String errorMsg) {
		// The toast needs only the context, so it is shown even when the view is gone.
		ToastUtil.show(context, errorMsg);
		if (view != null) {
			view.showError();
			view.hideProgress();
		}
	}

	/**
	 * Reads the move threshold from Settings, compared against DistanceUtil distances; an empty
	 * value or one Integer.valueOf rejects falls back to 100, so "250" gives 250 and "abc" gives
	 * 100.
	 */
	final int getRangeLimit() {
		String strLimit = Settings.getInstance().getString(
				"range_location_change");
		LogUtil.log("range_location_change" + strLimit);
		if (!TextUtils.isEmpty(strLimit)) {
			try {
				return Integer.valueOf(strLimit);
			} catch (Exception e) {
			}
		}
		return 100;
	}

	private LocationManager.OnLocationChangedListener locationListener = new LocationManager.OnLocationChangedListener() {

		@Override
		public void onLocationFailed() {
		}

		// Without a default community there is nothing to compare with, so no prompt is shown;
		// otherwise a distance over the limit, e.g. 150 against the default 100, opens the change
		// dialog.
		@Override
		public void onLocationChanged(BDLocation location) {
			DestSuggestResult destResult = LocationManager.toDestResult(location);
			if (destResult != null && community != null) {
				LatLng latlng = new LatLng(community.getLat(),
						community.getLng());
				int diff = (int) DistanceUtil.getDistance(latlng,
						destResult.getLatLng());
				if (diff > getRangeLimit()) {
					promptLocationChange(destResult.location.lat,
							destResult.location.lng);
				}
			}
		}

	};

	/**
	 * A saved user address takes precedence and is also written back as the default community;
	 * otherwise the community's area name, or a placeholder asking the user to choose, is shown.
	 */
	public void refreshAddress() {
		community = DestSearchHelper.getDefaultCommunity(context);
		if (userAddress != null) {
			view.showAddress(userAddress.region_name);
			DestSearchHelper.setCommunityFromAddress(context, userAddress);
		} else if (community != null) {
			view.showAddress(community.area_name);
		} else {
			view.showAddress("请选择");
		}
	}

	public void startLocationListening() {
		LocationManager.requestLocation(context, locationListener);
	}

	private void requestNearestStore(final DestSuggestResult destResult,
			double latitude, double longitude) {
		CommonHttpResponseHandler2.SimpleCommonResponse2 handler = new CommonHttpResponseHandler2.SimpleCommonResponse2() {
			@Override
			public void onSuccess(int requestCode, String response) {
				super.onSuccess(requestCode, response);
			}

			@Override
			public void onDataReceived(int requestCode, String rawStr) {
				super.onDataReceived(requestCode, rawStr);
				BQStore.StoreInfo storeInfo = BQStore.StoreInfo
						.parserStoreInfo(rawStr);
				// The store only switches when the nearest store differs from the current one, so
				// a move inside the same store's area changes nothing.
				if (storeInfo != null && storeInfo.store_info != null) {
					if (storeInfo.store_info.store_id != storeId) {
						applyDestination(destResult, storeInfo.store_info);
					}
				}
			}

			@Override
			public void onFinish(int requestCode) {
				super.onFinish(requestCode);
			}
		};

		Map<String, String> params = HttpHelper.getBaseParams();

		params.put("lng", latitude + "");
		params.put("lat", longitude + "");

		HttpHelper.sendPlain(context, "https://api.shop.example/stores/locationstore", params,
				new CommonHttpResponseHandler2(context, handler));
	}

	/**
	 * Builds a community whose two coordinate pairs are both set to the destination point, saves
	 * it as the default, then switches store, which also fetches that store's info.
	 */
	private void applyDestination(DestSuggestResult destResult,
			BQStore nearestStore) {
		Community community = new Community();
		community.area_name = destResult.name;
		community.s_lat = destResult.location.lat;
		community.s_long = destResult.location.lng;
		community.area_lat = destResult.location.lat;
		community.area_long = destResult.location.lng;
		DestSearchHelper.setDefaultCommunity(context, community);
		setStore(nearestStore);
	}

	/**
	 * The yes answer sits in the negative-button slot and asks the view to update its location;
	 * the no button has no listener, so it only closes the dialog.
	 */
	private void promptLocationChange(final double lat, final double lng) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage("您的地理位置发生变化，是否更改收货地址？");
		alertDialog.setNegativeButton("是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.updateLocation(lat, lng);
					}
				});
		alertDialog.setPositiveButton("否", null);
		alertDialog.create().show();
	}

	/**
	 * The list must be non-empty and a default community must exist, or get(0) or the coordinate
	 * read throws. Only stores closer than 5000 replace the first entry, and ties keep the earlier
	 * one: distances 6000, 3000, 1200 pick the third, while 7000, 8000 keep the first.
	 */
	public void chooseNearestStore(List<BQStore> availableStores) {
		BQStore nearestStore = availableStores.get(0);
		int diff = 5000;
		Community loc = DestSearchHelper.getDefaultCommunity(context);
		LatLng destLatLng = new LatLng(loc.s_lat, loc.s_long);
		for (BQStore store : availableStores) {
			LatLng storeLatLng = store.getLocation();
			int tmpDiff = (int) DistanceUtil.getDistance(destLatLng,
					storeLatLng);

			if (tmpDiff < diff) {
				// 距离最近的一个门店
				nearestStore = store;
				diff = tmpDiff;
			}
		}

		// Persisting the store and its destination before loadMenu means the menu request uses the
		// new storeId.
		setStore(nearestStore);
		DestSearchHelper.setDestFromStore(context, nearestStore);
		view.showAddress(nearestStore.title + "附近");

		loadMenu();
	}

	public void release() {

	}

	/**
	 * store must be non-null; each call persists it as the default and sends a fresh info request.
	 */
	public void setStore(BQStore store) {
		this.store = store;
		this.storeId = store.store_id;
		BQStoreHelper.setDefaultStore(context, store);
		loadStoreInfo();
	}

	private void loadStoreInfo() {
		CommonHttpResponseHandler2.SimpleCommonResponse2 handler = new CommonHttpResponseHandler2.SimpleCommonResponse2() {
			@Override
			public void onSuccess(int requestCode, String response) {
				super.onSuccess(requestCode, response);
				BQStore storeInfo = BQStore.parserStore(response);
				if (storeInfo != null) {

					UmengHelper.onEvent(context, "store", storeInfo.store_name);

					// The response may arrive after another setStore call, so the cached default
					// is only overwritten when it still describes the current store.
					if (HomePresenterImpl.this.store.store_id == storeInfo.store_id) {
						BQStoreHelper.setDefaultStore(context, storeInfo);
					}

					if (!storeInfo.isOpen()) {
						view.showStoreClosed();
					}
					// The city name becomes the default search area unless it is empty or equal to
					// "中国".
					if (!TextUtils.isEmpty(storeInfo.city_name)
							&& !storeInfo.city_name.equals("中国") ) {
						Settings.getInstance().putString(
								"default_searcharea",
								storeInfo.city_name);
					}
				}

			}

			@Override
			public void onFinish(int requestCode) {
				super.onFinish(requestCode);
			}
		};


		interactor.loadStoreInfo(context, storeId,
				new CommonHttpResponseHandler(context, handler));
	}

	public BQStore getStore() {
		return this.store;
	}

	public int getStoreId() {
		return storeId;
	}

	/**
	 * Changes only the id; the store object, the cached default and the store info are left as
	 * they were.
	 */
	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	@Override
	public void onProductsLoaded(List<Product> products) {
		if (view != null) {
			view.showProducts(products);
		}
	}

}
