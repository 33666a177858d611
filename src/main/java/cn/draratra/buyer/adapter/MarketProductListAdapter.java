/*
 * Renders market product rows: selling price, struck-through reference price, image, in-cart count
 * and stock state. Button taps are passed on to an external edit listener. For every row, getView
 * reads the cart of the current store through ShoppingCartHelper. It tags bt_add and tv_count with
 * either the cart copy or the list product, and onClick hands that tagged Product plus the store
 * to ProductEditButtonClickListener. Rows that cannot be bought get a listener that only shows a
 * toast. The store starts as the default store and can be replaced through setStore or
 * setStoreAndProducts.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.List;

public class MarketProductListAdapter extends ArrayListAdapter<Product> implements View.OnClickListener {
    private ShoppingCartHelper cartHelper = null;
    private BQStore store;
    private UmengHelper umengHelper;
    private ProductListAdapter.ProductEditButtonClickListener editButtonListener = null;
    /**
     * Selects whether getView shows cuxiao_price or price as the selling price.
     */
    private boolean useCuxiaoPrice = false;
    private int imageSize = 0;

    public MarketProductListAdapter(Context context) {
        super(context);
        cartHelper = new ShoppingCartHelper(context);
        umengHelper = new UmengHelper(context);
        store = BQStoreHelper.getDefaultStore(context);
        // Image edge in pixels is 148 scaled by DensityUtil.scaleBy720; for example, a factor of
        // 1.5 gives 222.
        imageSize = (int) (148 * DensityUtil.scaleBy720);
    }

    public void setUseCuxiaoPrice(boolean userCuxiaoPrice) {
        this.useCuxiaoPrice = userCuxiaoPrice;
    }

    public void setStoreAndProducts(BQStore store, List<Product> products) {
        // The store is assigned before the items, so later cart lookups in getView use the new
        // store.
        this.store = store;
        setItems2(products);
    }

    public void setStore(BQStore store) {
        this.store = store;
    }

    public ProductListAdapter.ProductEditButtonClickListener getEditButtonListener() {
        return editButtonListener;
    }

    public void setEditButtonListener(ProductListAdapter.ProductEditButtonClickListener editButtonListener) {
        this.editButtonListener = editButtonListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created only when a row is inflated and is kept as the view's tag. Recycled
        // rows reuse it, so every field below must be set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_product_market, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Product product = getItem(position);
        Object price = useCuxiaoPrice ? product.cuxiao_price : product.price;
        String pattern = context.getResources().getString(R.string.textview_price, price);
        holder.tv_mallprice.setText(Html.fromHtml(pattern));
        holder.tv_name.setText(product.goods_name);
        // The reference price falls back to the selling price when shichang is 0; for example,
        // shichang 0 and price 12.5 shows "￥12.5".
        holder.tv_originalprice.setText("￥" + (product.shichang == 0 ? price : product.shichang));
        // Replaces the paint flags with strike-through plus anti-aliasing, so any other flags on
        // that paint are dropped.
        holder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        String image = product.default_image;
        BQImageLoader.loadImageWithSize(context, image, holder.iv_icon, R.drawable.bg_holder_fang, imageSize);
        // Stock must be above zero and strictly above the product's quantity; for example, stock 3
        // with quantity 3 gives false. On a not-in-cart row this uses the quantity from before it
        // is reset to 0 below.
        boolean canBuy = (product.stock > product.quantity && product.stock > 0);
        // A cart entry is matched by goods_id and act_id within the current store.
        Product cartProduct = cartHelper.findProduct(store, product.goods_id, product.act_id);
        if (cartProduct != null) {
            // A cart entry with quantity below 1 is removed from the cart during rendering. The
            // row is then shown as not in cart and tagged with the list product.
            if (cartProduct.quantity < 1) {
                cartHelper.removeProduct(store, cartProduct);
                holder.tv_count.setText("");
                holder.tv_count.setVisibility(View.INVISIBLE);
                holder.bt_add.setTag(product);
                holder.tv_count.setTag(product);
            } else {
                holder.tv_count.setText(cartProduct.quantity + "");
                holder.bt_add.setTag(cartProduct);
                holder.tv_count.setTag(cartProduct);
                holder.tv_count.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_count.setText("");
            // Mutates the list item itself, so a product that left the cart shows quantity 0 from
            // now on.
            product.quantity = 0;
            holder.bt_add.setTag(product);
            holder.tv_count.setTag(product);
            holder.tv_count.setVisibility(View.INVISIBLE);
        }
        // Only a stock of exactly 0 shows flag2 and blocks buying. Negative stock is already
        // blocked by the check above but keeps flag2 hidden.
        if (product.stock == 0) {
            holder.flag2.setVisibility(View.VISIBLE);
            canBuy=false;
        } else {
            holder.flag2.setVisibility(View.GONE);
        }
        // Both branches set the listener and icon, because a recycled row may carry the other
        // state.
        if(canBuy) {
            holder.bt_add.setOnClickListener(this);
            holder.icon_add.setImageResource(R.drawable.ic_goods_add);
        }else{
            holder.bt_add.setOnClickListener(outOfStockListener);
            holder.icon_add.setImageResource(R.drawable.icon_increase_grew);
        }
        holder.tv_name.setTag(product);

        // The promotion tag needs both isPromotion and a nonzero resource from getTagResByType.
        // INVISIBLE keeps the flag's space in the layout.
        if(product.isPromotion() && product.getTagResByType() != 0) {
            holder.flag.setImageResource(product.getTagResByType());
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            holder.flag.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Attached instead of the adapter to rows where canBuy is false, so taps there never reach the
     * edit listener.
     */
    private View.OnClickListener outOfStockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtil.show(context, "库存不足");
        }
    };

    static class ViewHolder {
        @InjectView(R.id.tv_name) TextView tv_name;
        @InjectView(R.id.tv_originalprice) TextView tv_originalprice;
        @InjectView(R.id.tv_mallprice) TextView tv_mallprice;
        @InjectView(R.id.iv_icon) ImageView iv_icon;
        @InjectView(R.id.bt_add) View bt_add;
        @InjectView(R.id.tv_count) TextView tv_count;
        @InjectView(R.id.flag) ImageView flag;
        @InjectView(R.id.icon_add) ImageView icon_add;
        @InjectView(R.id.flag2) View flag2;
        public ViewHolder(View view) {
            // Fills the annotated fields from the row view by resource id.
            ButterKnife.inject(this, view);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag is the Product set in getView: the cart copy when the item is in the cart,
        // otherwise the list product. Untagged views are ignored.
        Product product = (Product) v.getTag();
        if (product == null) {
            return;
        }
        // Nothing happens when BQApplication.canOperate returns false. Otherwise the view id picks
        // the callback, and each callback is skipped while no listener is set.
        if (BQApplication.canOperate(context)) {
            switch (v.getId()) {
                case R.id.bt_add:
                    if (editButtonListener != null)
                        editButtonListener.onAddClick(store, product);
                    break;
                case R.id.tv_count:
                    if (editButtonListener != null)
                        editButtonListener.onCountClick(store, product);
                    break;
                case R.id.iv_delete:
                    if (editButtonListener != null)
                        editButtonListener.onDeleteClick(store, product);
                    break;
                case R.id.bt_reduce:
                    if (editButtonListener != null)
                        editButtonListener.onReduceClick(store, product);
                    break;
                default:
                    break;
            }
        }
    }
}
