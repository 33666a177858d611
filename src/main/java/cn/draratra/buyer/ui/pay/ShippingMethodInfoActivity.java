/*
 * Shows, read only, each store's shipping methods and first delivery time from the order detail
 * passed in the intent. initViews sets the title and hides the commit button, since nothing is
 * chosen on this screen. initData then inflates one row per store into the v_stores container.
 */
package cn.draratra.buyer.ui.pay;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.FoldOrderDetail;
import cn.draratra.buyer.bean.PayOrder;

/**
 * 配送方式 of a placed fold order, read only: per store its shipping method and delivery time.
 * Reads extra "FoldOrderDetail".
 */
public class ShippingMethodInfoActivity extends BaseActivity {

	public static final String EXTRA_FOLD_ORDER_DETAIL = "FoldOrderDetail";

	@Override
	protected int getLayoutId() {
		return R.layout.a_shippingmethod;
	}

	@Override
	protected void initViews() {
		initTitle("配送方式", true);
		findViewById(R.id.bt_commit).setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		FoldOrderDetail detail = (FoldOrderDetail) getIntent().getSerializableExtra(EXTRA_FOLD_ORDER_DETAIL);
		// A missing detail or goods list only shows a toast; the screen stays open with no rows.
		if (detail == null || detail.orders_goods == null) {
			showToast("数据错误");
			return;
		}
		ViewGroup stores = (ViewGroup) findViewById(R.id.v_stores);
		for (FoldOrder.CartsGoods cartsGoods : detail.orders_goods) {
			View row = View.inflate(context, R.layout.listitem_shippingstore, null);
			((TextView) row.findViewById(R.id.tv_storename)).setText(cartsGoods.getStore_alias());
			StringBuilder names = new StringBuilder();
			if (cartsGoods.shipping_type != null) {
				for (PayOrder.ShippingMethod method : cartsGoods.shipping_type) {
					// Joins the method names with '+' between them: "A" then "B" gives "A+B". A
					// null or empty list leaves the field as empty text.
					names.append(names.length() > 0 ? "+" : "").append(method.shipping_name);
				}
			}
			((TextView) row.findViewById(R.id.tv_shipmethod)).setText(names.toString());
			TextView tvTime = (TextView) row.findViewById(R.id.tv_deliverytime);
			// Only the first delivery time is used. The field is hidden when there is no entry or
			// that entry's description is empty; otherwise it shows the description, a space, then
			// the total text.
			if (cartsGoods.serviceStoreTime == null || cartsGoods.serviceStoreTime.isEmpty()
					|| TextUtils.isEmpty(cartsGoods.serviceStoreTime.get(0).getDesc())) {
				tvTime.setVisibility(View.GONE);
			} else {
				DeliveryTime time = cartsGoods.serviceStoreTime.get(0);
				tvTime.setText(time.getDesc() + " " + time.getTotalDesc());
			}
			stores.addView(row);
		}
	}
}
