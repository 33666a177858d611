package cn.draratra.buyer.bean;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * What is needed to settle the cart of one store: amounts, shipping methods, payments, delivery
 * times, coupons and credits.
 */
public class PayOrder extends BaseModel {
	private static final long serialVersionUID = 1L;

	public CartInfo cart_info;
	public GoodsInfo goods_info;
	public CouponInfo coupon_info;
	public Credit credit;
	public List<Product> cart_items;
	public List<ShippingMethod> shipping_methods;
	public List<Wappayments> payments;
	public List<DeliveryTime> delivery_time_options;

	public boolean hasCoupon() {
		return coupon_info != null && coupon_info.effective_cnt > 0;
	}

	/**
	 * Reads the "data" object of a whole {"code","msg","data":{...}} reply; null when unparsable.
	 */
	public static PayOrder parse(String json) {
		try {
			HttpResult<PayOrder> result = new Gson().fromJson(json,
					new TypeToken<HttpResult<PayOrder>>() {
					}.getType());
			return result == null ? null : result.getData();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class CartInfo extends BaseModel {
		private static final long serialVersionUID = 1L;

		public float total_amount;
		/** Delivery radius of the store in metres. */
		public int shipping_range;
		/** Service hours of the store, e.g. "08:00" and "22:00". */
		public String start_time;
		public String end_time;

		public String getServiceTime() {
			return start_time + "-" + end_time;
		}
	}

	public static class GoodsInfo extends BaseModel {
		private static final long serialVersionUID = 1L;

		public float amount;
	}

	public static class CouponInfo extends BaseModel {
		private static final long serialVersionUID = 1L;

		/** Number of coupons usable for this order. */
		public int effective_cnt;
	}

	/**
	 * The user's credits (shells) and how they turn into money.
	 */
	public static class Credit extends BaseModel {
		private static final long serialVersionUID = 1L;

		/** Credits the user has. */
		public int credit;
		/** Credits needed before any can be used. */
		public int number;
		/** Money one credit is worth, e.g. 0.01. */
		public float rate;

		public float getRate() {
			return rate;
		}

		/** Credits worth one yuan. */
		public float getCreditBy1() {
			return rate > 0 ? 1 / rate : 0;
		}

		public boolean canUse() {
			return credit > 0 && credit >= number;
		}
	}

	public static class ShippingMethod extends BaseModel {
		private static final long serialVersionUID = 1L;

		/** 47 = free shipping. */
		public int shipping_id;
		public String shipping_name;
		/** Below this cart amount step_price is charged. */
		public float first_price;
		public float step_price;
	}

	/**
	 * A payment offered when settling.
	 */
	public static class Wappayments extends BaseModel {
		private static final long serialVersionUID = 1L;

		/** 100 = pay on delivery; the others are paid online. */
		public int payment_code;
		public String payment_name;

		public boolean payOnLine() {
			return payment_code != 100;
		}
	}

	/**
	 * A payment agent (5 WeChat, 6 Alipay, 8 balance, 9 Bestpay, 100 pay on delivery).
	 */
	public static class Payagent extends BaseModel {
		private static final long serialVersionUID = 1L;

		public int payment_code;
		public String payment_name;
		public String agent_name;
		public String title;

		public boolean payOnLine() {
			return payment_code != 100;
		}

		/**
		 * Reads a bare JSON list (the "result" text of a reply); null when unparsable.
		 */
		public static List<Payagent> fromJson(String json) {
			try {
				return new Gson().fromJson(json, new TypeToken<List<Payagent>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
