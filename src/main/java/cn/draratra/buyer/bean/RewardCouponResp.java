package cn.draratra.buyer.bean;

import java.util.Map;

import com.google.gson.Gson;

/**
 * A coupon offered as a reward for an order or a share.
 */
public class RewardCouponResp extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** Number of coupons offered; 0 = none. */
	public int coupon_cnt;
	/** The coupon offered, e.g. "coupon_name". */
	public Map<String, String> coupon;

	/**
	 * Reads the "result" text of a reply; null when unparsable.
	 */
	public static RewardCouponResp parse(String json) {
		try {
			return new Gson().fromJson(json, RewardCouponResp.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
