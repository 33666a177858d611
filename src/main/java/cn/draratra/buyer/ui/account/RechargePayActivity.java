/*
 * Payment-method screen that reuses the recharge layout: the money row opens a dialog of four
 * fixed amounts that writes the choice into tv_money, and the button opens ResetPwdActivity with
 * request code 1. loadData fetches nothing. The nested MethodAdapter renders pay agents as
 * title-and-icon rows.
 */
package cn.draratra.buyer.ui.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ArrayListAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.PayOrder;

import java.util.HashMap;
import java.util.Map;

public class RechargePayActivity extends BaseActivity {

	@InjectView(R.id.tv_money)
	TextView tv_money;

	@Override
	protected int getLayoutId() {
		return R.layout.a_rechaege_money;
	}

	@Override
	protected void initTitleBar() {
		setTitleBar("支付方式",true);
	}

	@Override
	protected void loadData() {

	}

	final void setMoneyText(String m) {
		tv_money.setText(m);
	}


	@OnClick(R.id.bt_recharge)
	public void resetPwd() {
		startActivityForResult(new Intent(context, ResetPwdActivity.class), 1);
	}

	@OnClick(R.id.llyt_money)
	public void chooseAmount() {
		// Fixed choices; tapping which 3 sets the text to "100".
		final String[]arr =
				new String[]{
						  "10","30","50",
						  "100"
						  	 };
		new AlertDialog.Builder(this)
		.setItems(arr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setMoneyText(arr[which]);
			}
		}).show();
	}


	public static class MethodAdapter extends ArrayListAdapter<PayOrder.Payagent> {
		public MethodAdapter(Context context) {
			super(context);
		}

		/**
		 * Maps payment_code to a drawable; any code without an entry, such as 9, leaves the row's
		 * icon as the layout defines it.
		 */
		public static Map<Integer,Integer> paymentIcons = new HashMap<>();

		// 5: 微信, 6: 支付宝
		static {
			paymentIcons.put(5, R.drawable.ic_left_weixin);
			paymentIcons.put(6, R.drawable.ic_left_alpay);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayOrder.Payagent item = getItem(position);
			// A new row is inflated on every call and convertView is ignored, so no state from
			// recycled rows carries over.
			View inflate = View.inflate(context, R.layout.listview_item_icontext, null);
			((TextView)inflate.findViewById(R.id.text)).setText(item.title);

			ImageView img= (ImageView) inflate.findViewById(R.id.icon);
			// The containsKey guard prevents get from returning null, which would throw when
			// unboxed for setImageResource.
			if (paymentIcons.containsKey(item.payment_code)) {
				img.setImageResource(paymentIcons.get(item.payment_code));
			}

			return inflate;
		}
	}
}
