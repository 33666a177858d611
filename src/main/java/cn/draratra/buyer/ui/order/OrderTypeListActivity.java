/*
 * Lists orders filtered by a type from the intent (all, unpaid, unreceived, unreviewed or refund),
 * paging them the same way through pull-down refresh and pull-up loading, and handles actions on
 * each order, including an in-place payment flow. Refund lists arrive as an HttpResult wrapper in
 * onSuccess; the other types arrive as a bare list in onDataReceived. Both paths feed
 * displayOrders. Buying an order that has an order_fd stores it in selectedOrder, fetches payment
 * agents, shows a menu of them and reports the outcome through onPayFinished. Successful actions
 * refresh the list and set RESULT_OK for the calling screen.
 */
package cn.draratra.buyer.ui.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.OrderListAdapter;
import cn.draratra.buyer.adapter.OrderTypeListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResult;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.core.model.OrderLogic;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.pay.PayMethodActivity;
import cn.draratra.buyer.ui.pay.PayResultActivity;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTypeListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OrderListAdapter.OrderDetailClickListener,
        CommonHttpResponseHandler.CommonRespnose,
        CommonHttpResponseHandler2.CommonRespnose2,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * EXTRA_TYPE selects which TYPE_ constant filters the list, and onDetailClick passes it on to
     * the detail screen.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_TITLE = "title";

    public static final int TYPE_ALL = 0;
    public static final int TYPE_UNPAID = 1;
    public static final int TYPE_UNRECEIVED = 2;
    public static final int TYPE_UNREVIEWED = 3;
    public static final int TYPE_REFUND = 4;

    /**
     * CANCEL_REQUEST_CODE tags cancel responses. ACTION_REQUEST_CODE serves both as the activity
     * request code for action screens and as the network request code for the payment-mode lookup.
     */
    private static final int CANCEL_REQUEST_CODE = 1001;
    private static final int ACTION_REQUEST_CODE = 1002;

    /**
     * Maps each TYPE_ constant to the header title. A type outside 0 to 4 yields a null title in
     * initView.
     */
    private static Map<Integer, String> TITLES = new HashMap<>();

    static {
        TITLES.put(TYPE_ALL, "我的订单");
        TITLES.put(TYPE_UNPAID, "待支付");
        TITLES.put(TYPE_UNRECEIVED, "待收货");
        TITLES.put(TYPE_UNREVIEWED, "待评价");
        TITLES.put(TYPE_REFUND, "退货");
    }

    @InjectView(R.id.listview)
    PullToRefreshListView mListview;

    private OrderTypeListAdapter adapter;

    private OrderLogic orderLogic;

    private int page = 1;
    private int type = TYPE_ALL;

    @InjectView(R.id.empty)
    View emptyView;

    /**
     * The order whose buy button was last pressed. onBuyClick sets it before the payment-mode
     * request; showPayDialog, onPayFinished and onActivityResult read it afterwards.
     */
    private Order selectedOrder;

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
        // Falls back to TYPE_ALL when the extra is absent.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_ALL);

        initHead(TITLES.get(type), true);
        mListview.setOnRefreshListener(this);
        mListview.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // orderLogic and the adapter are created here, so loadOrders, refresh and every adapter
        // call depend on initData having run.
        orderLogic = new OrderLogic(context);
        adapter = new OrderTypeListAdapter(context, type);
        adapter.setOrderDetailClickListener(this);
        mListview.setAdapter(adapter);
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        refresh();
    }

    /**
     * Resets page before loadOrders reads it, and restores BOTH so pull-up works again after a
     * short page disabled it.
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
     * Refund lists use the handler whose success reaches onSuccess with an HttpResult wrapper.
     * Every other type uses the second handler, whose data reaches onDataReceived as a bare list.
     */
    public void loadOrders(int pageNumber) {
        if (TYPE_REFUND == type) {
            orderLogic.loadOrders(type, pageNumber,
                    new CommonHttpResponseHandler(context, this));
        } else {
            orderLogic.loadOrders(type, pageNumber, new CommonHttpResponseHandler2(context, this));
        }
    }

    @Override
    public void onSuccess(int requestCode, String json) {
        switch (requestCode) {
            case 0: {
                Gson gson = new Gson();
                HttpResult<List<Order>> result = gson.fromJson(json,
                        new RefundListResultType(this).getType());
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
     * Pages hold up to 18 orders. For example, a page of 12 moves page from 1 to 2 and switches
     * the mode to PULL_FROM_START, so no further page can be pulled. An empty first page shows the
     * empty view; an empty later page only shows a toast.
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
     * Shows the server message for every request code, then shows the empty view if the adapter
     * holds no orders.
     */
    @Override
    public void onError(int requestCode, String message, int statusCode) {
        showToast(message);
        if (adapter.getCount() == 0) {
            showEmpty();
        }
    }

    @Override
    public void onComplete(int requestCode) {
        // On page 1 the toast text is an empty string.
        showToast(page != 1 ? "没有更多" : "");
    }

    @Override
    public void onStart(int requestCode) {
        // Shows the loading dialog for the first list page and for every request other than a list
        // load, such as the payment-mode lookup under ACTION_REQUEST_CODE. Only later list pages
        // skip the dialog.
        if (page == 1 || requestCode != 0)
            getLoadingDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        if (isFinishing()) return;
        getLoadingDialog().dismiss();
        mListview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Subtracting one from the list position gives the adapter index. Orders with an order_fd
        // open the payment screen with that value; the others open the detail screen with their
        // order_id.
        if (TextUtils.isEmpty(adapter.getItem(position - 1).order_fd)) {
            intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("data", "" + adapter.getItem(position - 1).order_id);
        } else {
            intent = new Intent(context, ToPayActivity.class);
            intent.putExtra("foldOrderFd", "" + adapter.getItem(position - 1).order_fd);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            refresh();
            if (PayUtil.REQUEST_BALANCE == requestCode || 1000 == requestCode) {
                //支付成功
                if (selectedOrder != null) {
                    PayResultActivity.start(context, selectedOrder.order_fd);
                }
            }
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
        Intent intent;
        Order order = adapter.getItem(position);
        if (TextUtils.isEmpty(order.order_fd)) {
            intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("data", "" + order.order_id);
            intent.putExtra(EXTRA_TYPE, type);
            // Unlike onItemClick, this path also passes the list type and the order id under a
            // second key to the detail screen.
            intent.putExtra("showshouhou", "" + adapter.getItem(position).order_id);
        } else {
            intent = new Intent(context, ToPayActivity.class);
            intent.putExtra("foldOrderFd", "" + order.order_fd);
        }
        startActivityForResult(intent, 1);
    }

    @Override
    public void onCancelClick(int position) {
        UmengHelper.onEvent(context, "o_cancel");
        Order order = adapter.getItem(position);
        // Cancellation happens in a separate screen started with activity request code 0. Its
        // RESULT_OK reaches onActivityResult, which refreshes the list.
        Intent intent = new Intent(context, CancelOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("orderfd", order.order_fd);
        intent.putExtra("orderid", order.order_id);
        startActivityForResult(intent, 0);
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
        // Orders without an order_fd go to the payment method screen. Orders with one trigger a
        // payment-agent lookup whose reply reaches onDataReceived under ACTION_REQUEST_CODE.
        selectedOrder = adapter.getItem(position);
        String orderFd = selectedOrder.order_fd;
        if (TextUtils.isEmpty(orderFd)) {
            Intent intent = new Intent(context, PayMethodActivity.class);
            intent.putExtra("order_id",
                    selectedOrder.order_id);
            intent.putExtra("bundle_handlefinish", true);
            startActivityForResult(intent, ACTION_REQUEST_CODE);
        } else {
            String userId = getUid();
            orderLogic.loadPaymentModes(userId, orderFd,
                    new CommonHttpResponseHandler2(context, ACTION_REQUEST_CODE, this));
        }
    }

    @Override
    public void onDataReceived(int requestCode, String json) {
        if (requestCode == 0) {
            Gson gson = new Gson();
            List<Order> dataList = gson.fromJson(json, new OrderListType(this).getType());
            displayOrders(dataList);
        } else if (requestCode == CANCEL_REQUEST_CODE) {
            ToastUtil.show(context, "取消成功");
            refresh();
        } else if (requestCode == ACTION_REQUEST_CODE) {
            List<PayOrder.Payagent> payagents = PayOrder.Payagent.fromJson(json);
            showPayDialog(payagents);
        }
    }

    /**
     * Reads user id, order_fd and order_amount from selectedOrder here, so the payment later uses
     * these values even if another buy click replaces selectedOrder while the menu is open.
     */
    public void showPayDialog(List<PayOrder.Payagent> payagents) {
        PayUtil payUtil = new PayUtil(context);
        Dialog progressDialog = getLoadingDialog();

        String userId = getUid();
        String orderFd = selectedOrder.order_fd;
        float orderAmount = selectedOrder.order_amount;

        PayUtil.OnPayResultHandler handler = new PayResultForwarder(this);

        PayUtil.showPayMenu(context, rootView, payagents,
                new PayWithSelectedAgent(this, payagents, payUtil, progressDialog, userId, orderFd, orderAmount, handler));
    }

    /**
     * A failure only shows a toast. A success opens the result screen, sets RESULT_OK for the
     * caller and reloads from page 1.
     */
    public void onPayFinished(boolean succeed) {
        ToastUtil.show(context, succeed ? "支付成功" : "支付失败");
        if (succeed) {
            if (selectedOrder != null)
                PayResultActivity.start(context, selectedOrder.order_fd);
            setResult(Activity.RESULT_OK);
            refresh();
        }
    }

    /**
     * Captures HttpResult<List<Order>> for Gson when parsing the wrapped refund response in
     * onSuccess.
     */
    static class RefundListResultType extends TypeToken<HttpResult<List<Order>>>
    {
        final OrderTypeListActivity activity;

        RefundListResultType(OrderTypeListActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Captures List<Order> for Gson when parsing the bare list handed to onDataReceived.
     */
    static class OrderListType extends TypeToken<List<Order>> {
        final OrderTypeListActivity activity;

        OrderListType(OrderTypeListActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Turns the pay utility's result code into a boolean, where only CODE_SUCCESS counts as
     * success.
     */
    static class PayResultForwarder implements PayUtil.OnPayResultHandler {
        final OrderTypeListActivity activity;

        PayResultForwarder(OrderTypeListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPayResult(int code, String msg)
        {
            this.activity.onPayFinished(code == PayUtil.CODE_SUCCESS);
        }
    }

    /**
     * Menu listener that holds everything needed to start a payment. The chosen menu position is
     * used directly as an index into payagents, so menu entries and the list share the same order.
     */
    static class PayWithSelectedAgent implements MenuListPopupWindow.OnMenuItemSelectedListener {
        final OrderTypeListActivity activity;
        final List payagents;
        final PayUtil payUtil;
        final Dialog dialog;
        final String userId;
        final String orderFd;
        final float orderAmount;
        final PayUtil.OnPayResultHandler handler;

        PayWithSelectedAgent(OrderTypeListActivity activity, List payagents, PayUtil payUtil, Dialog dialog, String userId, String orderFd, float orderAmount, PayUtil.OnPayResultHandler handler) {
            this.activity = activity;
            this.payagents = payagents;
            this.payUtil = payUtil;
            this.dialog = dialog;
            this.userId = userId;
            this.orderFd = orderFd;
            this.orderAmount = orderAmount;
            this.handler = handler;
        }

        @Override
        public void onItemSelected(int position)
        {
            // The list field has no type parameter, so each element is cast back to Payagent.
            PayOrder.Payagent payagent = (PayOrder.Payagent)this.payagents.get(position);
            this.payUtil.requestPayment(this.dialog, this.userId, payagent.payment_code, payagent.agent_name, this.orderFd, this.orderAmount, this.handler);
        }
    }
}
