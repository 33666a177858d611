package cn.draratra.buyer.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.draratra.buyer.util.TimeUtils;

import com.google.gson.Gson;

/**
 * A placed fold order: the orders of several stores paid together.
 */
public class FoldOrderDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String order_fd;
	/** Status text. */
	public String title;
	public String consignee;
	public String phone_mob;
	public String region_name;
	public String address;
	public float goods_amount;
	public float shipping_fee;
	public float discount;
	public float credit_discount;
	public float order_amount;
	public String payment_name;
	/** Creation time, seconds since 1970. */
	public long add_time;
	/** The goods per store; shipping_type holds the method chosen for the store. */
	public List<FoldOrder.CartsGoods> orders_goods;

	public String getCreateTime() {
		return TimeUtils.formatDate(new Date(add_time * 1000L), TimeUtils.DATETIME_DASH_FORMAT);
	}

	/**
	 * The distinct shipping method names of the stores, joined with "+".
	 */
	public String getShippingNames() {
		List<String> names = new ArrayList<String>();
		if (orders_goods != null) {
			for (FoldOrder.CartsGoods cart : orders_goods) {
				if (cart.shipping_type != null) {
					for (PayOrder.ShippingMethod method : cart.shipping_type) {
						if (!names.contains(method.shipping_name)) {
							names.add(method.shipping_name);
						}
					}
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (sb.length() > 0) {
				sb.append("+");
			}
			sb.append(name);
		}
		return sb.toString();
	}

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static FoldOrderDetail parse(String json) {
		try {
			return new Gson().fromJson(json, FoldOrderDetail.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
