/*
 * Fills grid cells for a product list, each showing name, struck-through market price, mall price,
 * image, the quantity already in the local shopping cart and an add button. getView reuses
 * recycled cells through ViewHolder and asks the cart helper for a matching entry, which decides
 * the count badge and which Product the add button carries as its tag. Stock then decides whether
 * the add button goes to this adapter's onClick or to a shared listener that only shows an
 * out-of-stock toast. onClick reads the Product from the clicked view's tag, rebuilds the store
 * field from that product's store id, and either forwards add or reduce to editListener when the
 * user is logged in or opens the product page. The store field is shared by the setters, by
 * getView's cart removal and by onClick, which overwrites it on every click that carries a
 * product.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import cn.draratra.buyer.core.listener.SimpleProductEditButtonClickListener;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ShoppingCartImgAnimListener;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.List;

/**
 * 商品适配器
 */
public class HotGridAdapter extends ArrayListAdapter<Product> implements View.OnClickListener {

    ShoppingCartImgAnimListener animListener;

    public int rowCount;
    public int columnCount;


    /**
     * Local cart lookup; every constructor creates it, and getView relies on it for each bind.
     */
    private ShoppingCartHelper cartHelper = null;

    /**
     * Receives add and reduce requests; init substitutes SimpleProductEditButtonClickListener when
     * none is given, but the store-taking constructor leaves it null, so onClick then skips cart
     * edits.
     */
    ProductListAdapter.ProductEditButtonClickListener editListener = null;
    private UmengHelper umengHelper;
    /**
     * Store passed to cart removal in getView; set by constructors and setters and replaced by
     * onClick.
     */
    private BQStore store;


    /**
     * The column and row counts are not stored; items stay null until a list is supplied.
     */
    public HotGridAdapter(Context context, int columnCountNumber, int rowCountNumber) {
        super(context);
        init(context, null, null);
    }

    public HotGridAdapter(Context context, List<Product> ps) {
        super(context);
        // init receives this.context, the context already stored by the base constructor.
        init(this.context, ps, null);
    }

    /**
     * Does not call init: keeps the given store instead of the default one and leaves editListener
     * null.
     */
    public HotGridAdapter(Context context, BQStore store, List<Product> ps) {
        super(context);
        this.items = ps;
        cartHelper = new ShoppingCartHelper(context);
        umengHelper = new UmengHelper(context);
        this.store =store;
    }

    public HotGridAdapter(Context context, List<Product> ps, ProductListAdapter.ProductEditButtonClickListener editListener) {
        super(context);
        init(this.context, ps, editListener);
    }

    void init(Context context, List<Product> ps, ProductListAdapter.ProductEditButtonClickListener editListener) {
        this.items = ps;
        cartHelper = new ShoppingCartHelper(context);
        umengHelper = new UmengHelper(context);
        // Uses the default store from the store helper, which the store setters or onClick may
        // later replace.
        this.store = BQStoreHelper.getDefaultStore(this.context);
        this.editListener = editListener == null ? new SimpleProductEditButtonClickListener(this.context, this) : editListener;
    }

    public void setAnimListener(ShoppingCartImgAnimListener animListener) {
        this.animListener = animListener;
    }


