/*
 * Lists the goods of an order grouped by store, one list row per store. Each row shows the store's
 * name above a nested LinearLayout that gets one inflated sub-row per product. Because the list
 * view hands back old rows for reuse, that nested layout is emptied before it is filled again.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.FoldOrder;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.NumberUtil;

import java.util.List;

/**
 * The goods of an order, a row per store: the store's name, then each of its goods with
 * quantity and price.
 */
public class ShoppingcartInfoAdapter extends ArrayListAdapter<FoldOrder.CartsGoods> {

    public ShoppingcartInfoAdapter(Context context, List<FoldOrder.CartsGoods> carts) {
        super(context);
        // The caller's list is kept by reference, not copied, so later changes to it reach this
        // adapter.
        this.items = carts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cartinfo_widgets, null);
        }
        FoldOrder.CartsGoods cart = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_cartinfo_store)).setText(cart.getStore_alias());
        LinearLayout goodsLayout = (LinearLayout) convertView.findViewById(R.id.v_cartinfo_goods);
        // A reused row still holds the goods of the store it showed before; without this they
        // would stay and these would be added after them.
        goodsLayout.removeAllViews();
        // A store whose goods list is null shows only its name.
        if (cart.goods != null) {
            for (Product product : cart.goods) {
                // Each product gets a fresh sub-row; the quantity gets an "x" prefix, so 3 shows
                // as "x3", and the price goes through NumberUtil.formatPrice.
                View row = View.inflate(context, R.layout.item_cartinfo_goods_widgets, null);
                ((TextView) row.findViewById(R.id.tv_cartinfo_name)).setText(product.goods_name);
                ((TextView) row.findViewById(R.id.tv_cartinfo_quantity)).setText("x" + product.quantity);
                ((TextView) row.findViewById(R.id.tv_cartinfo_price)).setText(NumberUtil.formatPrice(context, product.getPrice()));
                goodsLayout.addView(row);
            }
        }
        return convertView;
    }
}
