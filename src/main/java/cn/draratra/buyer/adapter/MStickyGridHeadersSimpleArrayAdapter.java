/*
 * Fills a sticky-header grid with product cells that show name, struck-through market price, mall
 * price, image, cart quantity and an add button. getView reuses cells through ViewHolder, reads
 * the local cart to set the count badge and the add button's Product tag, disables adding on a
 * full cart or zero stock, and shows a left or right spacer by position parity. The header side
 * always reports two sections: the first holds no items, the second holds every product, and each
 * header view comes from the array given to setItemViews. onClick takes the Product from the
 * clicked view's tag, replaces the shared store with that product's store id, and forwards add or
 * reduce to editListener only when logged in, or opens the product page.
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

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.List;

/**

 * 商品适配器
 */
public class MStickyGridHeadersSimpleArrayAdapter extends ArrayListAdapter<Product> implements View.OnClickListener, StickyGridHeadersBaseAdapter {

    ShoppingCartImgAnimListener animListener;

    public int rowCount;
    public int columnCount;


    /**
     * Local cart lookup, created by every constructor and queried on each bind.
     */
    private ShoppingCartHelper cartHelper = null;

    /**
     * Target for add and reduce requests; init defaults it to
     * SimpleProductEditButtonClickListener, but the store-taking constructor leaves it null and
     * onClick then skips cart edits.
     */
    ProductListAdapter.ProductEditButtonClickListener editListener = null;
    private UmengHelper umengHelper;
    /**
     * Store used for cart removal in getView; replaced by the setters and by onClick.
     */
    private BQStore store;
    /**
     * Header views indexed by section; with two sections it needs entries at index 0 and 1.
     */
    private View[] itemViews;


    /**
     * Starts with no list; items stay null until setStoreAndProducts supplies one.
     */
    public MStickyGridHeadersSimpleArrayAdapter(Context context) {
        super(context);
        init(context, null, null);
    }

    public MStickyGridHeadersSimpleArrayAdapter(Context context, List<Product> ps) {
        super(context);
        init(this.context, ps, null);
    }

    /**
     * Skips init, so the given store is kept and editListener stays null.
     */
    public MStickyGridHeadersSimpleArrayAdapter(Context context, BQStore store, List<Product> ps) {
        super(context);
        this.items = ps;
        cartHelper = new ShoppingCartHelper(context);
        umengHelper = new UmengHelper(context);
        this.store =store;
    }

    public MStickyGridHeadersSimpleArrayAdapter(Context context, List<Product> ps, ProductListAdapter.ProductEditButtonClickListener editListener) {
        super(context);
        init(this.context, ps, editListener);
    }

    void init(Context context, List<Product> ps, ProductListAdapter.ProductEditButtonClickListener editListener) {
        this.items = ps;
        cartHelper = new ShoppingCartHelper(context);
        umengHelper = new UmengHelper(context);
        // Default store from the store helper, which may later be replaced.
        this.store = BQStoreHelper.getDefaultStore(this.context);
        this.editListener = editListener == null ? new SimpleProductEditButtonClickListener(this.context, this) : editListener;
    }

    public void setAnimListener(ShoppingCartImgAnimListener animListener) {
        this.animListener = animListener;
    }

    /**
     * Notifies the grid so the new header views are requested again.
     */
    public void setItemViews(View[] itemViews) {
        this.itemViews = itemViews;
        notifyDataSetChanged();
    }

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
            convertView = View.inflate(context, R.layout.gridview_item_productn2, null);
            viewHolder = new ViewHolder(convertView);

            // Sizes are applied only on first inflation; recycled cells keep them.
            viewHolder.iv_icon.getLayoutParams().width = DensityUtil.getScaled262();
            viewHolder.iv_icon.getLayoutParams().height = DensityUtil.getScaled262();
            viewHolder.v_op.getLayoutParams().width = DensityUtil.getScaled262();
            viewHolder.tv_name.getLayoutParams().width = DensityUtil.getScaled262();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Product grid = getItem(position);
        boolean canAdd = true;

        viewHolder.tv_originalprice.setText("￥" + grid.shichang);
        viewHolder.tv_mallprice.setText("￥" + grid.price);
        viewHolder.tv_name.setText(grid.goods_name);

