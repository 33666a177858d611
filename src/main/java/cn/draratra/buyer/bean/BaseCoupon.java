package cn.draratra.buyer.bean;

import java.util.Date;
import java.util.Locale;

import cn.draratra.buyer.util.TimeUtils;

/**
 * A coupon (red packet) of the user.
 */
public class BaseCoupon extends BaseModel {
	private static final long serialVersionUID = 1L;

	public String coupon_sn;
	/** Value in yuan, e.g. "10.00". */
	public String coupon_value;
	/** Least order amount the coupon needs, e.g. "50.00". */
	public String min_amount;
	public String remark;
	public String rule_desc;
	/** 0 = not activated, 1 = can be used, 2 = used. */
	public int status;
	/** Validity, seconds since 1970. */
	public long start_time;
	public long end_time;

	public int getStatus() {
		return status;
	}

	public boolean isActive() {
		return status == 1;
	}

	public boolean isOutOfDate() {
		return end_time * 1000L < System.currentTimeMillis();
	}

	public String getStringValue() {
		return coupon_value;
	}

	/**
	 * The least order amount with two decimals, e.g. "50.00"; "0.00" when there is none.
	 */
	public String getMinCount() {
		float amount = 0;
		try {
			amount = Float.parseFloat(min_amount);
		} catch (Exception e) {
			// no least amount
		}
		return String.format(Locale.US, "%.2f", amount);
	}

	public String getEndTime() {
		return TimeUtils.formatDate(new Date(end_time * 1000L), TimeUtils.DATE_DASH_FORMAT);
	}
}
