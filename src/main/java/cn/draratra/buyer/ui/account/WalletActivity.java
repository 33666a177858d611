/*
 * Shows the user's wallet balance, first from the locally saved UserWallet and then from the
 * server via loadWallet, which pull-to-refresh reruns. showWallet stores the wallet, saves it
 * locally and shows the hint while no pay password is set. Recharge needs a pay password, so
 * without one the tap opens VerifyPhoneCodeActiity. onActivityResult refreshes the wallet or marks
 * the password as set, depending on which screen returned.
 */
package cn.draratra.buyer.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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

public class WalletActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request codes that let onActivityResult tell a returning recharge from a returning password
	 * setup.
	 */
	private static int REQUEST_RECHARGE = 1000;
	private static int REQUEST_VERIFY = 1001;

	@InjectView(R.id.tv_account)
	TextView tv_account;
	@InjectView(R.id.tv_pwdsetting)
	TextView tv_pwdsetting;
	@InjectView(R.id.swipe_ly)
	SwipeRefreshLayout mSwipeLayout;

	private UserWallet wallet;
	private UserLogic userLogic;

	@Override
	protected int getLayoutId() {
		return R.layout.a_wallet;
	}

	@Override
	protected void initViews() {
		initTitle(R.string.mywallet, true);
	}

	@Override
	protected void loadData() {
		userLogic = new UserLogic(context);
		mSwipeLayout.setOnRefreshListener(this);

		wallet = UserWallet.getFromLocal(context);
		if (wallet != null) tv_account.setText(wallet.balance);

		loadWallet();
	}

	private void loadWallet() {
		final UserAccount account = BQApplication.getUserAccount();
		// Without a logged-in account no request is sent.
		if (account == null) return;
		CommonResponseHandler responseHandler = new CommonResponseHandler(context, new CommonResponseHandler.SimpleRespnose() {
			@Override
			public void onSuccess(int requestCode, String data) {
				UserWallet wallet = UserWallet.fromJson(data);
				showWallet(wallet);
			}

			@Override
			public void onError(int requestCode, HttpResp2.ErrorObj error) {
				showToast(error.message);
			}

			@Override
			public void onFinish(int requestCode) {
				super.onFinish(requestCode);
				// Ends the swipe spinner whatever the outcome, after the handler's own finish
				// work.
				mSwipeLayout.setRefreshing(false);
			}
		});
		userLogic.fetchWalletInfo(account.access_token, account.user_id, responseHandler);

	}

	private void showWallet(UserWallet wallet) {
		if (wallet == null) return;
		this.wallet = wallet;
		tv_account.setText(wallet.balance);
		UserWallet.saveToLocal(context, wallet);

		// INVISIBLE hides the hint but keeps its space in the layout.
		if (this.wallet.pay_password) tv_pwdsetting.setVisibility(View.INVISIBLE);
		else tv_pwdsetting.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.bt_recharge)
	public void onRechargeClick() {
		// Taps are ignored until a wallet has come from local storage or the server.
		if (wallet == null) return;
		if (!wallet.pay_password) onModifyPasswordClick();
		else startActivityForResult(new Intent(context, RechargeActivity.class), REQUEST_RECHARGE);
	}

	@OnClick(R.id.llyt_wallet)
	public void onTradeInfoClick() {
		startActivity(new Intent(context, WalletTradeInfoActivity.class));
	}

	@OnClick(R.id.bt_modify_password)
	public void onModifyPasswordClick() {
		startActivityForResult(new Intent(context, VerifyPhoneCodeActiity.class), REQUEST_VERIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			if (REQUEST_RECHARGE == requestCode) {
				loadWallet();
				// After a recharge the balance is fetched again, and RESULT_OK is passed on to
				// this activity's caller.
				setResult(Activity.RESULT_OK);
			} else if (REQUEST_VERIFY == requestCode) {
				// With no wallet loaded there is nothing to mark, so the state is fetched from the
				// server.
				if (wallet == null) {
					loadWallet();
					return;
				}
				wallet.pay_password = true;
				UserWallet.saveToLocal(context, wallet);
				showWallet(wallet);
			}
		}
	}

	@Override
	public void onRefresh() {
		loadWallet();
	}
}
