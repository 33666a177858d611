/*
 * Shows the shopping cart grouped by store. Each row holds the store name, an all-select checkbox,
 * a hint line and a nested ListView whose ProductListAdapter lists that store's products.
 * Selection changes from the nested adapters and from the checkbox come back through
 * onSelectChanged. That method sums the selected prices of every store cart and reports the total
 * to the commit listener. Each store's buy button hands that store and its product list to
 * onCommit.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.util.NumberUtil;

import java.util.List;

public class ShoppingCartAdapter extends ArrayListAdapter<BQStoreCart> implements View.OnClickListener,
		ProductListAdapter.ProductSelectChangedListener {

	static class ViewHolder {
		@InjectView(R.id.tv_name)
		TextView name;
		@InjectView(R.id.tv_hint)
		TextView tv_hint;

		@InjectView(R.id.listview)
		ListView listview;
		@InjectView(R.id.chk)
		ImageView chk;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public ShoppingCartAdapter(Context context) {
		super(context);
	}

	/**
	 * Must be set before setItems2 or any selection change, because onSelectChanged calls the
	 * commit listener without a null check.
	 */
	public void setCommitListener(ShoppingCartCommitListener commitListener) {
		this.commitListener = commitListener;
	}

	public void setEditListener(ProductListAdapter.ProductEditButtonClickListener editListener) {
		this.editListener = editListener;
	}

	private ShoppingCartCommitListener commitListener;

	private ShoppingCartHelper cartHelper = new ShoppingCartHelper(context);

	private ProductListAdapter.ProductEditButtonClickListener editListener;

	public static interface ShoppingCartCommitListener {
		/** 提交订单 */
		void onCommit(BQStore store, List<Product> products);

		/** 选择的商品发生改变 */
		void onTotalChanged(float totalPrice);
	}

	/**
	 * Keeps the given list itself, redraws it, and reports the new selected total right away.
	 */
	@Override
	public void setItems2(List<BQStoreCart> items) {
		this.items = items;
		notifyDataSetChanged();
		onSelectChanged();
	}

	@Override
	public void onSelectChanged() {
		// Example: two store carts with selected totals 12.5 and 8 report 20.5.
		float totalPrice = 0;
		for (BQStoreCart cart : items) {
			totalPrice += cart.getSelectedProductPrice();
		}
		commitListener.onTotalChanged(totalPrice);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_cart, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final BQStoreCart item = getItem(position);

		convertView.setVisibility(View.VISIBLE);
		if (item.store != null) {
			holder.name.setText(item.store.store_alias);
		}
		// A new nested adapter is created on every bind, so the inner list always shows the
		// current store's products. It uses promotion prices and reports selection changes back to
		// this adapter.
		final ProductListAdapter adapter = new ProductListAdapter(context,
				item.store, item.products);
		adapter.setUsePromotionPrice(true);
		adapter.setSelectChangedListener(this);
		adapter.setEditButtonClickListener(editListener);
		holder.listview.setAdapter(adapter);
		// The long-click handler is attached only if a listener was set before this row was bound.
		// Returning false leaves the long press unconsumed.
		if (longClickListener != null)
			holder.listview
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parentView,
								View itemView, int itemPosition, long itemId) {
							longClickListener.onProductLongClick(adapter
									.getItem(itemPosition));
							return false;
						}
					});

		// The checkbox image reflects whether every product of this store is selected.
		holder.chk
				.setImageResource(item.isAllSelected() ? R.drawable.bg_chk_cart_s
						: R.drawable.bg_chk_cart_n);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// The image is flipped first, then every product is set to the opposite of the
				// current all-selected state, so a partly selected store becomes fully selected.
				// The total is recomputed afterwards.
				holder.chk
						.setImageResource(item.isAllSelected() ? R.drawable.bg_chk_cart_n
								: R.drawable.bg_chk_cart_s);
				adapter.setAllChecked(!item.isAllSelected());

				ShoppingCartAdapter.this.onSelectChanged();
			}
		};
		holder.chk.setOnClickListener(clickListener);
		// Tapping the store name toggles the selection the same way as the checkbox.
		holder.name.setOnClickListener(clickListener);
		// The store's own checkout button; onClick reads the store cart from its tag.
		View buy = convertView.findViewById(R.id.tv_buy);
		buy.setTag(item);
		buy.setOnClickListener(this);

		// Example: a minimum shipping amount of 20 with 15.5 selected gives a difference of 4.5,
		// which is formatted by NumberUtil into the hint. The hint is empty when nothing is
		// selected or the store can already be bought.
		if (item.hasSelectedProduct() && !item.isItemCanBuy()) {
			float diffPrice = item.store.getMinShipping()
					- item.getSelectedProductPrice();
			holder.tv_hint
					.setText("（还差" + NumberUtil.format(diffPrice) + "元起送）");
		} else {
			holder.tv_hint.setText("");
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_buy:
			// The tag was set in getView; the store cart's full product list is passed, not a
			// filtered selection.
			final BQStoreCart tagObj = (BQStoreCart) v.getTag();
			if (commitListener != null)
				commitListener.onCommit(tagObj.store, tagObj.products);
			break;

		}

	}

	/**
	 * Read when a row is bound, so it affects only rows drawn after it is set.
	 */
	OnProductItemLongClickListener longClickListener;

	public static interface OnProductItemLongClickListener {
		void onProductLongClick(Product product);
	}

	public void setLongClickListener(
			OnProductItemLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

}
