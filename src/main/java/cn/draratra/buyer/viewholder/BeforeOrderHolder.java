/*
 * Holds the widgets of a checkout form and renders its product list; the form shows address, pay
 * type, products, prices, shipping, coupon and a note field. The constructor has Butter Knife fill
 * the annotated public fields from the given view. showProducts rebuilds the product container
 * around a fresh ProductsView2.
 */
package cn.draratra.buyer.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.view.ProductsView2;

import java.util.List;

public class BeforeOrderHolder {
    /**
     * Each annotation's id must match the lookup in BeforeOrderHolder$$ViewInjector, which assigns
     * these public fields directly.
     */
    @InjectView(R.id.tv_paytype)
    public TextView tv_paytype;
    @InjectView(R.id.root)
    public View root;
    @InjectView(R.id.v_addrerror)
    public View v_addrerror;
    @InjectView(R.id.v_selectaddr)
    public View v_selectaddr;
    @InjectView(R.id.tv_name)
    public TextView tv_addr_name;
    @InjectView(R.id.tv_phone)
    public TextView tv_addr_phone;
    @InjectView(R.id.tv_detail)
    public TextView tv_addr_detail;
    @InjectView(R.id.v_products)
    public LinearLayout v_products;
    @InjectView(R.id.tv_available_shell)
    public TextView tv_available_shell;
    @InjectView(R.id.tv_shell_des)
    public TextView tv_shell_des;
    @InjectView(R.id.bt_switch_shell)
    public ImageView bt_switch_shell;
    @InjectView(R.id.tv_price_amount)
    public TextView tv_price_amount;
    @InjectView(R.id.tv_price_credits)
    public TextView tv_price_credits;
    @InjectView(R.id.tv_payprice)
    public TextView tv_payprice;
    @InjectView(R.id.tv_shippings)
    public TextView tv_shippings;
    @InjectView(R.id.tv_coupon)
    public TextView tv_coupon;
    @InjectView(R.id.tv_price_shipping)
    public TextView tv_price_shipping;
    @InjectView(R.id.tv_price_coupon)
    public TextView tv_price_coupon;
    @InjectView(R.id.et_note)
    public EditText et_note;

    /**
     * After this call every annotated field refers to a view in the given layout; if an id is
     * missing, injection throws instead of leaving the field null.
     */
    public BeforeOrderHolder(View view) {
        ButterKnife.inject(this, view);
    }

    /**
     * Clears earlier children first, so repeated calls replace the product view rather than
     * stacking a new one under the old. The new view is attached to the container before
     * setProducts receives ps.
     */
    public void showProducts(Context context, List<Product> ps) {
        v_products.removeAllViews();
        ProductsView2 pv = new ProductsView2(context);
        v_products.addView(pv);
        pv.setProducts(ps);
    }
}
