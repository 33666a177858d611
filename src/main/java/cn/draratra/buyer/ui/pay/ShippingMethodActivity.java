/*
 * Edits the shipping choice of each store in a fold order. initData adds one row per cart, and
 * each row edits that store's entry in the passed shippingData map in place. Method and time taps
 * open popups whose callbacks write into the entry and redraw the row through showEntry. "确定"
 * returns the same edited map. requestShippingFees is a static helper that sends the carts and
 * address to the shipping fee service and hands the response to the caller's listener.
 */
package cn.draratra.buyer.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.DeliveryTime;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.PayOrder;
import cn.draratra.buyer.bean.SerializableMap;
import cn.draratra.buyer.core.net.Apis;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;
import cn.draratra.buyer.view.wheelview.SelectTimePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 配送方式: per store of the fold order, the shipping method and, where the store offers them, the
 * delivery time. Reads BeforeOrderActivity's "foldOrder" and "shippingdata" (store_id -> map of
 * "shippingmethod", "shippingtime", "deliverytime"); "确定" returns RESULT_OK with the edited map in
 * "data".
 */
public class ShippingMethodActivity extends BaseActivity {

	private FoldOrder foldOrder;
	/**
	 * Maps store_id to a map of "shippingmethod" (PayOrder.ShippingMethod), "shippingtime"
	 * (String) and "deliverytime" (DeliveryTime).
	 */
	private SerializableMap shippingData;
	private ViewGroup v_stores;

	/**
	 * Asks the shipping fee of each store; the result is a list of Shippingfee.
	 * @param carts JSON array of each store's commit data with store_id and shipping_id
	 */
	public static void requestShippingFees(Context context, String userId, String addrId, String carts,
			CommonResponseHandler.CommonJsonRespnose listener) {
		// The signed request carries the user, the address and the carts JSON.
		// CommonResponseHandler passes the reply to the listener.
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", userId);
		params.put("addr_id", addrId);
		params.put("carts", carts);
		HttpHelper.sendSigned(context, Apis.Urls.SHIPPING_FEE, params, new CommonResponseHandler(context, listener));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_shippingmethod;
	}

	@Override
	protected void initViews() {
		initTitle("配送方式", true);
		v_stores = (ViewGroup) findViewById(R.id.v_stores);
		findViewById(R.id.bt_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map handed back is the one received, edited in place. Leaving by back sets
				// no result, so the caller keeps its own copy unchanged only if it did not pass
				// that same object.
				setResult(RESULT_OK, new Intent().putExtra("data", shippingData));
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		foldOrder = (FoldOrder) getIntent().getSerializableExtra(BeforeOrderActivity.EXTRA_FOLD_ORDER);
		shippingData = (SerializableMap) getIntent().getSerializableExtra(BeforeOrderActivity.EXTRA_SHIPPING_DATA);
		// Both extras are required, and without either the screen closes before any row is built.
		if (foldOrder == null || shippingData == null) {
			showToast("数据错误");
			finish();
			return;
		}
		// Rows appear in the order of foldOrder.carts.
		for (FoldOrder.CartsGoods cartsGoods : foldOrder.carts) {
			addStoreRow(cartsGoods);
		}
	}

	private void addStoreRow(final FoldOrder.CartsGoods cartsGoods) {
		View row = View.inflate(context, R.layout.listitem_shippingstore, null);
		((TextView) row.findViewById(R.id.tv_storename)).setText(cartsGoods.getStore_alias());
		// The row's listeners write into this same map inside shippingData, and that is how their
		// edits reach the result.
		final Map<String, Object> entry = (Map<String, Object>) shippingData.getMap().get(cartsGoods.store_id);
		final TextView tvMethod = (TextView) row.findViewById(R.id.tv_shipmethod);
		final TextView tvTime = (TextView) row.findViewById(R.id.tv_deliverytime);
		showEntry(entry, tvMethod, tvTime);
		tvMethod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMethod(cartsGoods, entry, tvMethod, tvTime);
			}
		});
		List<DeliveryTime> times = cartsGoods.serviceStoreTime;
		// A store without delivery times hides the time row, and that row gets no click listener.
		if (times == null || times.isEmpty()) {
			tvTime.setVisibility(View.GONE);
		} else {
			tvTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTime(cartsGoods, entry, tvMethod, tvTime);
				}
			});
		}
		v_stores.addView(row);
	}

	private void showEntry(Map<String, Object> entry, TextView tvMethod, TextView tvTime) {
		PayOrder.ShippingMethod method = (PayOrder.ShippingMethod) entry.get("shippingmethod");
		// An unset method or time shows a prompt instead. A set time shows its day description, a
		// space, then its total description.
		tvMethod.setText(method == null ? "请选择配送方式" : method.shipping_name);
		DeliveryTime time = (DeliveryTime) entry.get("deliverytime");
		tvTime.setText(time == null ? "请选择配送时间" : time.getDesc() + " " + time.getTotalDesc());
	}

	private void selectMethod(FoldOrder.CartsGoods cartsGoods, final Map<String, Object> entry,
			final TextView tvMethod, final TextView tvTime) {
		final List<PayOrder.ShippingMethod> methods = cartsGoods.shipping_type;
		List<MenuListPopupWindow.MenuListItem> items = new ArrayList<MenuListPopupWindow.MenuListItem>();
		// A value of -1 leaves no item preselected. The current method is matched by shipping_id,
		// not by object identity.
		int checked = -1;
		PayOrder.ShippingMethod current = (PayOrder.ShippingMethod) entry.get("shippingmethod");
		for (int i = 0; i < methods.size(); i++) {
			PayOrder.ShippingMethod method = methods.get(i);
			items.add(new MenuListPopupWindow.MenuListItem(method.shipping_name, method.shipping_id));
			if (current != null && current.shipping_id == method.shipping_id) {
				checked = i;
			}
		}
		MenuListPopupWindow pop = new MenuListPopupWindow(context);
		pop.setTitleButton("选择配送方式", null);
		pop.setMenuItems(items, checked, new MenuListPopupWindow.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Items were built in the same order as methods, so the popup index indexes
				// methods directly.
				entry.put("shippingmethod", methods.get(index));
				showEntry(entry, tvMethod, tvTime);
			}
		});
		// The popup is anchored at the bottom centre of the window.
		pop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void selectTime(FoldOrder.CartsGoods cartsGoods, final Map<String, Object> entry,
			final TextView tvMethod, final TextView tvTime) {
		final List<DeliveryTime> times = cartsGoods.serviceStoreTime;
		SelectTimePopupWindow pop = new SelectTimePopupWindow(context, times, new SelectTimePopupWindow.OnTimeSelectedListener() {
			@Override
			public void onTimeSelected(int dayIndex, String day, int slotIndex, String slot) {
				// dayIndex indexes the store's own time list. setTimeselected changes that shared
				// DeliveryTime object, and the entry stores that same object. "shippingtime" keeps
				// the two labels joined by a space.
				DeliveryTime time = times.get(dayIndex);
				time.setTimeselected(slotIndex);
				entry.put("deliverytime", time);
				entry.put("shippingtime", day + " " + slot);
				showEntry(entry, tvMethod, tvTime);
			}
		});
		pop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
