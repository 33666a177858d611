package cn.draratra.buyer.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.draratra.buyer.view.wheelview.MenuListPopupWindow;

import com.google.gson.Gson;

/**
 * The carts of several stores settled together, with the payments, coupons and credits offered.
 */
public class FoldOrder extends BaseModel {
	private static final long serialVersionUID = 1L;

	public List<CartsGoods> carts;
	public List<PayOrder.Payagent> paymentModes;
	public CartCoupon couponsList;
	public PayOrder.Credit credit;

	/**
	 * Sum of the goods of all carts.
	 */
	public float getGoodsAmount() {
		float amount = 0;
		if (carts != null) {
			for (CartsGoods cart : carts) {
				if (cart.goods != null) {
					for (Product product : cart.goods) {
						amount += product.getTotalPrice();
					}
				}
			}
		}
		return amount;
	}

	/**
	 * The store ids of the carts, comma separated.
	 */
	public String getStoreIds() {
		StringBuilder sb = new StringBuilder();
		if (carts != null) {
			for (CartsGoods cart : carts) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(cart.store_id);
			}
		}
		return sb.toString();
	}

	/**
	 * One menu item per payment mode, in the order of paymentModes.
	 */
	public List<MenuListPopupWindow.MenuListItem> getPaymentMenus() {
		List<MenuListPopupWindow.MenuListItem> items = new ArrayList<MenuListPopupWindow.MenuListItem>();
		if (paymentModes != null) {
			for (PayOrder.Payagent agent : paymentModes) {
				items.add(new MenuListPopupWindow.MenuListItem(agent.payment_name, agent.payment_code));
			}
		}
		return items;
	}

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static FoldOrder parse(String json) {
		try {
			return new Gson().fromJson(json, FoldOrder.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class CartCoupon extends cn.draratra.buyer.bean.CartCoupon {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The goods of one store with the shipping methods and delivery times it offers.
	 */
	public static class CartsGoods extends BaseModel {
		private static final long serialVersionUID = 1L;

		public int store_id;
		public String store_alias;
		/** "1" = pickup, "2" = service at a booked time. */
		public String vas_type;
		public List<Product> goods;
		public List<PayOrder.ShippingMethod> shipping_type;
		public List<DeliveryTime> serviceStoreTime;

		public String getStore_alias() {
			return store_alias;
		}

		/**
		 * A new map holding this store's goods under "goods"; callers add their own keys.
		 */
		public Map<String, Object> getCommitData() {
			Map<String, Object> data = new HashMap<String, Object>();
			List<ItemParam> items = new ArrayList<ItemParam>();
			if (goods != null) {
				for (Product product : goods) {
					items.add(new ItemParam(product));
				}
			}
			data.put("goods", items);
			return data;
		}
	}
}
