package cn.draratra.buyer.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.AddrListSelectorAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.ReceiverAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.UmengHelper;

import com.baidu.mapapi.cloud.CloudPoiInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a picker over the receiver addresses stored in the local database. Tapping an address
 * searches for stores near its coordinates. When any are found, the stores are saved and the
 * address and stores are returned to the caller with RESULT_OK. Adding a new address opens
 * AddAddress2Activity for a result, which ends in the same save-and-return step. A touch on the
 * root or the container closes the screen with a fade.
 */
public class AddressSelectorActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose {

	/**
	 * The request code that onActivityResult matches to recognize the add-address result.
	 */
	public static int REQUEST_ADDRESS = 1000;
	private AddrListSelectorAdapter adapter = new AddrListSelectorAdapter(this);
	@InjectView(R.id.listview)
	ListView mListView;
	@InjectView(R.id.root)
	View rootView;
	private List<ReceiverAddress> addresses;
	ReceiverAddress selectedAddress;
	UmengHelper umengHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.a_addressselector;
	}

	@Override
	protected void initView() {
		umengHelper = new UmengHelper(getApplicationContext());
		rootView.setOnTouchListener(this);
		findViewById(R.id.container).setOnTouchListener(this);
	}

	@Override
	protected void initData() {
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		ReceiverAddressHelper addrhelper = new ReceiverAddressHelper(context);
		// Copies the stored addresses into a new list before handing them to the adapter.
		addresses = new ArrayList<ReceiverAddress>(addrhelper.queryAll());

		if (addresses != null && addresses.size() != 0) {
			adapter.addItems(addresses);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applies the fade on every close, whether it comes from a touch, a saved result or back
		// navigation.
		overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
	}

	@OnClick(R.id.bt_addnew)
	public void addNewAddress() {
		startActivityForResult(new Intent(context, AddAddress2Activity.class), REQUEST_ADDRESS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than Activity.RESULT_OK skip both the handling and the super call.
		if (Activity.RESULT_OK == resultCode) {
			if (requestCode == REQUEST_ADDRESS) {
				// Expects the "addr" and "stores" extras from the add screen. If "stores" is null,
				// saveAndReturn does nothing and this screen stays open.
				ReceiverAddress addr = (ReceiverAddress) data.getSerializableExtra("addr");
				List<BQStore> stores = (List<BQStore>) data.getSerializableExtra("stores");
				saveAndReturn(addr, stores);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept in a field so that the asynchronous store-search listener can pass it to
		// saveAndReturn.
		selectedAddress = adapter.getItem(position);

		searchStores(selectedAddress.lng, selectedAddress.lat);
	}

	@Override
	public void onError(int requestCode, String errorMessage, int errorCode) {

	}

	@Override
	public void onSuccess(int requestCode, String json) {

	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onFinish(int requestCode) {

	}

	@Override
	public void onComplete(int requestCode) {
		// Hides the loading dialog when a request reports completion.
		getLoadingDialog().dismiss();

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		finish();
		// Returning false leaves the event unconsumed. Any touch on the root or the container has
		// already closed the screen.
		return false;
	}

	public void searchStores(double lng, double lat) {

		// The product is zero when either coordinate is zero. For example, lng 121.5 with lat 0
		// shows the "invalid address" toast and starts no search.
		if (lng * lat == 0) {
			showToast("该地址无效");
			return;
		}

		// The listener first hides the dialog. A non-empty result saves and returns the tapped
		// address, while a null or empty result only shows the "region not yet served" toast and
		// keeps the picker open.
		LocationManager.searchNearbyStores(lng, lat,
				new LocationManager.SimpleCloudListener() {
					@Override
					public void onStoresLoaded(List<BQStore> stores) {
						getLoadingDialog().dismiss();
						if (stores != null && stores.size() > 0) {
							saveAndReturn(selectedAddress, stores);
						} else {
							 Toast.makeText(getApplicationContext(), "该地区暂未开通", Toast.LENGTH_SHORT).show();
						}
					}
				});
		getLoadingDialog().show();
	}

	/**
	 * Converts each cloud result with BQStore.toStore and keeps the input order. An empty input
	 * gives an empty list.
	 */
	public static List<BQStore> toStores(List<CloudPoiInfo> stores2) {
		List<BQStore> stores = new ArrayList<BQStore>();
		for (CloudPoiInfo cloudPoiInfo : stores2) {
			BQStore bqstore = BQStore.toStore(cloudPoiInfo);
			stores.add(bqstore);
		}
		return stores;
	}
	
	/**
	 * Writes the stores to the database before building the result. A non-null but empty list is
	 * still saved and returned, while null leaves the activity open without a result.
	 */
	private void  saveAndReturn(ReceiverAddress addr, List<BQStore> stores){
		if(stores!=null){
			BQStoreHelper helper = new BQStoreHelper(context);
			helper.insertStores(stores);
			Intent intent = new Intent();
			intent.putExtra("stores", (Serializable)stores);
			intent.putExtra("addr", addr);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
