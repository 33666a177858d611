package cn.draratra.buyer.presenter.impl;

import android.content.Context;

import cn.draratra.buyer.bean.CartCoupon;
import cn.draratra.buyer.callback.ResultCallback;
import cn.draratra.buyer.presenter.CouponContract;
import cn.draratra.buyer.api.CouponApi;
import cn.draratra.buyer.view.CouponView;

/**
 * Loads coupon lists for three checkout situations. Each load reads its inputs from CouponView
 * getters, shows progress, and calls CouponApi with an action name. Cart and order coupons use
 * "getCoupons"; vas coupons use "getVasCoupons". All three use the same callback shape. Every
 * outcome dismisses progress first. Success goes to getCouponsSucc with a CartCoupon, and both
 * error and exception go to getCouponsError, so the view cannot tell the two failure kinds apart.
 */
public class CouponPresenterImpl implements CouponContract {

    private CouponView view;
    private CouponApi couponApi;
    private Context context;

    public CouponPresenterImpl(CouponView couponView, Context context) {
        this.view = couponView;
        this.context = context;
        // CouponApi receives the Context, and the presenter keeps one instance for all three
        // loads.
        couponApi = new CouponApi(this.context);
    }

    @Override
    public void loadCartCoupons() {
        // Inputs are read from the view when the method is called, so the view must already hold
        // the current cart, pay type and selection.
        String carts = view.getCarts();
        String pay_type = view.getPay_type();
        String selected_sn = view.getSelected_sn();

        // Progress is shown before the request, and each of the three callbacks dismisses it
        // before updating the view.
        view.showPrgoress("",false,null);
        // The cart variant sends the cart list, pay type and the currently selected coupon number.
        couponApi.loadCartCoupons("getCoupons",carts, pay_type, selected_sn, new ResultCallback<CartCoupon>() {
            @Override
            public void onSuccess(CartCoupon cartCoupon) {
                view.dissmissProgress();
                view.getCouponsSucc(cartCoupon);
            }

            @Override
            public void onError(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }
        });
    }

    @Override
    public void loadOrderCoupons() {
        String order_id = view.getOrder_id();
        String selected_sn = view.getSelected_sn();
        view.showPrgoress("",false,null);
        // The order variant uses loadFaceCoupons and sends only the order id and the selected
        // number, with no pay type.
        couponApi.loadFaceCoupons("getCoupons",order_id, selected_sn, new ResultCallback<CartCoupon>() {
            @Override
            public void onSuccess(CartCoupon cartCoupon) {
                view.dissmissProgress();
                view.getCouponsSucc(cartCoupon);
            }

            @Override
            public void onError(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }
        });
    }

    @Override
    public void loadVasCoupons() {
        String order_id = view.getOrder_id();
        String selected_sn = view.getSelected_sn();
        String pay_type = view.getPay_type();
        String price= view.getPrice();
        view.showPrgoress("",false,null);
        // The vas variant adds pay type and price to the order id and selection, and uses its own
        // action name.
        couponApi.loadVasCoupons("getVasCoupons",order_id, selected_sn, pay_type, price, new ResultCallback<CartCoupon>() {
            @Override
            public void onSuccess(CartCoupon cartCoupon) {
                view.dissmissProgress();
                view.getCouponsSucc(cartCoupon);
            }

            @Override
            public void onError(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }

            @Override
            public void onException(String message) {
                view.dissmissProgress();
                view.getCouponsError(message);
            }
        });
    }
}
