package cn.draratra.buyer.view;

import android.content.DialogInterface;

import cn.draratra.buyer.bean.CartCoupon;

/**
 * A coupon picker as CouponPresenterImpl drives it: it names what to ask for and shows the answer.
 */
public interface CouponView {

    String getCarts();

    String getPay_type();

    String getSelected_sn();

    String getOrder_id();

    String getPrice();

    void showPrgoress(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener);

    void dissmissProgress();

    void getCouponsSucc(CartCoupon cartCoupon);

    void getCouponsError(String msg);
}
