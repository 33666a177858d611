/*
 * Shows an order's amount and the user's wallet balance before a balance payment, and compares
 * them to decide whether the button leads to the password screen or to recharging. The wallet is
 * fetched only when an account is logged in; its balance fills the view and picks the button
 * label. A RESULT_OK from the payment screen ends this screen with RESULT_OK too. A RESULT_OK from
 * recharging fetches the wallet again, so the label and the check use the new balance.
 */
package cn.draratra.buyer.ui.pay;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserWallet;
import cn.draratra.buyer.core.model.UserLogic;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.ui.account.RechargeActivity;
import cn.draratra.buyer.util.NumberUtil;

public class BQPayConfirmActivity extends BaseActivity {

	/**
	 * Request codes that onActivityResult uses to tell the two child screens apart.
	 */
	private static final int REQUEST_PAY = 9000;
	private static final int REQUEST_RECHARGE = 9001;
	@InjectView(R.id.amount)
	TextView amount;
	@InjectView(R.id.orderid)
	TextView orderid;
	@InjectView(R.id.balance)
	TextView balance;
	@InjectView(R.id.bt_ok)
	Button bt_ok;
	public static final String EXTRA_ORDER_ID = "bundle_orderid";
	public static final String EXTRA_ORDER_FD = "bundle_orderfd";
	public static final String EXTRA_AMOUNT = "bundle_amount";

	public static final String ORDER_SN = "ordersn";
	private String orderSn;
	private String payAmount;

	private UserWallet wallet;
	private UserLogic userLogic;

	@Override
	protected int getLayoutResId() {
		return R.layout.a_bqpay_confirm;
	}

	@Override
	protected void initTitle() {
		setTitleBar("确认支付", true);
	}

	@Override
	protected void initData() {
		userLogic = new UserLogic(mContext);
		// The order key is read from EXTRA_ORDER_FD and shown as the order id; onPayClick passes
		// it to BQPayActivity under the same key.
		orderSn = getIntent().getStringExtra(EXTRA_ORDER_FD);
		payAmount = getIntent().getStringExtra(EXTRA_AMOUNT);
		orderid.setText(orderSn);
		amount.setText(NumberUtil.formatPrice(mContext, payAmount));
		loadWallet();
	}

	private void loadWallet() {
		UserAccount account = BQApplication.getUserAccount();
		// Without a logged-in account nothing is fetched, wallet stays null and the balance view
		// keeps its layout text.
		if(account != null) {
			CommonResponseHandler handler = new CommonResponseHandler(mContext, new CommonResponseHandler.SimpleRespnose() {
				@Override
				public void onSuccess(int requestCode, String jsonStr) {
					UserWallet wallet = UserWallet.fromJson(jsonStr);
					showWallet(wallet);
				}

				@Override
				public void onError(int requestCode, HttpResp2.ErrorObj error) {
					showToast(error.message);
				}

				@Override
				public void onFinish(int requestCode) {
					super.onFinish(requestCode);
				}
			});
			userLogic.fetchWalletInfo(account.access_token, account.user_id, handler);
		}
	}

	protected void showWallet(UserWallet wallet) {
		if(wallet != null) {
			this.wallet = wallet;
			balance.setText(this.wallet.balance);
			bt_ok.setText(isBalanceEnough() ? "确认支付" : "余额不足，点击充值");
		}

	}

	/**
	 * Returns true unless both strings parse and the balance is below the amount. A parse failure,
	 * or a null wallet before loading, lands in the catch and leaves true. Example: amount "12.50"
	 * with balance "10.00" gives false, so the button offers recharging.
	 */
	private boolean isBalanceEnough() {
		boolean flag = true;
		try {
			double money = Double.parseDouble(payAmount);
			if (!(Double.parseDouble(wallet.balance) >= money)) {
				flag = false;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	@OnClick(R.id.bt_ok)
	public void onPayClick() {
		if (isBalanceEnough()) {
			Intent intent = new Intent(mContext, BQPayActivity.class);
			intent.putExtra(EXTRA_ORDER_FD, orderSn);
			startActivityForResult(intent, REQUEST_PAY);
		} else {
			startActivityForResult(new Intent(mContext, RechargeActivity.class), REQUEST_RECHARGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			if (REQUEST_PAY == requestCode) {
				setResult(RESULT_OK);
				finish();
			} else if (REQUEST_RECHARGE == requestCode) {
				loadWallet();
			}
		}
	}
}
