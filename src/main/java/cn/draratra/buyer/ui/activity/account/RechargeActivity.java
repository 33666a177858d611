/*
 * Recharge screen: on start it fetches the recharge amounts and payment agents for the user's
 * city, then fills an amount grid and an agent list. The pay buttons create a recharge order from
 * the selected amount, its coupon activity and the selected agent. The order response is routed by
 * the agent's payment_code to one of four payment channels. Every channel's outcome ends in
 * handlePayResult, which moves the view holder to SUCC or FAIL. Both network calls report back to
 * this activity as ResultListener and are told apart by REQUEST_GETAMOUNT and
 * REQUEST_RECHARGEORDER.
 */
package cn.draratra.buyer.ui.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.CMBpay;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.PayReqInfo;
import cn.draratra.buyer.bean.RechargeAmount;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.helper.UserSession;
import cn.draratra.buyer.http.CommonHttpResponseHandler;
import cn.draratra.buyer.api.WalletApi;
import cn.draratra.buyer.ui.activity.CouponListActivity;
import cn.draratra.buyer.ui.activity.pay.CMBPayActivity;
import cn.draratra.buyer.ui.adapter.PayAgentAdapter;
import cn.draratra.buyer.ui.adapter.RechargeNumAdapter;
import cn.draratra.buyer.ui.viewholder.RechargeActivityViewHolder;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.ParamSigner;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Hashtable;

/**
 * 描述: 充值
 */
public class RechargeActivity extends TitleBarActivity implements CommonHttpResponseHandler.ResultListener {

    /**
     * Request codes that CommonHttpResponseHandler passes back into handleSuccResp and handleFail
     * so each response can be matched to its call.
     */
    public static final int REQUEST_GETAMOUNT = 1000;
    public static final int REQUEST_RECHARGEORDER = 1001;
    WalletApi accountLogic;
    /**
     * Created when the activity is constructed and shared by two paths: the code 9 branch of
     * handlePayInfo and case 0 of mHandler.
     */
    PaymentTask task=new PaymentTask(this);

    RechargeActivityViewHolder activityViewHolder;
    private RechargeNumAdapter mRechargeNumAdapter;
    private PayAgentAdapter mPayAgentsAdapter;
    /**
     * Last parsed amount response; updateUI builds both adapters from it.
     */
    private RechargeAmount rechargeAmount;

    @Override
    protected int getLayoutId() {
        return R.layout.a_recharge_money;
    }