        // setFlags replaces all paint flags with strike-through plus anti-aliasing.
        viewHolder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Cart entries are matched on store id, goods id and act id together.
        Product product = cartHelper.findProduct(grid.store_id, grid.goods_id, grid.act_id);
        if (product != null) {
            // An entry below 1 is removed using the adapter's store field rather than the
            // product's store id.
            if (product.quantity < 1) {
                //删除
                cartHelper.removeProduct(store, product);
                viewHolder.tv_count.setText("");
                viewHolder.tv_count.setVisibility(View.GONE);
                viewHolder.bt_add.setTag(grid);
            } else {
                viewHolder.tv_count.setText("" + product.quantity);
                viewHolder.tv_count.setVisibility(View.VISIBLE);
                // A real cart entry becomes the add button's tag, so onClick passes that entry
                // instead of the list item.
                viewHolder.bt_add.setTag(product);
            }
            // Example: stock 3 and 3 in the cart disables add, with the grey icon and the
            // out-of-stock listener.
            if (grid.stock <= product.quantity) {
                canAdd = false;
            }
        } else {
            viewHolder.tv_count.setText("");
            viewHolder.tv_count.setVisibility(View.GONE);
            // Products not in the cart have their quantity reset to 0 each bind.
            grid.quantity = 0;
            viewHolder.bt_add.setTag(grid);
        }
        // Zero stock shows the second flag and disables adding whatever the cart holds.
        if (grid.stock == 0) {
            viewHolder.flag2.setVisibility(View.VISIBLE);
            canAdd = false;
        } else {
            viewHolder.flag2.setVisibility(View.GONE);
        }
        // Both branches set listener and icon, so a recycled cell never keeps the previous
        // product's state.
        if (canAdd) {
            viewHolder.bt_add.setOnClickListener(this);
            viewHolder.icon_add.setImageResource(R.drawable.ic_goods_add);
        } else {
            viewHolder.bt_add.setOnClickListener(outOfStockListener);
            viewHolder.icon_add.setImageResource(R.drawable.icon_increase_grew);
        }

        viewHolder.iv_icon.setOnClickListener(new ProductClick(this, grid));
        viewHolder.tv_name.setTag(grid);
        viewHolder.tv_name.setOnClickListener(this);

        // The promotion flag needs a promotion and a nonzero tag resource; INVISIBLE keeps its
        // space.
        if (grid.isPromotion() && grid.getTagResByType() != 0) {
            viewHolder.flag.setImageResource(grid.getTagResByType());
            viewHolder.flag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.flag.setVisibility(View.INVISIBLE);
        }
        // Even positions such as 0 and 2 show the left spacer; odd positions such as 1 and 3 show
        // the right one.
        if (position % 2 == 0) {
            viewHolder.vleft.setVisibility(View.VISIBLE);
            viewHolder.vright.setVisibility(View.GONE);
        } else {
            viewHolder.vleft.setVisibility(View.GONE);
            viewHolder.vright.setVisibility(View.VISIBLE);
        }

        String url = grid.default_image;
        // Loads the image at the same scaled size the icon was given on inflation.
        BQImageLoader.loadImageWithSize(context, url, viewHolder.iv_icon
                , R.drawable.bg_holder_fang, DensityUtil.getScaled262());

        return convertView;
    }

    /**
     * One shared listener serves every cell whose add button is disabled.
     */
    private View.OnClickListener outOfStockListener = new OutOfStockClick(this);

    @Override
    public void onClick(View v) {
        // Only views carrying a Product tag act; others return at once.
        Product p = (Product) v.getTag();
        if (p == null) {
            return;
        }
        // Each click with a product replaces the shared store with one holding just that product's
        // store id.
        store = new BQStore();
        store.store_id = p.store_id;
        switch (v.getId()) {
            case R.id.bt_reduce:
                umengHelper.recordReduceGoods(p);
                // Cart edits require a login and an edit listener; the click is recorded either
                // way.
                boolean isLogin = BQApplication.checkLogin(context);
                if (isLogin && editListener != null) {
                    editListener.onReduceClick(store, p);

                }
                break;

            case R.id.bt_add:
                umengHelper.recordAddGoods(p);
                isLogin = BQApplication.checkLogin(context);
                if (isLogin && editListener != null) {
                    editListener.onAddClick(store, p);
                }
                break;
            case R.id.tv_name:
            case R.id.iv_icon:
                // The spec id is passed as a string built by concatenation.
                ProductActivity.startWithSpec(context, ""+p.spec_id);
                break;

            default:
                break;
        }
    }

    @Override
    public View getHeaderView(int section, View view, ViewGroup viewGroup) {
        // The recycled header view is ignored; the stored view for the section is returned, or an
        // empty View while none are set.
        return itemViews!=null?itemViews[section]:new View(context);
    }

    @Override
    public int getCountForHeader(int section) {
        // Section 0 counts no items, so every product falls under section 1.
        return section == 1 ? getCount() : 0;
    }

    @Override
    public int getNumHeaders() {
        // Fixed at two, matching the index range used on itemViews.
        return 2;
    }

    /**
     * Fields, including the two side spacers, are bound from the inflated cell when the holder is
     * built.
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
        @InjectView(R.id.vleft)
        View vleft;
        @InjectView(R.id.vright)
        View vright;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holds the product from its bind, so the image opens the product bound last to that cell.
     */
    static class ProductClick implements View.OnClickListener {
        final MStickyGridHeadersSimpleArrayAdapter adapter;
        final Product grid;

        ProductClick(MStickyGridHeadersSimpleArrayAdapter adapter, Product grid) {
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
        final MStickyGridHeadersSimpleArrayAdapter adapter;

        OutOfStockClick(MStickyGridHeadersSimpleArrayAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            ToastUtil.show(this.adapter.context, "库存不足");
        }
    }
}
