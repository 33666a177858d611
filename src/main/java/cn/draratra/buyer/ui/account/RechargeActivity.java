/*
 * Recharge screen: loadData requests the recharge amounts, and the successful callback stores a
 * RechargeAmount, shows its first amount and fills the list of payment agents. Pressing recharge
 * creates an order for the shown amount with the selected agent, and that order's response goes to
 * dispatchPayment, which picks Alipay, WeChat or Bestpay by payment_code. Alipay results come back
 * through payHandler and WeChat results through onActivityResult, and both end in handlePayResult,
 * which only acts on success. Both requests share the loading-dialog callbacks, and the httpCode
 * they receive is compared with the request code given to each CommonResponseHandler.
 */
package cn.draratra.buyer.ui.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.PayAgentsAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.PayReqInfo;
import cn.draratra.buyer.bean.RechargeAmount;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.util.PayUtil;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.wxapi.WXPayEntryActivity;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Hashtable;

public class RechargeActivity extends BaseActivity implements CommonResponseHandler.CommonJsonRespnose {

	/**
	 * Equals Activity.RESULT_OK (-1); it is both the result this screen returns after a payment
	 * and the resultCode that onActivityResult treats as a completed payment.
	 */
	static final int RESULT_SUCCESS=-1;
	/**支付成功*/
	static final int CODE_SUCCESS=0;
	/**支付宝支付结果消息*/
	private static final int SDK_PAY_FLAG=1;

	/**
	 * Request codes that tell the amounts response apart from the order response in the shared
	 * callbacks.
	 */
	public static final int REQUEST_LOAD_AMOUNTS =1000;
	public static final int REQUEST_PAY=1001;
	UserLogic userLogic;
	@InjectView(R.id.tv_money) TextView tv_money;
	/**
	 * Built with this activity at construction; the Bestpay branch of dispatchPayment and
	 * payHandler's case 0 both use it.
	 */
	PaymentTask paymentTask = new PaymentTask(this);
	@InjectView(R.id.listview)
	ListView listview;
	/**
	 * Stays null until showAmounts sees non-null pay_agents; dispatchPayment can only run after
	 * pay has passed its null check, so it relies on this being set.
	 */
	PayAgentsAdapter payAgentsAdapter;


	@Override
	protected int getLayoutId() {
		return R.layout.a_rechaege_money;
	}

	@Override
	protected void initTitleBar() {
		setTitleBar("充值",true);
	}

	@Override
	protected void loadData() {
		// pay and chooseMoney dereference userLogic, so they depend on loadData having run first.
		userLogic=new UserLogic(context);
		userLogic.fetchRechargeAmount(new CommonResponseHandler(context,REQUEST_LOAD_AMOUNTS,this));
	}

	final void setMoneyText(String m) {
		tv_money.setText(m);
	}

	@OnClick(R.id.bt_recharge)
	public void pay()
	{
		// Sends whatever tv_money shows: the first amount from showAmounts, a choice from the
		// dialog, or the layout's initial text.
		String money = tv_money.getText().toString();
		// Does nothing until showAmounts has built the adapter, which happens only when pay_agents
		// came back non-null.
		if (payAgentsAdapter == null) {
			return;
		}
		PayOrder.Payagent payagent = payAgentsAdapter.getSelectedPayagent();
		userLogic.createRechargeOrder(money,payagent.agent_name,new CommonResponseHandler(context,REQUEST_PAY,this));
	}

