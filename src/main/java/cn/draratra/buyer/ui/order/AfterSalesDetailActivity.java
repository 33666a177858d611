/*
 * Shows the after-sales application for one order. loadData reads the Order passed under the
 * intent extra "order" and posts its order_id to the applyList endpoint, with this activity
 * receiving the callbacks through CommonHttpResponseHandler2. onDataReceived parses the reply into
 * an AfterSale and writes it to three text views. The empty view serves both as a status line and
 * as a tap target that runs loadData again. The home button and onClick both start MainActivity
 * with argument 0 and close this screen.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.AfterSale;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler2;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 售后申请详情
 */
public class AfterSalesDetailActivity extends BaseActivity implements View.OnClickListener,
        CommonHttpResponseHandler2.CommonRespnose2 {

    /**
     * emptyView shows the retry message and is clickable for retry; the other three views receive
     * fields of the parsed AfterSale.
     */
    TextView tvTime, tvType, tvDetail, emptyView;

    @Override
    public void onClick(View view) {
        MainActivity.start(context, 0);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_aftersales_detail;
    }

    @Override
    protected void initViews() {
        initTitle("售后详情", true);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        emptyView = (TextView) findViewById(R.id.empty);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        findViewById(R.id.bt_home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MainActivity.start(context, 0);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // The intent must carry an Order under "order". With no extras at all, getExtras() returns
        // null and this line throws.
        Order order = (Order) getIntent().getExtras().get("order");
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order.order_id + "");
        HttpHelper.sendPlain(context, "https://api.shop.example" + "/service/applyList", params, new CommonHttpResponseHandler2(context, this));
    }

    /**
     * A null AfterSale leaves the three fields unchanged and shows the retry message instead.
     * Otherwise the fields are filled and the empty view is hidden.
     */
    private void showSaleDetail(AfterSale data) {
        if (data == null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("加载失败，点击重试.");
            return;
        }
        tvTime.setText(data.add_time);
        tvType.setText(data.service_type);
        tvDetail.setText(data.service_detail);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onDataReceived(int requestCode, String result) {
        AfterSale data = AfterSale.parse(result);
        showSaleDetail(data);
    }

    @Override
    public void onSuccess(int requestCode, String result) {

    }

    @Override
    public void onError(int requestCode, String message, int code) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("加载失败，点击重试.");
    }

    @Override
    public void onComplete(int requestCode) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("加载失败，点击重试.");
    }

    @Override
    public void onStart(int requestCode) {
        // The empty view stays visible but its text is cleared while the request runs, so an
        // earlier message is not shown beside the progress dialog.
        getProgressDialog().show();
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText("");
    }

    @Override
    public void onFinish(int requestCode) {
        getProgressDialog().dismiss();
    }
}
