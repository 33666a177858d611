/*
 * Lets the user choose a complaint or a return for the order passed in the intent, then opens the
 * matching after-sale screen. Each option's listener records the choice in serviceType. It opens
 * AfterService2Activity when that option's applied flag is 0 and AfterServiceDetailActivity
 * otherwise, passing along the order and the type code. The return option shows only when the
 * order's apply_refund is nonzero. If a started screen returns RESULT_OK, this screen also closes
 * with RESULT_OK.
 */
package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Order;

public class AfterServiceActivity extends BaseActivity {

	public static final String EXTRA_ORDER_ID = "order_id";
	public static final String EXTRA_SERVICE_TYPE = "servicetype";
	
	public static final String EXTRA_ORDER = "order";

	
	/**
	 * These codes travel in EXTRA_SERVICE_TYPE; AfterServiceDetailActivity accepts only these two
	 * values.
	 */
	public static final int TYPE_COMPLAINT = 1;
	public static final int TYPE_RETURN = 3;
	
	Order order;
	/**
	 * Defaults to complaint until a listener sets it.
	 */
	int serviceType= TYPE_COMPLAINT;
	@Override
	protected int getLayoutId() {
		return R.layout.a_afterservice;
	}

	@Override
	protected void initViews() {
		initTitle("倍全售后", true);
	}

	@Override
	protected void initData() {
		// The order extra is required, since the flags below are read from it at once.
		order = (Order) getIntent().getExtras().get(EXTRA_ORDER);
		findViewById(R.id.tv_complaint).setOnClickListener(new ComplaintClick(this));

		View tv_return = findViewById(R.id.tv_return);
		tv_return.setOnClickListener(new ReturnClick(this));
		// An apply_refund of 0 hides the return option entirely.
		tv_return.setVisibility(order.apply_refund == 0 ? View.GONE : View.VISIBLE);
	}

	private void openServiceDetail() {
		Intent intent = new Intent(context, AfterServiceDetailActivity.class);
		intent.putExtra(EXTRA_SERVICE_TYPE, serviceType == TYPE_COMPLAINT ? TYPE_COMPLAINT : TYPE_RETURN);
		intent.putExtra(EXTRA_ORDER, order);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is passed up; a cancelled child screen leaves this one open.
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	static class ComplaintClick implements View.OnClickListener {
		final AfterServiceActivity activity;
		ComplaintClick(AfterServiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			this.activity.serviceType = AfterServiceActivity.TYPE_COMPLAINT;
			Intent intent;
			// A complaint_applied of 0 opens AfterService2Activity; any other value opens the
			// detail screen.
			if(activity.order.complaint_applied == 0)
				intent = new Intent(this.activity.context, AfterService2Activity.class);
			else
				intent = new Intent(this.activity.context, AfterServiceDetailActivity.class);
			intent.putExtra(AfterServiceActivity.EXTRA_SERVICE_TYPE, AfterServiceActivity.TYPE_COMPLAINT);
			intent.putExtra(AfterServiceActivity.EXTRA_ORDER, this.activity.order);
			this.activity.startActivityForResult(intent, 0);
		}
	}

	static class ReturnClick implements View.OnClickListener {
		final AfterServiceActivity activity;

		ReturnClick(AfterServiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			this.activity.serviceType = 2;
			Intent intent;
			// Same choice as for complaints, but keyed on return_applied.
			if(activity.order.return_applied == 0)
				intent = new Intent(this.activity.context, AfterService2Activity.class);
			else
				intent = new Intent(this.activity.context, AfterServiceDetailActivity.class);
			intent.putExtra(AfterServiceActivity.EXTRA_SERVICE_TYPE, AfterServiceActivity.TYPE_RETURN);
			intent.putExtra(AfterServiceActivity.EXTRA_ORDER, this.activity.order);
			this.activity.startActivityForResult(intent, 0);

		}
	}
}
