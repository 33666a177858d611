/*
 * Looks up the views of the checkout layout once, in the constructor, and exposes them as public
 * fields for the screen code to fill. Several field names differ from their resource ids, so this
 * constructor is where to trace which view a field holds.
 */
package cn.draratra.buyer.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.AutoWidthViewGroup;

/**
 * Views of the single-store checkout (layout a_payorder).
 */
public class PayOrderHolder extends BaseViewHolder {
    public ScrollView scrollView;
    public TextView tvStoreName;
    public TextView tvServiceTime;
    public View vNoAddress;
    public View vAddress;
    public TextView tvConsignee;
    public TextView tvPhone;
    public TextView tvAddress;
    public ViewGroup v_products;
    public AutoWidthViewGroup vShipMethods;
    public AutoWidthViewGroup vPayTypes;
    public View vDeliveryTime;
    public TextView tvDeliveryTime;
    public TextView tvCouponHint;
    public TextView tvCouponUsed;
    public View vCredit;
    public TextView tvCreditAccount;
    public TextView tvCreditDesc;
    public ImageView ivCreditSwitch;
    public EditText etRemark;
    public TextView tvTotalAmount;
    public TextView tvShippingFee;
    public TextView tvCouponDiscount;
    public TextView tvPayable;

    public PayOrderHolder(View view) {
        super(view);
        scrollView = (ScrollView) findView(R.id.scrollview);
        tvStoreName = (TextView) findView(R.id.tv_storename);
        tvServiceTime = (TextView) findView(R.id.tv_servicetime);
        // vNoAddress is the v_addrerror view and vAddress the v_selectaddr view.
        vNoAddress = findView(R.id.v_addrerror);
        vAddress = findView(R.id.v_selectaddr);
        tvConsignee = (TextView) findView(R.id.tv_name);
        tvPhone = (TextView) findView(R.id.tv_phone);
        tvAddress = (TextView) findView(R.id.tv_detail);
        // Typed only as ViewGroup, so any container type in the layout works for the goods area.
        v_products = (ViewGroup) findView(R.id.v_products);
        // The ship-method and pay-type views are cast to AutoWidthViewGroup; another view type at
        // those ids would throw ClassCastException here, when the holder is built.
        vShipMethods = (AutoWidthViewGroup) findView(R.id.v_shipmethods);
        vPayTypes = (AutoWidthViewGroup) findView(R.id.v_paytypes);
        // vDeliveryTime is the bt_time view, while the time text sits in tv_deliverytime.
        vDeliveryTime = findView(R.id.bt_time);
        tvDeliveryTime = (TextView) findView(R.id.tv_deliverytime);
        tvCouponHint = (TextView) findView(R.id.tv_coupon_hint);
        tvCouponUsed = (TextView) findView(R.id.tv_coupon_used);
        vCredit = findView(R.id.v_credit);
        // The credit fields map to the shell ids: tv_available_shell, tv_shell_des and
        // bt_switch_shell.
        tvCreditAccount = (TextView) findView(R.id.tv_available_shell);
        tvCreditDesc = (TextView) findView(R.id.tv_shell_des);
        ivCreditSwitch = (ImageView) findView(R.id.bt_switch_shell);
        etRemark = (EditText) findView(R.id.et_note);
        // The price fields map to tv_price_amount, tv_price_shipping, tv_price_coupon and
        // tv_payprice.
        tvTotalAmount = (TextView) findView(R.id.tv_price_amount);
        tvShippingFee = (TextView) findView(R.id.tv_price_shipping);
        tvCouponDiscount = (TextView) findView(R.id.tv_price_coupon);
        tvPayable = (TextView) findView(R.id.tv_payprice);
    }
}
