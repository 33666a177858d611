/*
 * Shows the user's orders in a pull-to-refresh list that loads from the order list endpoint one
 * page at a time, and lets the user open, cancel, review, return or pay for an order. Pulling
 * down, or a child screen returning RESULT_OK, calls refresh, which resets the page counter and
 * the adapter. Pulling up requests the page stored in page. Responses come back through the
 * CommonRespnose callbacks: request code 0 carries a page for displayOrders, and
 * CANCEL_REQUEST_CODE a finished cancellation. The shared page field drives the next request, the
 * loading dialog and how an empty result is reported.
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
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.pay.PayMethodActivity;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OrderListAdapter.OrderDetailClickListener,
        CommonHttpResponseHandler.CommonRespnose,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final int CANCEL_REQUEST_CODE = 1001;
    private static final int ACTION_REQUEST_CODE = 100;

    @InjectView(R.id.listview)
    PullToRefreshListView mListview;

    /**
     * initView replaces this instance with an adapter built from the base class context, and the
     * click listener is set on that replacement.
     */
    OrderListAdapter adapter = new OrderListAdapter(this);

    /**
     * The next page to request, starting at 1. displayOrders advances it only after a non-empty
     * page arrives.
     */
    private int page = 1;

    @InjectView(R.id.empty)
    View emptyView;

    @OnClick(R.id.bt_goshopping)
    public void goshopping() {
        MainActivity.start(this, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.f_orderlist;
    }

    @Override
    protected void initView() {
        initHead("我的订单",true);
        adapter = new OrderListAdapter(context);
        adapter.setClickListener(this);
        mListview.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        mListview.setAdapter(adapter);
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        refresh();
    }

    /**
     * page must be reset before loadOrders reads it. The mode goes back to BOTH so that pull-up
     * works again after a short page switched it off.
     */
    private void refresh() {
        page = 1;
        adapter.clearItems();
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        loadOrders(page);
    }

    void showEmpty(){
        emptyView.setVisibility(View.VISIBLE);
    }

    void hideEmpty(){
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Asks for 18 orders per page with status 0. The 18 matches the short-page check in
     * displayOrders.
     */
    public void loadOrders(int pageNumber) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("page", pageNumber + "");
        params.put("status", 0 + "");
        params.put("limit", 18 + "");
        HttpHelper.sendSigned(context, "https://api.shop.example/user/orderList", params, new CommonHttpResponseHandler(context, this));
    }

    public void cancelOrder(String orderId) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("order_id", orderId);
        HttpHelper.sendSigned(context, "https://api.shop.example/user/cannelorder", params, new CommonHttpResponseHandler(context, CANCEL_REQUEST_CODE, this));
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        switch (requestCode) {
            case 0: {
                Gson gson = new Gson();
                // The TypeToken subclass carries the generic HttpResult<List<Order>> type, so Gson
                // can build a list of Order objects inside the wrapper.
                HttpResult<List<Order>> result = gson.fromJson(json,
                        new OrderListResultType(this).getType());
                List<Order> data = result.getData();
                displayOrders(data);
            }
            break;
            case CANCEL_REQUEST_CODE: {
                refresh();
                showToast("取消成功");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Example: page 1 returns 18 orders, so page becomes 2 and pull-up stays on. Page 2 then
     * returns 5, so page becomes 3 and the mode drops to PULL_FROM_START, and no further page can
     * be pulled. An empty result on page 1 shows the empty view; on a later page it only shows a
     * toast.
     */
    private void displayOrders(List<Order> list) {
        LogUtil.log(page + "," + (list == null ? 0 : list.size()));
        mListview.onRefreshComplete();
        if (list == null || list.isEmpty()) {
            if (page != 1) {
                ToastUtil.show(context, "没有更多订单");
            } else {
                showEmpty();
            }
            return;
        }
        hideEmpty();
        page++;
        adapter.addItems(list);
        if (list.size() < 18) {
            mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Errors from cancel requests return here with nothing shown. List errors show the
     * page-dependent toast from onComplete, and show the empty view when no order has been loaded
     * yet.
     */
    @Override
    public void onError(int requestCode, String message, int statusCode) {
        if (requestCode == CANCEL_REQUEST_CODE) return;
        onComplete(requestCode);
        if (adapter.getCount() == 0) {
            showEmpty();
        }
    }

    @Override
    public void onComplete(int requestCode) {
        if (requestCode == CANCEL_REQUEST_CODE) return;
        showToast(page == 1 ? "无订单" : "没有更多");
    }

    /**
     * The loading dialog appears only while the first page loads; later pages show only the list's
     * own pull indicator.
     */
    @Override
    public void onStart(int requestCode) {
        if (page == 1)
            getLoadingDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        // Once the activity is finishing, the dialog and list are left untouched.
        if (isFinishing()) return;
        getLoadingDialog().dismiss();
        mListview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // Subtracts one from the list position to get the adapter index, because one row comes
        // before the orders in the list view.
        intent.putExtra("data", "" + adapter.getItem(position - 1).order_id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadOrders(page);
    }

    @Override
    public void onDetailClick(int position) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("data", "" + adapter.getItem(position).order_id);
        startActivityForResult(intent, 1);
    }

    /**
     * Sends the cancel request straight away, without a confirmation screen. On success, onSuccess
     * receives CANCEL_REQUEST_CODE and refreshes the list.
     */
    @Override
    public void onCancelClick(int position) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("user_id", getUid());
        params.put("order_id", "" + adapter.getItem(position).order_id);
        HttpHelper.sendSigned(context, "https://api.shop.example/user/cannelorder", params, new CommonHttpResponseHandler(context, CANCEL_REQUEST_CODE, this));
        UmengHelper.onEvent(context, "o_cancel");
    }

    @Override
    public void onSureClick(int position) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        intent.putExtra("data", adapter.getItem(position));
        startActivityForResult(intent, ACTION_REQUEST_CODE);
    }

    @Override
    public void onReturnClick(int position) {
        Intent intent = new Intent(context, GoodsReturnActivity.class);
        intent.putExtra("data", adapter.getItem(position));
        startActivityForResult(intent, ACTION_REQUEST_CODE);
    }

    @Override
    public void onBuyClick(int position) {
        Intent intent = new Intent(context, PayMethodActivity.class);
        intent.putExtra("order_id",
                "" + adapter.getItem(position).order_id);
        intent.putExtra("bundle_handlefinish", true);
        startActivityForResult(intent, ACTION_REQUEST_CODE);
    }

    /**
     * Exists only to capture the generic response type for Gson.
     */
    static class OrderListResultType extends TypeToken<HttpResult<List<Order>>> {
        final OrderListActivity activity;

        OrderListResultType(OrderListActivity activity) {
            this.activity = activity;
        }
    }
}
