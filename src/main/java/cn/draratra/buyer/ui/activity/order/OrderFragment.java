/*
 * Shows the user's orders as a paged pull-to-refresh list. Once the fragment is prepared and
 * visible, init sets up the adapter, and initialized resets to page 1 and requests that page.
 * Pulling down repeats the reset, and pulling up requests mRequestPage. handleSuccResp passes each
 * order page to setOrders, which appends it, advances the page counter and stops pull-up paging
 * after a short page. Row actions open the detail, pay, evaluate or return screens, and any
 * RESULT_OK coming back reloads the list from page 1.
 */
package cn.draratra.buyer.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.api.http.ApiRequestCallback;
import cn.draratra.buyer.api.http.ApiResponseListener;
import cn.draratra.buyer.api.http.HttpClient;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.utils.ToastUtils;
import cn.draratra.buyer.utils.log.AppLog;
import cn.draratra.buyer.ui.activity.MainActivity;
import cn.draratra.buyer.ui.activity.pay.PayMethodActivity;
import cn.draratra.buyer.ui.adapter.OrderActionListener;
import cn.draratra.buyer.ui.adapter.OrderListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 订单列表
 */
public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener, ApiResponseListener, OrderActionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final int INTENT_REQUEST_PAY = 100;
	/**
	 * Serves as the request code both for the detail screen and for the cancel-order API call, so
	 * handleSuccResp and handleFail use it to tell cancel responses apart.
	 */
	private static final int REQ_CANCELORDER = 0X01;

   @InjectView(R.id.listview)
	PullToRefreshListView mListview;
   
   @InjectView(R.id.empty)
   View emptyView;
   
	OrderListAdapter mAdapter = null;
	
	/**
	 * 1-based index of the next page to request. Only setOrders advances it, and only for a
	 * non-empty page, so an empty or failed page is requested again on the next pull-up.
	 */
	private int mRequestPage = 1;
	
	
	@Override
	public int getContentView() {
		return R.layout.f_orderlist;
	}

	@Override
	public void init() {
		// Returns early before the view is ready or visible, and once a page has loaded
		// (handleSuccResp sets mHasLoadedOnce), so switching back to a loaded fragment does not
		// rebuild the list.
		if (!isPrepared || !isVisible||mHasLoadedOnce) {
			return;
		}
		
		setHeaderTitle(R.string.order);

		mAdapter = new OrderListAdapter(mContext);
		mAdapter.setOrderActionListener(this);


		mListview.setOnRefreshListener(this);
		
		initialized();
	}

	private void initialized() {
		// update can call this before the views are bound, in which case nothing is reset.
		if (mListview == null)
			return;

		mRequestPage = 1;
		// An existing adapter is reused and emptied, so a refresh starts from an empty list before
		// page 1 arrives.
		if(mAdapter==null){
		    mAdapter = new OrderListAdapter(mContext);
		}else{
			mAdapter.clearData();
		}

		mListview.setAdapter(mAdapter);
		// BOTH turns pull-up paging back on in case setOrders switched it off after a short page.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		getOrderList(mRequestPage);
	}

	@OnClick(R.id.bt_goshopping)
	public void goshopping() {
		MainActivity.changeTab(getActivity(), 0);
	}

	void showEmpty() {
		
		emptyView.setVisibility(View.VISIBLE);
	}
	
	void hideEmpty() {
		
		emptyView.setVisibility(View.GONE);
	}
	public void update() {
		super.update();
		initialized();
	}

	public void getOrderList(int pageIndex) {

		Map<String,String> params = HttpClient.newParams();

		params.put("user_id", getUserId());
		params.put("page", ""+pageIndex);

		String url = "https://api.shop.example/user/order";
		HttpClient.request(mContext, url, params, new ApiRequestCallback(mContext, this));

	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		initialized();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// setOrders has already incremented mRequestPage, so this asks for the page after the last
		// one loaded.
		getOrderList(mRequestPage);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(mContext, OrderDetailActivity.class);
		i.putExtra("data", ""+((Order) mAdapter.getItem(position-1)).order_id);
		startActivityForResult(i, REQ_CANCELORDER);
	}


	@Override
	public void handleSuccResp(int reqCode, String content) {
		switch (reqCode) {
			case 0:
				// Set before parsing, so init will not rebuild the list once any page has arrived.
				mHasLoadedOnce = true;
				HttpResult<List<Order>> postResult = new Gson().fromJson(content,new TypeToken<HttpResult<List<Order>>>() {}.getType());
				setOrders(postResult.getData());
				break;
			case REQ_CANCELORDER:
				// A successful cancel reloads from page 1 so the order's new state is shown.
				initialized();
				showShortToast("取消成功");
				break;
		}
	}

	private void setOrders(List<Order> orders){
		// Stops the refresh animation whether or not the page holds orders.
		mListview.onRefreshComplete();
		if (orders != null && !orders.isEmpty()) {
			hideEmpty();
			AppLog.log("setProcuct","page:"+mRequestPage+",size:"+orders.size());
			// Example: page 1 returns 18 orders, so the counter becomes 2 and both pull modes stay
			// on. Page 2 then returns 5, so the counter becomes 3 and pull-up is switched off
			// because 5 < 18.
			mRequestPage++;
			mAdapter.addData(orders);
			//若一次加载条数小于18条,认为已经加载完成了，把刷新模式设置成单向刷新
			if (orders.size() < 18) {
				mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			// An empty later page only shows a toast and keeps the existing rows. An empty first
			// page shows the empty view.
			if(mRequestPage!=1){
				ToastUtils.show(mContext, "没有更多订单");
			}else{
				showEmpty();
			}
		}
	}

	@Override
	public void handleFailResp(int reqCode, String message, int code) {
		// Cancel failures leave the list and the empty view unchanged.
		if (reqCode == REQ_CANCELORDER) return;
		handleFail(reqCode);
		// Shows the empty view whenever no rows are loaded, even if handleFail only showed a
		// toast.
		if (mAdapter.getCount() == 0) {
			showEmpty();
		}

	}

	@Override
	public void handleFail(int reqCode) {
		if (reqCode == REQ_CANCELORDER) return;
		if(mRequestPage==1){
			showEmpty();
		}else{
			ToastUtils.show(mContext, "没有更多");
		}
	}

	@Override
	public void onStart(int reqCode) {
		getDialog().show();
	}

	@Override
	public void onFinish(int reqCode) {
		// Also ends the pull-to-refresh animation, so a failed request does not leave the list
		// spinning.
		getDialog().dismiss();
		mListview.onRefreshComplete();
	}

	/**
	 * Unlike onItemClick, this takes the adapter index as is.
	 */
	public void clickOrder(int position) {
		Intent i = new Intent(mContext, OrderDetailActivity.class);
		i.putExtra("data", ""+((Order) mAdapter.getItem(position)).order_id);
		startActivityForResult(i, REQ_CANCELORDER);
	}

	public void cancelOrder(final int position) {

		Map<String,String> params = HttpClient.newParams();
		params.put("user_id", getUserId());
		params.put("order_id", "" + ((Order) mAdapter.getItem(position)).order_id);
		String url = "https://api.shop.example/user/cannelorder";
		// Passing REQ_CANCELORDER sends the response to the cancel branches of handleSuccResp and
		// handleFail.
		HttpClient.request(mContext, url, params,
				new ApiRequestCallback(mContext,REQ_CANCELORDER,OrderFragment.this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so RESULT_OK from the detail, pay, evaluate or return
		// screen reloads the list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			initialized();
			break;
		default:
			break;
		}
	}

	@Override
	public void payOrder(int position) {
		Intent i = new Intent(mContext, PayMethodActivity.class);
		i.putExtra("order_id", ""+((Order) mAdapter.getItem(position)).order_id);
		startActivityForResult(i, INTENT_REQUEST_PAY);
	}

	//确认收货
	public void sureOrder(int position) {
		Intent i = new Intent(mContext, EvaluateActivity.class);
		// The whole Order is passed as an extra, which this putExtra overload allows only if Order
		// is Serializable or Parcelable.
		i.putExtra("data", (Order) mAdapter.getItem(position));
		startActivityForResult(i, INTENT_REQUEST_PAY);
	}

	//退货
	public void returnOrder(int position) {
		Intent i = new Intent(mContext, GoodsReturnActivity.class);
		i.putExtra("data", (Order) mAdapter.getItem(position));
		startActivityForResult(i, INTENT_REQUEST_PAY);
	}

	public void reminderOrder(final int position) {
	}

	public void repurchaseOrder(final int position) {
	}

	public void commentOrder(final int position) {
	}

}