    /**
     * Store is set before the list is handed to the base adapter's setItems2.
     */
    public void setStoreAndProducts(BQStore store, List<Product> ps) {
        this.store = store;
        setItems2(ps);
    }
    public void setStore(BQStore store) {
        this.store=store;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Sizes are fixed only when a cell is first inflated; recycled cells keep the sizes
            // they already have.
            convertView = View.inflate(context, R.layout.gridview_item_product, null);
            viewHolder = new ViewHolder(convertView);

            viewHolder.iv_icon.getLayoutParams().width = DensityUtil.getScaled212();
            viewHolder.iv_icon.getLayoutParams().height = DensityUtil.getScaled212();
            viewHolder.v_op.getLayoutParams().width = DensityUtil.getScaled212();
            viewHolder.tv_name.getLayoutParams().width = DensityUtil.getScaled212();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Product grid = getItem(position);
        // Starts true and is cleared by either a full cart or zero stock.
        boolean canAdd = true;

        viewHolder.tv_originalprice.setText("￥" + grid.shichang);
        viewHolder.tv_mallprice.setText("￥" + grid.price);
        viewHolder.tv_name.setText(grid.goods_name);

        // setFlags replaces all paint flags with strike-through plus anti-aliasing.
        viewHolder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The cart entry is matched on store id, goods id and act id together.
        Product product = cartHelper.findProduct(grid.store_id, grid.goods_id, grid.act_id);
        if (product != null) {
            // An entry with quantity below 1 is removed using the adapter's store field, not the
            // product's own store id, and the cell then shows no count.
            if (product.quantity < 1) {
                //删除
                cartHelper.removeProduct(store, product);
                viewHolder.tv_count.setText("");
                viewHolder.tv_count.setVisibility(View.GONE);
                viewHolder.bt_add.setTag(grid);
            } else {
                viewHolder.tv_count.setText("" + product.quantity);
                viewHolder.tv_count.setVisibility(View.VISIBLE);
                // With a real cart entry, the add button carries that entry, so onClick passes the
                // cart's Product rather than the list item.
                viewHolder.bt_add.setTag(product);
            }
            // Example: stock 5 with 5 in the cart disables add; a removed entry with quantity 0
            // still disables add when stock is 0 or below.
            if (grid.stock <= product.quantity) {
                canAdd = false;
            }
        } else {
            viewHolder.tv_count.setText("");
            viewHolder.tv_count.setVisibility(View.GONE);
            // Products not in the cart have their quantity reset to 0 on each bind.
            grid.quantity = 0;
            viewHolder.bt_add.setTag(grid);
        }
        // Zero stock shows the second flag and blocks adding whatever the cart holds.
        if (grid.stock == 0) {
            viewHolder.flag2.setVisibility(View.VISIBLE);
            canAdd = false;
        } else {
            viewHolder.flag2.setVisibility(View.GONE);
        }
        // Listener and icon are set on every bind because a recycled cell may still hold the
        // previous product's state.
        if (canAdd) {
            viewHolder.bt_add.setOnClickListener(this);
            viewHolder.icon_add.setImageResource(R.drawable.ic_goods_add);
        } else {
            viewHolder.bt_add.setOnClickListener(outOfStockListener);
            viewHolder.icon_add.setImageResource(R.drawable.icon_increase_grew);
        }

        // The image gets a new listener bound to this product, while the name uses its tag and
        // this adapter's onClick.
        viewHolder.iv_icon.setOnClickListener(new ProductClick(this, grid));
        viewHolder.tv_name.setTag(grid);
        viewHolder.tv_name.setOnClickListener(this);

        // The promotion flag needs both a promotion and a nonzero resource; INVISIBLE keeps the
        // flag's space in the layout.
        if (grid.isPromotion() && grid.getTagResByType() != 0) {
            viewHolder.flag.setImageResource(grid.getTagResByType());
            viewHolder.flag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flag.setVisibility(View.INVISIBLE);
        }

        String url = grid.default_image;
        BQImageLoader.loadImageWithPlaceholder(context, url, viewHolder.iv_icon, R.drawable.bg_holder_fang);

        return convertView;
    }

    /**
     * One instance is shared by every cell whose add button is disabled.
     */
    private View.OnClickListener outOfStockListener = new OutOfStockClick(this);

    @Override
    public void onClick(View v) {
        // Views reach this method only with a Product tag; an untagged view does nothing.
        Product p = (Product) v.getTag();
        if (p == null) {
            return;
        }
        // Any click carrying a product replaces the shared store with a new one holding only that
        // product's store id.
        store = new BQStore();
        store.store_id = p.store_id;
        switch (v.getId()) {
            case R.id.bt_reduce:
                umengHelper.recordReduceGoods(p);
                // Cart edits need a login and an edit listener; the click is still recorded before
                // this check.
                boolean isLogin = BQApplication.checkLogin(context);
                if (isLogin && editListener != null) {
                    onAddClicked(v);
                    editListener.onReduceClick(store, p);

                }
                break;

            case R.id.bt_add:
                umengHelper.recordAddGoods(p);
                isLogin = BQApplication.checkLogin(context);
                if (isLogin && editListener != null) {
                    onAddClicked(v);
                    editListener.onAddClick(store, p);
                }
                break;
            case R.id.tv_name:
            case R.id.iv_icon:
                // The spec id is turned into a string by concatenation with an empty string.
                ProductActivity.startWithSpec(context, ""+p.spec_id);
                break;

            default:
                break;
        }
    }

    private void onAddClicked(View v) {
    }

    /**
     * Fields are bound from the inflated cell when the holder is constructed.
     */
    static class ViewHolder {
        @InjectView(R.id.tv_name)
        TextView tv_name;
        @InjectView(R.id.tv_originalprice)
        TextView tv_originalprice;
        @InjectView(R.id.tv_mallprice)
        TextView tv_mallprice;
        @InjectView(R.id.iv_icon)
        ImageView iv_icon;

        @InjectView(R.id.bt_add)
        View bt_add;
        @InjectView(R.id.tv_count)
        TextView tv_count;

        @InjectView(R.id.v_op)
        View v_op;
        @InjectView(R.id.flag)
        ImageView flag;
        @InjectView(R.id.icon_add)
        ImageView icon_add;
        @InjectView(R.id.flag2)
        ImageView flag2;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Keeps the product from the bind that created it, so a recycled cell's image opens the
     * product of its latest bind.
     */
    static class ProductClick implements View.OnClickListener {
        final HotGridAdapter adapter;
        final Product grid;

        ProductClick(HotGridAdapter adapter, Product grid) {
            this.adapter = adapter;
            this.grid = grid;
        }

        @Override
        public void onClick(View v) {
            ProductActivity.startWithSpec(this.adapter.context, "" + this.grid.spec_id);
        }
    }

    /**
     * Shows the out-of-stock toast on the adapter's context and changes nothing else.
     */
    static class OutOfStockClick implements View.OnClickListener {
        final HotGridAdapter adapter;

        OutOfStockClick(HotGridAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            ToastUtil.show(this.adapter.context, "库存不足");
        }
    }
}