    @Override
    protected void setupViews() {
        setMiddleTitle("充值");
        mRechargeNumAdapter = new RechargeNumAdapter(mContext);
        activityViewHolder = new RechargeActivityViewHolder(mRootView);
        // Stays INIT until the amount response arrives and handleSuccResp switches to NORMAL.
        activityViewHolder.setState(RechargeActivityViewHolder.ViewState.INIT, null);
        activityViewHolder.gridview.setAdapter(mRechargeNumAdapter);
        activityViewHolder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is held in the adapter; pay and the state updates read it back
                // through getSelected.
                mRechargeNumAdapter.select(position);
            }
        });
    }

    @Override
    protected void initialized() {
        accountLogic = new WalletApi(mContext);
        // The city id is turned into a string by concatenation; the reply comes back under
        // REQUEST_GETAMOUNT.
        accountLogic.getRechargeAmount("" + UserSession.getCityId(), new CommonHttpResponseHandler(mContext, REQUEST_GETAMOUNT, this));
    }

    @OnClick({R.id.bt_pay, R.id.bt_repay})
    public void pay() {
        // getSelected is null until an amount is tapped, so no order request is sent in that case.
        if (mRechargeNumAdapter.getSelected() == null) {
            showToast("请选择充值金额");
        } else {
            // Concatenation turns the amount into the request string, e.g. an amount of 50 becomes
            // "50".
            String money = "" + mRechargeNumAdapter.getSelected().amount;
            String coupon_act_id = mRechargeNumAdapter.getSelected().coupon_act_id;
            // mPayAgentsAdapter is created only in updateUI when the amount response lists pay
            // agents, so this path requires that response to have arrived.
            PayOrder.Payagent pa = mPayAgentsAdapter.getSelected();
            accountLogic.createRechargeOrder(money, pa.agent_name, coupon_act_id, new CommonHttpResponseHandler(mContext, REQUEST_RECHARGEORDER, this));
            // Logged when the order request is sent, before its result is known.
            AnalyticsTracker.trackEvent(mContext, "ensure_recharge");

        }
    }

    @OnClick(R.id.tv_start_coupon)
    public void startCooupon() {
        Intent intent = new Intent(mContext, CouponListActivity.class);
        startActivity(intent);
        // finish is overridden: in the FAIL state it only resets the view to NORMAL, so the coupon
        // list opens but this screen stays.
        finish();

    }

    @OnClick(R.id.tv_start_wallet)
    public void startWallet() {
        // In the FAIL state this resets the view to NORMAL instead of closing, through the
        // overridden finish.
        finish();
    }

    @Override
    public void handleSuccResp(int requestCode, String response) {
        if (REQUEST_GETAMOUNT == requestCode) {
            // A local copy is parsed and then stored in the field, which updateUI reads.
            RechargeAmount rechargeAmount = RechargeAmount.fromJson(response);
            this.rechargeAmount = rechargeAmount;
            updateUI();
            // NORMAL is set even when updateUI returned early without filling the lists.
            activityViewHolder.setState(RechargeActivityViewHolder.ViewState.NORMAL, mRechargeNumAdapter.getSelected());
        } else if (REQUEST_RECHARGEORDER == requestCode) {
            handlePayInfo(response);
            // Logged when the order is created, before any payment channel reports an outcome.
            AnalyticsTracker.trackEvent(mContext, "suc_recharge");
        }
    }

    void updateUI() {
        // With no pay agents the method returns before filling either list, so the amount grid
        // stays empty and mPayAgentsAdapter stays unset.
        if (rechargeAmount == null || rechargeAmount.pay_agents == null || rechargeAmount.pay_agents.size() == 0) {
            return;
        }
        mRechargeNumAdapter.setData(rechargeAmount.recharge_coupon);

        if (rechargeAmount.pay_agents != null) {
            // A new agent adapter and click listener are made on each amount response.
            mPayAgentsAdapter = new PayAgentAdapter(mContext);
            mPayAgentsAdapter.setData(rechargeAmount.pay_agents);
            activityViewHolder.listview.setAdapter(mPayAgentsAdapter);
            activityViewHolder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    mPayAgentsAdapter.select(position);
                }
            });
            return;
        }

    }

    @Override
    public void handleFail(int requestCode, HttpResp2.ErrorObj error) {
        // Every failure is shown as a toast, but only a failed order resets the view to NORMAL; a
        // failed amount fetch leaves the INIT state.
        showToast(error.message) ;
        if (REQUEST_RECHARGEORDER == requestCode) {
            activityViewHolder.setState(RechargeActivityViewHolder.ViewState.NORMAL, mRechargeNumAdapter.getSelected());
        }
    }

    @Override
    public void onStart(int requestCode) {
        // showLoading and showContent bracket every request made through
        // CommonHttpResponseHandler.
        showLoading();
    }

    @Override
    public void onFinish(int requestCode) {
        showContent();
    }

    /**
     * These values serve both as result codes for handlePayResult and as msg.what values in
     * mHandler, where 0 starts PaymentTask.pay and -1 marks failure.
     */
    static final int ORDER_SUCCESS = 0;
    static final int ORDER_FAIL = -1;
    /**
     * Only 0 counts as success. Any other code, such as the 8000 and 7000 sent from mHandler, puts
     * the view in FAIL. -1 passed to setResult equals Activity.RESULT_OK.
     */
    protected void handlePayResult(int resultCode) {
        if (resultCode == ORDER_SUCCESS) {
            setResult(-1, new Intent());
            activityViewHolder.setState(RechargeActivityViewHolder.ViewState.SUCC, mRechargeNumAdapter.getSelected());
        } else {
            activityViewHolder.setState(RechargeActivityViewHolder.ViewState.FAIL, mRechargeNumAdapter.getSelected());
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with no looper argument, so it handles messages on the thread that built the
     * activity. This lets the Alipay worker thread hand its result back for UI updates.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw result string returned by PayTask.pay.
                    PayResult payResult = new PayResult((String) msg.obj);

                    LogUtil.log(payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads to success. "8000" shows a pending toast but still
                    // passes 8000, which handlePayResult treats as FAIL. Any other status shows a
                    // failure toast and passes 7000.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        handlePayResult(ORDER_SUCCESS);

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.show(mContext, "支付结果确认中");
                        handlePayResult(8000);
                    } else {
                        ToastUtil.show(mContext, "支付失败");
                        handlePayResult(7000);
                    }
                    break;
                }

                // Passes msg.obj as a string to the shared PaymentTask.
                case 0:
                    task.pay((String) msg.obj);
                    break;
                case ORDER_FAIL:
                    handlePayResult(7000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until it returns a result string, so it runs on a new thread and sends
     * the result back through mHandler as an SDK_PAY_FLAG message.
     */
    private void createAlipayOrder(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(mContext);
                // 调用支付接口
                String result = alipay.pay(orderInfo);
                // 构造Message
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void handlePayInfo(String data) {
        // The agent is read again when the response arrives, so the branch follows whatever agent
        // is selected at that moment.
        PayOrder.Payagent agent = mPayAgentsAdapter.getSelected();
        PayReqInfo payReqInfo = PayReqInfo.fromJson(data);
        // The branch is chosen by payment_code: 6 goes to Alipay, 5 to WXPayEntryActivity, 9 to
        // PaymentTask and 11 to CMBPayActivity. Any other code starts no payment and leaves the
        // view state unchanged.
        if (6 == agent.payment_code) {
            // The appurl field of the parsed response is the order string handed to PayTask.
            createAlipayOrder(payReqInfo.appurl);
        } else if (5 == agent.payment_code) {
            sendWxPayReq(payReqInfo);
        }
        else if (9 == agent.payment_code) {

            Gson gson = new Gson();
            // The whole response is read into an untyped Hashtable, which ParamSigner.sign turns
            // into the string PaymentTask.pay takes.
            Hashtable bpinfo = gson.fromJson(data
                    , new TypeToken<Hashtable>() {
                    }.getType());
            task.pay(ParamSigner.sign(bpinfo));
        }
        // 招行
        else if (11 == agent.payment_code) {
            CMBpay cmBpay = new Gson().fromJson(data
                    , new TypeToken<CMBpay>() {
                    }.getType());
            // A recharge passes an empty order id.
            sendCMDPayReq(cmBpay, "");
        }
    }

    private void sendWxPayReq(PayReqInfo payReqInfo) {
        if (payReqInfo != null) {
            Intent intent = new Intent(mContext, WXPayEntryActivity.class);
            intent.putExtra("data", payReqInfo);
            // Request code 100; the outcome arrives in onActivityResult.
            startActivityForResult(intent, 100);
        }
    }


    public void sendCMDPayReq(CMBpay cmBpay, String order_id) {
        if (cmBpay != null) {
            Intent intent = new Intent(mContext, CMBPayActivity.class);
            intent.putExtra("cmdData", cmBpay);
            intent.putExtra("order_fd", order_id);
            //充值
            intent.putExtra("type", 1);
            // Request code 2202; the outcome comes back through onActivityResult.
            mContext.startActivityForResult(intent, 2202);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, drives handlePayResult: RESULT_OK maps
        // to success and anything else, including a cancel, maps to FAIL.
        handlePayResult(resultCode == RESULT_OK ? 0 : ORDER_FAIL);
        // Only request code 900 with data also shows its "result" extra as a toast.
        if (requestCode == 900 && data != null) {
            Bundle bundle = data.getExtras();
            ToastUtil.show(this,bundle.getString("result"));
        }
    }

    @Override
    public void finish() {
        // A back or finish while in FAIL returns to NORMAL so another attempt can be made; a
        // second call then really closes the screen.
        if (activityViewHolder.getState() == RechargeActivityViewHolder.ViewState.FAIL) {
            activityViewHolder.setState(RechargeActivityViewHolder.ViewState.NORMAL, mRechargeNumAdapter.getSelected());
        } else {
            super.finish();
        }
    }
}
