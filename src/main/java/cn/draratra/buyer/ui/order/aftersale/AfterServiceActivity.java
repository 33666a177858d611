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
	 * Service type codes sent to the detail screens: 1 is a complaint, 3 is a return.
	 */
	public static final int TYPE_COMPLAINT = 1;
	public static final int TYPE_RETURN = 3;
	
	Order order;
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
		// Callers must pass EXTRA_ORDER, because it is read with no fallback.
		order = (Order) getIntent().getExtras().get(EXTRA_ORDER);
		findViewById(R.id.tv_complaint).setOnClickListener(new AfterServiceActivity$1(this));

		View tv_return = findViewById(R.id.tv_return);
		tv_return.setOnClickListener(new AfterServiceActivity$2(this));
		// The return entry is hidden when apply_refund is 0.
		tv_return.setVisibility(order.apply_refund == 0 ? View.GONE : View.VISIBLE);
	}

	private void openServiceDetail() {
		Intent intent = new Intent(context, AfterServiceDetailActivity.class);
		// Any serviceType other than 1 maps to 3, e.g. the 2 set by the return click.
		intent.putExtra(EXTRA_SERVICE_TYPE, serviceType == 1 ? 1 : 3);
		intent.putExtra(EXTRA_ORDER, order);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns RESULT_OK closes this screen too and passes RESULT_OK up.
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
