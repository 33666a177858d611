/*
 * Shows the screen after an order is placed and sends the buyer to orders, the order list or
 * shopping from it. On data setup it reads the order id from the launching intent and fills the
 * result texts. It also broadcasts a shopping-data update and asks GetCouponActivity for a reward
 * with that id. Returning from the order list, under request code 1000, always jumps to
 * MainActivity and closes this page.
 */
package cn.draratra.buyer.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.ui.order.OrderTypeListActivity;

/**
 * 支付结束页
 */
public class PayResultActivity extends BaseActivity {
    /**
     * The id is carried under "order_id", the same key initData reads back.
     */
    public static void start(Context context, String orderId) {
        Intent i = new Intent(context, PayResultActivity.class);
        i.putExtra("order_id", orderId);
        context.startActivity(i);
    }
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.tv_result)
    TextView tv_result;
    @InjectView(R.id.tv_hint)
    TextView tv_hint;
    @InjectView(R.id.tv_cheap)
    TextView tv_cheap;
    @InjectView(R.id.tv_goshopping)
    TextView tv_goshopping;
    @InjectView(R.id.bt_back)
    View bt_back;

    /**
     * Filled in initData from the launching intent. It stays null if the caller left the extra
     * out.
     */
    private String orderId;

    @Override
    protected int getLayoutId() {
        return R.layout.a_payresult;
    }

    @Override
    protected void initViews() {
        title.setText(R.string.payresult);
        // The right button goes shopping but, unlike the order-list path, does not finish this
        // page.
        setRightButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goShopping();
            }
        });
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("order_id");
        tv_result.setText("下单成功");
        tv_hint.setText("客官莫急，曹操正在火速配货中！");
        tv_hint.setVisibility(View.VISIBLE);
        // Broadcasts the "new" shopping-data action with data 0, so any registered receiver can
        // refresh after the order.
        Intent intent = new Intent();
        intent.putExtra("data", 0);
        intent.setAction("cn.draratra.buyer.receiver.shoppingdata.new");
        sendBroadcast(intent);

        // 请求活动信息
        GetCouponActivity.requestReward(context, 100, orderId);
    }

    @Override
    public void finish() {
        super.finish();
        setResult(RESULT_OK);
    }

    @OnClick(R.id.bt_back)
    public void goToOrders() {
        // Opens MainActivity with index 2 and then closes this result page.
        MainActivity.start(context, 2);
        finish();
    }

    @OnClick(R.id.bt_orderdetail)
    public void openOrderList() {
        Intent intent = new Intent(context, OrderTypeListActivity.class);
        intent.putExtra("type", 0);
        // The result is handled in onActivityResult under the same request code 1000.
        startActivityForResult(intent, 1000);
    }

    @OnClick(R.id.llyt_shopping)
    public void goShopping() {
        MainActivity.start(context, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts here, so even cancelling the order list leads to MainActivity
        // with index 0 and closes this page.
        if (requestCode == 1000) {
            MainActivity.start(context, 0);
            finish();
        }
    }
}
