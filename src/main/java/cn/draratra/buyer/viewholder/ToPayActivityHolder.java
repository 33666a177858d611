/*
 * Binds the order detail views by id once, in the constructor, into public fields. setProducts
 * refills the goods area with a single ProductsView2 row.
 */
package cn.draratra.buyer.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.view.ProductsView2;

import java.util.List;

/**
 * Views of the fold-order detail (layout a_ordertopay).
 */
public class ToPayActivityHolder extends BaseViewHolder {
    public TextView tv_status;
    public TextView tv_orderid;
    public TextView tv_time;
    public TextView tv_addr_name;
    public TextView tv_addr_phone;
    public TextView tv_addr_detail;
    public LinearLayout v_products;
    public TextView tv_shippings;
    public TextView tv_paytype;
    public TextView tv_price_amount;
    public TextView tv_price_shipping;
    public TextView tv_price_coupon;
    public TextView tv_price_credits;
    public TextView tv_price_total;

    public ToPayActivityHolder(View view) {
        super(view);
        tv_status = (TextView) findView(R.id.tv_status);
        tv_orderid = (TextView) findView(R.id.tv_orderid);
        tv_time = (TextView) findView(R.id.tv_time);
        // The address fields use the ids tv_name, tv_phone and tv_detail, the same ids
        // PayOrderHolder reads for its consignee views.
        tv_addr_name = (TextView) findView(R.id.tv_name);
        tv_addr_phone = (TextView) findView(R.id.tv_phone);
        tv_addr_detail = (TextView) findView(R.id.tv_detail);
        // Here v_products must be a LinearLayout for the cast, unlike the ViewGroup field in
        // PayOrderHolder.
        v_products = (LinearLayout) findView(R.id.v_products);
        tv_shippings = (TextView) findView(R.id.tv_shippings);
        tv_paytype = (TextView) findView(R.id.tv_paytype);
        tv_price_amount = (TextView) findView(R.id.tv_price_amount);
        tv_price_shipping = (TextView) findView(R.id.tv_price_shipping);
        tv_price_coupon = (TextView) findView(R.id.tv_price_coupon);
        tv_price_credits = (TextView) findView(R.id.tv_price_credits);
        tv_price_total = (TextView) findView(R.id.tv_price_total);
    }

    /**
     * Replaces the goods shown, as BeforeOrderHolder.showProducts does.
     */
    public void setProducts(Context context, List<Product> ps) {
        // Removing any earlier row means repeated calls keep one row rather than stacking new
        // ones.
        v_products.removeAllViews();
        ProductsView2 pv = new ProductsView2(context);
        // The row is attached before it is filled; a null list still gets a row that reads 共0件.
        v_products.addView(pv);
        pv.setProducts(ps);
    }
}
