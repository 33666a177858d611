/*
 * Loads coupons for three contexts: vas, cart and order.
 */
package cn.draratra.buyer.presenter;

public interface CouponContract {
    void loadVasCoupons();
    void loadCartCoupons();
    void loadOrderCoupons();
}
