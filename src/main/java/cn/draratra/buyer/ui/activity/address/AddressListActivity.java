/*
 * Lists the user's delivery addresses, showing the local cache first and then replacing it with
 * the server copy. Both requests go through HttpClient with REQUESTCODE_GET or REQUESTCODE_DELETE
 * as the request type, and handleSuccResp branches on that value. Row actions come back from
 * AddressListAdapter through AddressItemListener: delete asks for confirmation, records the row in
 * deletePos and sends the delete request, setDefault stores the chosen address locally, and edit
 * opens the editor. A RESULT_OK returned from another screen reloads the list. verifyStore and
 * inShippingRange are static helpers that decide whether a store can serve an address.
 */
package cn.draratra.buyer.ui.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.net.http.ApiRequestCallback;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.HttpResponseListener;
import cn.draratra.buyer.data.local.AddressStorage;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.util.EventStats;
import cn.draratra.buyer.view.LoadingView2;
import cn.draratra.buyer.ui.adapter.AddressItemListener;
import cn.draratra.buyer.ui.adapter.AddressListAdapter;
import cn.draratra.buyer.widgets.DividerItemDecoration;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseActivity implements
		HttpResponseListener, LoadingView2, AddressItemListener {

	
	
	public static final int REQUESTCODE_GET = 60001;
	public static final int REQUESTCODE_DELETE = 60002;
	public static final String REQUESTCOMMUNITY = "requestCommunity";
	@InjectView(R.id.recyclerView)
	RecyclerView mRecyclerView;
	@InjectView(R.id.rl_noAddress)
	View rl_noAddress;
	/**
	 * Row chosen in the delete dialog just before the request is sent; -1 means no row is pending.
	 */
	int deletePos = -1;
	
	private BQStore requestStore = null;
	/**
	 * Store exactly as passed in the "store" extra; requestStore may be replaced by getStore(),
	 * but this copy is what the add screen receives.
	 */
	private BQStore requestStore_Source = null;
	@Override
	protected int getLayoutId() {
		return R.layout.a_addresslist;
	}

	@Override
	protected void setupViews() {
		setMiddleTitle(R.string.title_addrlist, true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				1, 10, getResources()
						.getColor(R.color.text_primary)));
	
	}

	@OnClick(R.id.v_add)
	public void iv_addAddress() {
		Intent it = new Intent(mContext,AddAddressActivity.class);
		// Forwards the caller's "customadd" flag to the add screen, defaulting to false.
		if(getIntent()!=null){
			it = it.putExtra("customadd",
					getIntent().getBooleanExtra("customadd", false));
		}
		
		it.putExtra("store", requestStore_Source);
		// Any RESULT_OK that comes back, whatever the request code, makes onActivityResult reload
		// the list from the server.
		startActivityForResult(it, 0);
	}
	
	@OnClick(R.id.title_right)
	public void edit(){
	}

	@Override
	protected void initialized() {
		
		requestStore_Source = requestStore = (BQStore) getIntent().getSerializableExtra("store");
		// A store whose type is not 1 is swapped for the value of getStore(); a null extra leaves
		// both fields null.
		if(requestStore!=null && requestStore.store_type !=1){
			requestStore = getStore();
		}
		
		mAddressHelper = new AddressStorage(mContext);
		List<UserAddress> localdata = mAddressHelper.getCachedAddresses();
		// Cached addresses appear at once; getReceivers then fetches the server copy and, on
		// success, rebuilds the adapter.
		if(localdata!=null) setAddress(localdata);
		getReceivers(mContext,getUserIdString(),this);
	}

	
	AddressListAdapter mListAdapter = null;
	private AddressStorage mAddressHelper = null;
	public void getReceivers(Context ctx, String user_id,
			HttpResponseListener loginResponse) {
		Map<String, String> params = HttpClient.newParams();
		params.put("user_id", user_id);
		HttpClient.request(ctx,"https://api.store.example/user/address", params,
				new ApiRequestCallback(ctx, REQUESTCODE_GET, loginResponse));
	}

	public void deleteAddr(int addr_id) {
		UserAddress curUseAddr = AddressStorage.getCurrentAddress(mContext);
		// The address in current use cannot be deleted; addresses are matched by addr_id alone.
		if (curUseAddr != null && curUseAddr.addr_id == addr_id) {
			showShortToast("当前地址不可删除");
		} else {
			Map<String, String> params = HttpClient.newParams();
			params.put("addr_id", addr_id + "");
			params.put("user_id", getUserIdString());
			HttpClient.request(mContext,"https://api.store.example/user/deladdress", params,
					new ApiRequestCallback(mContext, REQUESTCODE_DELETE, this));
			EventStats.onEvent(mContext, "addr_rm");
			
		}
	}

	private void showError() {
		rl_noAddress.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
	}

	private void hideError() {
		rl_noAddress.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
	}

	private void setAddress(List<UserAddress> addrs) {
		// Null and empty lists both switch to the no-address view, and any earlier adapter stays
		// attached but hidden.
		if (addrs == null || addrs.isEmpty()) {
			showError();
		} else {
			for(UserAddress addr : addrs){
				// Every address is marked usable, whatever value the server or cache gave.
				addr.useable = 1;
			}
			hideError();
			// A new adapter is created on every call, so the cached rows are fully replaced when
			// the server list arrives.
			mListAdapter = new AddressListAdapter(this,this);
			mListAdapter.setList(addrs);
			mListAdapter.toggle();
			mRecyclerView.setAdapter(mListAdapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			getReceivers(mContext,getUserIdString(),this);
		}
	}

	

	

	@Override
	public void showProgress() {
		// The blocking dialog appears only while the list has no rows.
		if (mListAdapter.getItemCount() == 0) {
			getDialog().show();
		}
	}

	@Override
	public void hideProgress() {
		if (getDialog().isShowing()) {
			getDialog().hide();
		}
	}

	public void succ(String msg) {
		showShortToast(msg);
	}

	@Override
	public void handleSuccResp(int reqType, String result) {
		if (REQUESTCODE_GET == reqType) {
			List<UserAddress> list = UserAddress.parseList(result);
			// A null parse result leaves both the list and the cache untouched; an empty list is
			// shown as no addresses and is also saved to the cache.
			if (list != null) {
				setAddress(list);
				mAddressHelper.saveAddresses(list);
			}
		} else if (REQUESTCODE_DELETE == reqType) {
			// Uses the row stored by delete() before the request, or reloads the list when none
			// was stored. onFinish resets deletePos to -1.
			if (deletePos < 0) {
				getReceivers(mContext, getUserIdString(), this);
			} else {
				UserAddress addr = mListAdapter.getItem(deletePos);
				mAddressHelper.removeAddress(addr);
				mListAdapter.removeItem(deletePos);
				if (mListAdapter.getItemCount() == 0) {
					showError();
				}
			}
			showShortToast("删除成功");
		}
	}

	@Override
	public void handleFailResp(int reqType, String errMsg, int errCode) {
		showShortToast(errMsg);
		// Rows already on screen stay visible after a failed request; the no-address view appears
		// only when nothing is listed.
		if (mListAdapter == null || mListAdapter.getItemCount() == 0) {
			showError();
		}
	}
	
	@Override
	public void handleFail(int reqType) {
		if (mListAdapter == null || mListAdapter.getItemCount() == 0) {
			showError();
		}
	}

	@Override
	public void onStart(int reqType) {
		getDialog().show();
	}

	@Override
	public void onFinish(int reqType) {
		getDialog().dismiss();
		deletePos = -1;
	}

	public static boolean verifyStore(int distance,
			UserAddress addr,Community area,BQStore curStore,
			BQStore selected) {
	//验证是否在存中范围
		boolean command = false;
		// An address already bound to the current store passes for any selected store type except
		// 3.
		if(addr.getStore_id() !=0 && selected.store_type != 3 && addr.getStore_id()==curStore.store_id){
			command = true;
		}else if(selected.store_type ==1){
			if(area.area_id ==0){
				command = inShippingRange(curStore, distance, addr);
			}else{
				if(addr.getStore_id() !=0 && addr.getStore_id()==selected.store_id){
				command = true;
			}
			}
			
		}else if(selected.store_type ==2){

			if(area.area_id ==0){
				command = inShippingRange(curStore, distance, addr);
			}else{
				if(addr.getStore_id() ==curStore.store_id){
					command = true;
				}
			}
			
		}else if(selected.store_type ==3){//聚和
			// Type 3 measures the distance from the selected store itself rather than from the
			// current store.
			command = inShippingRange(selected, distance, addr);
			
		}
		return command;
	}
	

	public static boolean inShippingRange(BQStore store, int distance,UserAddress addr_to) {
		LatLng addLatLng = new LatLng(store.latitude, store.longitude);
		// The distance is truncated to an int and the limit is inclusive: with distance 3000 and a
		// computed 3000.8, distance2 is 3000 and the address counts as in range.
		int distance2 = (int) DistanceUtil.getDistance(addLatLng,
				addr_to.getLocation());
		if (distance >= distance2) {

			return true;
		}
		return false;
	}

	private void showAddrExpired(final UserAddress addr){
		AlertDialog.Builder builder = new AlertDialog.Builder(AddressListActivity.this);
		builder.setCancelable(false);
		builder.setMessage("因系统升级，旧地址无法继续使用，请选择其他地址");
		builder.setTitle("提示:");
		
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("删除旧地址", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// deletePos is not set on this path, so a successful delete reloads the whole
				// list.
				deleteAddr(addr.addr_id);
			}
		});
		builder.create().show();
	}
	public void setDefault(int position) {
		final UserAddress addr = mListAdapter.getItem(position);
		// An address without a location cannot become the default; the user is offered its
		// deletion instead.
		if (!addr.hasLocation()) {
			showAddrExpired(addr);
			return;
		}
		
		// 提示
		AlertDialog.Builder builder = new AlertDialog.Builder(
				AddressListActivity.this);
		builder.setCancelable(false);
		builder.setMessage("要将地址: " + addr.address + " 设为默认值么?");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the locally stored current address changes; no request is sent.
				AddressStorage.setCurrentAddress(mContext, addr);
			}
		});
		builder.create().show();
	}
	
	@Override
	public void edit(int position) {
		UserAddress addr = mListAdapter.getItem(position);
		AddressEditActivity.start(mContext, addr,100);
	}
	
	@Override
	public void clickItem(int position) {
	}
	@Override
	public void delete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.sure_to_deladdr);

		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is stored before the request so that handleSuccResp can remove that
				// row without reloading the list.
				deletePos = position;
				deleteAddr(mListAdapter.getItem(deletePos).addr_id);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	

}
