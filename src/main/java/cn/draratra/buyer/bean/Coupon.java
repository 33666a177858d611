package cn.draratra.buyer.bean;

import java.util.Date;

import cn.draratra.buyer.util.TimeUtils;

/**
 * A coupon offered when settling an order.
 */
public class Coupon extends BaseCoupon {
	private static final long serialVersionUID = 1L;

	/** Stores the coupon can be used in; empty = every store. */
	public int[] store_ids;
	/** Chosen in the coupon list. */
	public boolean selected;

	public float getValue() {
		try {
			return Float.parseFloat(coupon_value);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getEndTimeV2() {
		return getEndTime();
	}

	/**
	 * The validity as "start至end".
	 */
	public String getTime() {
		return TimeUtils.formatDate(new Date(start_time * 1000L), TimeUtils.DATE_DASH_FORMAT) + "至"
				+ getEndTime();
	}
}
