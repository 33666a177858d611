/*
 * Looks up the widgets of an order-detail screen once from a given root view and keeps them in
 * public fields, so screen code can read and fill them without repeating findViewById searches.
 * All lookups happen in the constructor. The holder keeps no other state, and it sets no text,
 * visibility or listeners itself. A field stays null if its id is absent from the inflated layout,
 * so callers should touch only the fields that the layout provides.
 */
package cn.draratra.buyer.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;

public class ActivityOrderViewHolder {
    public TextView addressView;
    public TextView userView;
    public TextView titleRightView;
    public TextView ordersCodeView;
    public TextView orderIdView;
    public TextView orderIdLabelView;
    public TextView timeView;
    public TextView statusView;
    public TextView phoneView;
    public TextView couponView;
    public TextView creditDiscountView;
    public TextView payTypeView;
    public TextView goodsPriceView;
    public TextView orderAmountView;
    public TextView shippingFeeView;
    public TextView sellerNameView;
    public TextView shipView;
    public TextView deliveryTimeView;
    public ImageView rightImage;
    public LinearLayout productsLayout;
    public ListView goodsListView;
    /**
     * orderCodeView, toPayButton, cancelButton, sureButton, returnButton and ordersnReturnLayout
     * are typed as plain View, so any widget class can back these ids without a cast.
     */
    public View orderCodeView;
    public View toPayButton;
    public View cancelButton;
    public View sureButton;
    public View returnButton;
    public TextView ordersnReturnView;
    public View ordersnReturnLayout;

    /**
     * Expects the inflated root of the order layout, because each lookup searches only that
     * subtree. A cast throws ClassCastException if a layout binds an id to a widget type other
     * than the one its field declares.
     */
    public ActivityOrderViewHolder(View view) {
        addressView = (TextView) view.findViewById(R.id.tv_addr);
        userView = (TextView) view.findViewById(R.id.tv_user);
        titleRightView = (TextView) view.findViewById(R.id.title_right);
        orderIdLabelView = (TextView) view.findViewById(R.id.tv_orderid_label);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        statusView = (TextView) view.findViewById(R.id.tv_status);
        phoneView = (TextView) view.findViewById(R.id.tv_phone);
        couponView = (TextView) view.findViewById(R.id.tv_coupon);
        creditDiscountView = (TextView) view.findViewById(R.id.tv_credit_discount);
        payTypeView = (TextView) view.findViewById(R.id.tv_paytype);
        orderIdView = (TextView) view.findViewById(R.id.tv_orderid);
        goodsPriceView = (TextView) view.findViewById(R.id.tv_goodsprice);
        orderAmountView = (TextView) view.findViewById(R.id.tv_order_amount);
        shippingFeeView = (TextView) view.findViewById(R.id.tv_shipping_fee);
        orderAmountView = (TextView) view.findViewById(R.id.tv_order_amount);
        sellerNameView = (TextView) view.findViewById(R.id.tv_sellername);
        shipView = (TextView) view.findViewById(R.id.tv_ship);
        ordersCodeView = (TextView) view.findViewById(R.id.tv_orderscode);
        deliveryTimeView = (TextView) view.findViewById(R.id.tv_deliverytime);
        // rightImage is cast to ImageView even though its id is bt_right, so the layout must
        // declare that id on an ImageView or a subclass of it.
        rightImage = (ImageView) view.findViewById(R.id.bt_right);
        productsLayout = (LinearLayout) view.findViewById(R.id.v_products);
        cancelButton = view.findViewById(R.id.bt_cancel);
        toPayButton = view.findViewById(R.id.bt_topay);
        goodsListView = (ListView) view.findViewById(R.id.listview_goods);
        sureButton = view.findViewById(R.id.bt_sure);
        orderCodeView = view.findViewById(R.id.v_order_scode);
        returnButton = view.findViewById(R.id.bt_return);
        ordersnReturnLayout = view.findViewById(R.id.llyt_ordersn_return);
        ordersnReturnView = (TextView) view.findViewById(R.id.tv_ordersn_return);
    }
}
