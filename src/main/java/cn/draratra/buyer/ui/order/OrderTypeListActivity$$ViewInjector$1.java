package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Click listener for bt_goshopping that forwards to goshopping() on the held activity.
 */
final class OrderTypeListActivity$$ViewInjector$1 implements View.OnClickListener {
	final OrderTypeListActivity activity;

	OrderTypeListActivity$$ViewInjector$1(OrderTypeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.goshopping();
	}
}