	@OnClick(R.id.llyt_wallet)
	public void chooseMoney() {
		// A null amount means no amounts response has succeeded yet, so this tap refetches instead
		// of opening the dialog; on success showAmounts resets the text to the first amount.
		if (amount==null) {
			userLogic.fetchRechargeAmount(new CommonResponseHandler(context,REQUEST_LOAD_AMOUNTS,this));
		}else {
			final String[] amountStrings = amount.getAmountStrings();
			if (null==amountStrings||amountStrings.length==0) {
				return;
			}

			// Tapping row which copies that string into tv_money, e.g. which 2 shows
			// amountStrings[2].
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setAdapter(new ArrayAdapter<String>(context, R.layout.textview_simple_money, amountStrings), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					setMoneyText(amountStrings[which]);
				}
			});
			builder.show();
		}
	}

	/**
	 * Replaced by each successful amounts response; chooseMoney uses null to decide whether to
	 * refetch.
	 */
	private RechargeAmount amount;
	@Override
	public void onSuccess(int httpCode, String json) {
		// Responses carrying any other code are ignored.
		if (REQUEST_LOAD_AMOUNTS ==httpCode) {
			amount = RechargeAmount.fromJson(json);
			showAmounts();
		}else if (REQUEST_PAY==httpCode) {
			dispatchPayment(json);
		}
	}

	/**
	 * Each call builds a new adapter, so a reload drops the previous agent selection. Item clicks
	 * only update the adapter's selected position, which pay and dispatchPayment read later.
	 */
	void showAmounts()
	{
		if (amount!=null) {
			if (amount.getAmountStrings().length>0) {
				tv_money.setText(amount.getAmountStrings()[0]);
			}
            if (amount.pay_agents != null) {
                payAgentsAdapter = new PayAgentsAdapter(context);
                payAgentsAdapter.setItems2(amount.pay_agents);
                listview.setAdapter(payAgentsAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        payAgentsAdapter.setSelectedPosition(position);
                    }
                });
            }
		}
	}


	@Override
	public void onError(int httpCode, HttpResp2.ErrorObj errorObj) {
		showToast( errorObj.message);
	}

	@Override
	public void onStart(int httpCode) {
		getLoadingDialog().show();
	}

	@Override
	public void onFinish(int httpCode) {
		if (!isFinishing()) {
			getLoadingDialog().dismiss();
		}
	}

	/**
	 * Only CODE_SUCCESS returns a result and closes the screen; 7000 and 8000 from payHandler
	 * leave the activity open after their toasts.
	 */
	protected void handlePayResult(int code)
	{
		if (code == CODE_SUCCESS) {
			setResult(RESULT_SUCCESS,new Intent());
			showToast("支付成功");
			finish();
		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the thread that builds the activity;
	 * payAlipay's worker thread posts here so the toasts and finish run on that thread.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					paymentTask.pay((String) msg.obj);
					break;
				case -1:
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					handlePayResult(7000);
					break;
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);

					// 支付宝返回此次支付结果
					String resultInfo = payResult.getResult();
					LogUtil.log(resultInfo);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						handlePayResult(0);
					} else {
						// "8000" 代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
							// Pending is passed as 8000, which handlePayResult ignores, so an
							// unconfirmed payment is never reported as success.
							handlePayResult(8000);
						} else {
							// 其他值判断为支付失败
							Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
							handlePayResult(7000);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread and sends the
	 * raw result string to payHandler under SDK_PAY_FLAG.
	 */
	private void payAlipay(final String appurl) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(context);
				String result = alipay.pay(appurl);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private void dispatchPayment(String json)
	{
		// The agent is read when the order response arrives, so a different row tapped after
		// pressing recharge decides the payment channel; any payment_code other than 6, 5 or 9
		// starts nothing.
		PayOrder.Payagent selectedPayagent = payAgentsAdapter.getSelectedPayagent();
		PayReqInfo payReqInfo = PayReqInfo.fromJson(json);
		// 6: 支付宝, 5: 微信, 9: 翼支付
		if (6 ==selectedPayagent.payment_code) {
			payAlipay(payReqInfo.appurl);
		}else {
			if (5==selectedPayagent.payment_code) {
				startWeixinPay(payReqInfo);
			}else if (9==selectedPayagent.payment_code) {
				// For Bestpay the same response JSON is parsed again, this time as a Hashtable,
				// and PayUtil turns it into the request string that PaymentTask expects.
				Gson gson=new Gson();
				Type type = new TypeToken<Hashtable>(){}.getType();
				Hashtable hashtable = gson.fromJson(json, type);
				String bestpayRequest = PayUtil.buildBestpayRequest(hashtable);
				paymentTask.pay(bestpayRequest);
			}
		}
	}

	/**
	 * A null info starts nothing. The request code 100 is not checked on return; only the
	 * resultCode matters.
	 */
	private void startWeixinPay(PayReqInfo info)
	{
		if (info!=null) {
			Intent intent = new Intent(context, WXPayEntryActivity.class);
			intent.putExtra("data", info);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Checked for every request code, so any child activity that returns -1 counts as a
		// successful payment.
		if (resultCode==RESULT_SUCCESS) {
			handlePayResult(CODE_SUCCESS);
		}

		if (requestCode==900&&data!=null) {
			Toast.makeText(this,data.getExtras().getString("result"),Toast.LENGTH_SHORT).show();
		}
	}

}
