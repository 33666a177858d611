/*
 * Shows one row per store cart: the store title, a nested list of its products built by a fresh
 * ProductListAdapter, the cart total and a buy button. The edit and long-click listeners set on
 * this adapter are forwarded to each nested list, and the buy button reports the row's store and
 * products to the commit listener. Set the listeners before rows are bound, since each bind reads
 * them.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.view.ScrolledListView;

import java.util.Collections;
import java.util.List;

public class CartListAdapter extends ArrayListAdapter<BQStoreCart> implements
		View.OnClickListener {
	/**
	 * Runs after the superclass constructor, so it uses whatever context that constructor set.
	 */
	ShoppingCartHelper cartHelper = new ShoppingCartHelper(context);

	public CartListAdapter(Context context) {
		super(context);
	}

	public CartListAdapter(Context context, List<BQStoreCart> carts) {
		super(context);
		setItems2(carts);
	}

	/**
	 * Receives the store and products of a cart whose buy button was pressed; while it is null the
	 * button does nothing.
	 */
	private ShoppingCartCommitListener commitListener;

	public void setCommitListener(ShoppingCartCommitListener l) {
		commitListener = l;
	}

	ProductListAdapter.ProductEditButtonClickListener editListener;

	public void setEditListener(ProductListAdapter.ProductEditButtonClickListener listener) {
		this.editListener = listener;

	}
	OnProductItemLongClickListener longClickListener;
	public void setLongClickListener(OnProductItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	public interface ShoppingCartCommitListener {
		public void onCommit(BQStore store, List<Product> products);
	}

    public interface OnProductItemLongClickListener {
        public void onProductLongClick(Product product);
    }
	/**
	 * Reverses the helper's list in place, so rows appear in the opposite order to getCarts.
	 */
	private void reloadCart() {
		List<BQStoreCart> carts = cartHelper.getCarts();
		Collections.reverse(carts);
		setItems2(carts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_cart, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

        BQStoreCart storeCart = getItem(position);
        convertView.setVisibility(View.VISIBLE);

        if(storeCart.store!=null){
            holder.name.setText(storeCart.store.title);
        }

        holder.price.setText("￥"+storeCart.getTotal());
        // A new product adapter is made on every bind, so the nested list shows the products of
        // the cart now at this position.
        final ProductListAdapter adapter = new ProductListAdapter(context,storeCart.store,storeCart.products);
        adapter.setEditButtonClickListener(editListener);
        holder.listview.setAdapter(adapter);
        if(longClickListener!=null){
            holder.listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    longClickListener.onProductLongClick(adapter.getItem(position));
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the list still runs.
                    return false;
                }
            });
        }

		holder.buy.setTag(storeCart);
		holder.buy.setOnClickListener(this);
		// Hides the divider under the final row only.
		holder.line_last
				.setVisibility(position == getCount() - 1 ? View.GONE
						: View.VISIBLE);
		boolean canBuy = storeCart.canBuy();
		int bgres = canBuy ? R.drawable.shape_bg_green
				: R.drawable.shape_bg_disabled;
		holder.buy.setBackgroundResource(bgres);
		// Must follow setOnClickListener, which makes the view clickable; this order leaves a cart
		// that cannot be bought unclickable.
		holder.buy.setClickable(canBuy);
		if (canBuy) {

			holder.buy.setText("去结算");
		} else {
			// The cannotbuy string is formatted with the store's minimum shipping amount.
			holder.buy.setText(context.getString(R.string.cannotbuy,storeCart.store.min_shipping));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			// The tag set in getView carries the cart this button belongs to.
			BQStoreCart storeCart = (BQStoreCart) v.getTag();
			if (commitListener != null)
				commitListener.onCommit(storeCart.store, storeCart.products);
			break;

		}
	}

	static class ViewHolder {

        @InjectView(R.id.tv_name)
	    TextView name;
        @InjectView(R.id.listview)
	    ScrolledListView listview;
        @InjectView(R.id.tv_price)
	    TextView price;
        @InjectView(R.id.tv_buy)
	    TextView buy;
        @InjectView(R.id.line_last)
	    View line_last;

		public ViewHolder(View v) {
            ButterKnife.inject(this,v);
		}
	}

}
