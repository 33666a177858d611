package cn.draratra.buyer.bean;

import java.util.List;

/**
 * The coupons of a cart: those that can be used and those that cannot.
 */
public class CartCoupon extends BaseModel {
	private static final long serialVersionUID = 1L;

	public int effectiveCount;
	public List<Coupon> effectiveCoupons;
	public List<Coupon> disabledCoupons;

	public boolean hasCoupon() {
		return (effectiveCoupons != null && !effectiveCoupons.isEmpty())
				|| (disabledCoupons != null && !disabledCoupons.isEmpty());
	}
}
