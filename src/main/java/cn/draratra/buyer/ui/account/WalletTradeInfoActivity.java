/*
 * Shows the user's balance history. initData attaches an empty adapter to the list and requests
 * the details, and the success callback parses the JSON into items and hands them to the adapter.
 * A null or empty result only shows a toast and leaves the list as it was. Errors show the
 * server's message.
 */
package cn.draratra.buyer.ui.account;

import android.widget.ListView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.WalletTradeInfoAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.WalletInfoItem;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonResponseHandler;

import java.util.List;

public class WalletTradeInfoActivity extends BaseActivity implements CommonResponseHandler.CommonJsonRespnose {

    @InjectView(R.id.listview)
    ListView listview;
    UserLogic userLogic;

    private WalletTradeInfoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.a_wallet_tradeinfo;
    }

    @Override
    protected void initView() {
        initTitle("余额明细", true);
    }

    @Override
    protected void initData() {
        userLogic = new UserLogic(context);
        adapter = new WalletTradeInfoAdapter(context);
        // The adapter is attached before the request is sent, so the list is ready when data
        // arrives.
        listview.setAdapter(adapter);
        userLogic.fetchBalanceDetails(new CommonResponseHandler(context, this));
    }

    private void showTradeInfo(List<WalletInfoItem> tradeList) {
        if (tradeList == null || tradeList.isEmpty()) {
            showToast("无记录");
        } else {
            adapter.setData(tradeList);
        }
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onFinish(int requestCode) {
    }

    @Override
    public void onSuccess(int requestId, String json) {
        List<WalletInfoItem> tradeList = WalletInfoItem.fromJson(json);
        showTradeInfo(tradeList);
    }

    @Override
    public void onError(int requestId, HttpResp2.ErrorObj error) {
        showToast(error.message);
    }
}
