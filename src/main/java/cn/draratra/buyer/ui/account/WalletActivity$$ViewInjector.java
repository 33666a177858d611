/*
 * Binds WalletActivity's balance text, password hint and swipe layout into its fields. It attaches
 * click listeners that call onRechargeClick, onTradeInfoClick and onModifyPasswordClick, and reset
 * nulls the three fields.
 */
package cn.draratra.buyer.ui.account;

import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class WalletActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final WalletActivity target, Object source) {
		target.tv_account = (TextView) finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
		target.tv_pwdsetting = (TextView) finder.findRequiredView(source, R.id.tv_pwdsetting, "field 'tv_pwdsetting'");
		target.mSwipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_ly, "field 'mSwipeLayout'");
		View view;
		// The three clickable views are not stored; each one only gets a listener that forwards to
		// the target's handler.
		view = finder.findRequiredView(source, R.id.bt_recharge, "method 'recharge'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onRechargeClick();
			}
		});
		view = finder.findRequiredView(source, R.id.llyt_wallet, "method 'tradeInfo'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onTradeInfoClick();
			}
		});
		view = finder.findRequiredView(source, R.id.bt_modify_password, "method 'modifyPassword'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.onModifyPasswordClick();
			}
		});
	}

	public static void reset(WalletActivity target) {
		target.tv_account = null;
		target.tv_pwdsetting = null;
		target.mSwipeLayout = null;
	}
}
