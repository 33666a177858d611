/*
 * Shows the user's orders as a paged list, with pull-down to reload and pull-up to fetch the next
 * page. refreshList resets page to 1, clears the adapter and requests page 1. showOrders appends
 * each non-empty page and advances page, so page names the next page to request. Row buttons
 * either send a cancel request directly or open a detail, payment, evaluation or return screen for
 * a result, and any OK result reloads the list from page 1.
 */
package cn.draratra.buyer.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.OrderListAdapter;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.pay.PayMethodActivity;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OrderListAdapter.OrderDetailClickListener, CommonHttpResponseHandler.CommonRespnose, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Page numbering starts at 1; this value is also reused as the request code when opening order
	 * details.
	 */
	private final static int REQUEST_PAGE_FIRST = 1;
	private final static int REQUEST_ORDER_DETAIL = 100;         // 用于请求--待付款和提交评价
	
	@InjectView(R.id.listview)
	PullToRefreshListView mListview;
	@InjectView(R.id.empty)
	View emptyView;
	OrderListAdapter adapter = null;
	private int page = REQUEST_PAGE_FIRST;
	
	@Override
	public int getLayoutId() {
		return R.layout.f_orderlist;
	}

	@Override
	public void onLazyLoad() {
		// Runs only while the list has not been loaded; isLoaded is set in onSuccess, so later
		// visits skip this setup.
		if (isPrepared && isVisibleToUser && !isLoaded) {
			initTitle(R.string.order);
			adapter = new OrderListAdapter(context);
			adapter.setClickListener(this);
			mListview.setOnRefreshListener(this);
			refreshList();
		}
	}

	
	@SuppressWarnings("deprecation")
	public void refreshList() {
		if (null != mListview) {
			page = REQUEST_PAGE_FIRST;
			if(adapter==null){
				adapter = new OrderListAdapter(context);
			}else{
			    adapter.clearItems();
			}
		
			mListview.setAdapter(adapter);
			// Mode BOTH turns pull-up back on in case a short page earlier limited the list to
			// pull-down.
			mListview.setMode(PullToRefreshBase.Mode.BOTH);
			loadOrders(page);
		}
	}
	
	@OnClick(R.id.bt_goshopping)
	public void onGoShoppingClick() {
		MainActivity.start(getActivity(), 0);
	}
	
	void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}
	
	void hideEmpty() {
		emptyView.setVisibility(View.GONE);
	}
	
	@Override
	public void onVisible() {
		super.onVisible();
		refreshList();
	}
	
	public void loadOrders(int page) {
		Map<String, String> maps = HttpHelper.getBaseParams();
		maps.put("user_id", getUserId());
		maps.put("page", "" + page);
		// The handler is built without a task id, unlike the cancel request, which uses id 1.
		HttpHelper.sendSigned(context, "https://api.store.example/user/order", maps, new CommonHttpResponseHandler(context, this));
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshList();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page number that the last non-empty response advanced to.
		loadOrders(page);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// Subtracts one because click positions count the list's leading header row, while adapter
		// indexes do not.
		intent.putExtra("data", "" + ((Order) adapter.getItem(position - 1)).order_id);
		startActivityForResult(intent, REQUEST_PAGE_FIRST);
	}
	
	@Override
	public void onSuccess(int taskId, String resultStr) {
		switch (taskId) {
		case 0: {
			isLoaded = true;
			Gson gson = new Gson();
			Type type = new TypeToken<HttpResult<List<Order>>>() {
			}.getType();
			HttpResult<List<Order>> result = gson.fromJson(resultStr, type);
			showOrders(result.getData());
		}
			break;
		case 1: {
			refreshList();
			showToast("取消成功");
		}
			break;
		}
	}

	private void showOrders(List<Order> list) {
		mListview.onRefreshComplete();
		if ((null != list) && (!list.isEmpty())) {
			hideEmpty();
			LogUtil.log("setProcuct", "page:"+page+",size:"+list.size());
			page++;
			adapter.addItems(list);
			// A page of fewer than 18 orders is taken as the last one, so pull-up is turned off.
			// For example, 7 orders on page 2 move page to 3 and leave only pull-down.
			if(list.size() < 18) {
				mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} 
		} else {
			// An empty reply after at least one page only shows a toast; on page 1 it shows the
			// empty view.
			if(page != REQUEST_PAGE_FIRST) {// 不是第一页
				ToastUtil.show(context, "没有更多订单");
			} else {
				showEmpty();
			}
		}
	}

	@Override
	public void onError(int taskId, String msg, int code) {
		// Cancel failures (task 1) leave the list untouched. For the list request, onComplete
		// shows the empty view on page 1 or a toast on later pages, and the empty view also
		// appears whenever the adapter holds nothing.
		if (taskId == 1) return;
		onComplete(taskId);
		if (adapter.getCount() == 0) {
			showEmpty();
		}
	}
	
	@Override
	public void onComplete(int taskId) {
		if (taskId == 1) return;
		if (page == REQUEST_PAGE_FIRST) {
			showEmpty();
		} else {
			ToastUtil.show(context, "没有更多");
		}
	}
	
	@Override
	public void onStart(int taskId) {
		getProgressDialog().show();
	}
	
	@Override
	public void onFinish(int taskId) {
		getProgressDialog().dismiss();
		// Ends the pull indicator even if no list was shown.
		mListview.onRefreshComplete();
	}

	@Override
	public void onDetailClick(int position) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		// This row callback uses position as an adapter index directly, with no header offset.
		intent.putExtra("data", "" + ((Order) adapter.getItem(position)).order_id);
		startActivityForResult(intent, REQUEST_PAGE_FIRST);
	}
	
	@Override
	public void onCancelClick(int position) {
		Map<String, String> maps = HttpHelper.getBaseParams();
		maps.put("user_id", getUserId());
		maps.put("order_id", "" + ((Order) adapter.getItem(position)).order_id);
		// Cancels straight away through the API under task id 1; on success the list reloads from
		// page 1.
		HttpHelper.sendSigned(context, "https://api.store.example/user/cannelorder", maps, new CommonHttpResponseHandler(context, 1, this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of RESULT_OK, whatever its request code, reloads the list from page 1.
		if(Activity.RESULT_OK == resultCode) {
			refreshList();
		}
	}

	@Override
	public void onBuyClick(int position) {
	    Intent intent = new Intent(context, PayMethodActivity.class);
	    // Unlike the detail screen's pay button, only the order id is passed here.
	    intent.putExtra("order_id", ""+((Order) adapter.getItem(position)).order_id);
	    startActivityForResult(intent, REQUEST_ORDER_DETAIL);
	}

	@Override
	public void onSureClick(int position) {
		Intent intent = new Intent(context, EvaluateActivity.class);
		intent.putExtra("data", adapter.getItem(position));
		startActivityForResult(intent, REQUEST_ORDER_DETAIL);
	}

	@Override
	public void onReturnClick(int position) {
		Intent intent = new Intent(context, GoodsReturnActivity.class);
		intent.putExtra("data", adapter.getItem(position));
		startActivityForResult(intent, REQUEST_ORDER_DETAIL);
	}
}
