/*
 * Renders cart-style product rows showing struck-through market price, chosen sale price, name,
 * image, cart quantity, add and reduce buttons, promotion tag, error text, and either a check box
 * or a delete button. For each row, getView looks the product up in the shopping cart for the
 * current store. It tags the buttons with either the cart copy or the list item, and onClick later
 * reads that tag back. onClick passes add, reduce, count and delete clicks to the
 * ProductEditButtonClickListener together with the store, after recording them through
 * UmengHelper. Check-box taps change the Product's checked flag in place and notify the
 * ProductSelectChangedListener.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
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
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.List;

public class ProductListAdapter extends ArrayListAdapter<Product> implements OnClickListener {
	/**
	 * Used in getView to find each row's cart entry under the current store; it also deletes
	 * entries whose quantity is below 1.
	 */
	private ShoppingCartHelper shoppingCartHelper = null;
	private ProductEditButtonClickListener editButtonClickListener = null;

	/**
	 * When true, getView shows cuxiao_price instead of price; the setter does not redraw, so the
	 * change appears on the next bind.
	 */
	private boolean usePromotionPrice = false;

	private boolean checkable = false;

	/**
	 * Scopes every cart lookup and is passed unchanged to each edit callback; replaced by
	 * updateData or setStore.
	 */
	private BQStore store;

	private UmengHelper umengHelper;

	public ProductListAdapter(Context context) {
		super(context);
		shoppingCartHelper = new ShoppingCartHelper(context);
		umengHelper = new UmengHelper(context);
		// this.context is set by the superclass constructor, so the default store is resolved only
		// after super(context) runs.
		store = BQStoreHelper.getDefaultStore(this.context);
	}

	public ProductListAdapter(Context context, BQStore store, List<Product> products) {
		super(context);
		// The caller's list is adopted as the backing list, so later changes the caller makes to
		// it show up on the next redraw.
		items = products;
		shoppingCartHelper = new ShoppingCartHelper(context);
		umengHelper = new UmengHelper(context);
		this.store = store;
	}

	public ProductListAdapter(Context context, List<Product> products) {
		super(context);
		items = products;
		shoppingCartHelper = new ShoppingCartHelper(context);
		umengHelper = new UmengHelper(context);
		store = BQStoreHelper.getDefaultStore(this.context);
	}

	/**
	 * Sets the flag on every item, including ones canBuy rejects, then redraws; it does not call
	 * selectChangedListener.
	 */
	public void setAllChecked(boolean value) {
		for (Product p : items) {
			p.setChecked(value);
		}
		notifyDataSetChanged();
	}

	/**
	 * Sums Product.getTotalPrice over all items whether or not they are checked; an empty list
	 * gives 0.
	 */
	public float getTotalPrice() {
		float count = 0;
		for (Product p : items) {
			count += p.getTotalPrice();
		}
		return count;
	}

	public void setUsePromotionPrice(boolean b) {
		this.usePromotionPrice = b;
	}

	/**
	 * The store is replaced before the items are handed over, so rows bound from the new list look
	 * up the cart under the new store.
	 */
	public void updateData(BQStore store, List<Product> products) {
		this.store = store;
		setItems2(products);
	}

	public void setStore(BQStore store) {
		this.store = store;
	}

	/**
	 * Each callback receives the adapter's store and the product tagged on the clicked view, which
	 * is the cart copy when one exists and the list item otherwise.
	 */
	public interface ProductEditButtonClickListener {

		void onAddClick(BQStore store, Product product);

		void onReduceClick(BQStore store, Product product);

		void onDeleteClick(BQStore store, Product product);

		void onCountClick(BQStore store, Product product);
	}

	public interface ProductSelectChangedListener {
		void onSelectChanged();
	}

	ProductSelectChangedListener selectChangedListener;

	public void setSelectChangedListener(ProductSelectChangedListener l) {
		selectChangedListener = l;
	}

	public ProductEditButtonClickListener getEditButtonClickListener() {
		return editButtonClickListener;
	}

	public void setEditButtonClickListener(ProductEditButtonClickListener listener) {
		this.editButtonClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final because the check-box listener created below captures it to update the image after
		// a toggle.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_product, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Product item = getItem(position);

		// 原价
		holder.tv_originalprice.setText("￥" + item.shichang);
		// For example, with usePromotionPrice true and cuxiao_price "9.90", the price string
		// resource is formatted with "9.90" and then parsed as HTML for display.
		String realprice = usePromotionPrice ? item.cuxiao_price : item.price;
		String priceText = context.getResources().getString(R.string.textview_price, realprice);
		holder.tv_mallprice.setText(Html.fromHtml(priceText));
		holder.tv_name.setText(item.goods_name);
		// setFlags replaces all paint flags, so anti-aliasing is set again alongside the
		// strike-through.
		holder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		// 图片
		String address = item.default_image;
		BQImageLoader.loadImageWithPlaceholder(context, address, holder.iv_icon, R.drawable.bg_holder_fang);

		// Computed from the list item's quantity before the not-in-cart branch resets it to 0;
		// with stock 5 and quantity 5 the add button is disabled, and the same happens for any
		// stock of 0.
		boolean btAddable = false;
		if (item.stock > item.quantity && item.stock > 0) {
			btAddable = true;
		}
		Product cart_product = shoppingCartHelper.findProduct(store, item.goods_id, item.act_id);

		// 数量处理
		if (cart_product != null) {
			// A cart entry with quantity 0 or less is deleted, and the row is drawn as if the
			// product were not in the cart.
			if (cart_product.quantity < 1) {
				// save in cache but no buy quantity, act as not in cart
				shoppingCartHelper.removeProduct(store, cart_product);
				holder.tv_count.setText("");
				holder.v_count.setVisibility(View.GONE);
				holder.bt_reduce.setVisibility(View.GONE);

				// Tags must be rewritten on every bind because recycled views would otherwise
				// carry the previous row's product into onClick.
				holder.bt_add.setTag(item);
				holder.bt_reduce.setTag(item);
				holder.iv_delete.setTag(item);
				holder.tv_count.setTag(item);
			} else {
				holder.tv_count.setText("" + cart_product.quantity);
				holder.bt_reduce.setVisibility(View.VISIBLE);
				holder.v_count.setVisibility(View.VISIBLE);

				// Clicks on an in-cart row act on the cart copy, whose quantity is the one
				// displayed.
				holder.bt_add.setTag(cart_product);
				holder.bt_reduce.setTag(cart_product);
				holder.iv_delete.setTag(cart_product);
				holder.tv_count.setTag(cart_product);
			}
		} else {
			holder.tv_count.setText("");
			holder.v_count.setVisibility(View.GONE);
			holder.bt_reduce.setVisibility(View.GONE);
			// Mutates the list item itself, so products absent from the cart always report
			// quantity 0 afterward.
			item.quantity = 0;

			holder.bt_add.setTag(item);
			holder.bt_reduce.setTag(item);
			holder.iv_delete.setTag(item);
			holder.tv_count.setTag(item);
		}

		// 增加按钮
		if (btAddable) {
			holder.bt_add.setOnClickListener(this);
			holder.icon_add.setImageResource(R.drawable.detailnum_increase);
		} else {
			// Out-of-stock rows get a toast listener instead of this adapter, so onClick never
			// sees their add clicks.
			holder.bt_add.setOnClickListener(outOfStockListener);
			holder.icon_add.setImageResource(R.drawable.detailnum_increase_grey);
		}
		// 减少按钮
		holder.bt_reduce.setOnClickListener(this);
		holder.tv_name.setTag(item);

		// 标签
		if (item.isPromotion() && item.getTagResByType() != 0) {
			holder.flag.setImageResource(item.getTagResByType());
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the tag's space, so row layout does not shift
			// between promoted and plain products.
			holder.flag.setVisibility(View.INVISIBLE);
		}

		// 错误信息显示
		if (item.isError()) {
			holder.tv_errormsg.setVisibility(View.VISIBLE);
			holder.tv_errormsg.setText(item.error_msg);
		} else {
			holder.tv_errormsg.setVisibility(View.GONE);
		}

		if(item.canBuy())
		{
			holder.check.setImageResource(item.isChecked() ? R.drawable.bg_chk_cart_s : R.drawable.bg_chk_cart_n);}
		else
		{
			holder.check.setImageResource(R.drawable.bg_chk_cart_unuse);
		}
		// A row that cannot be bought shows the unusable image and its check box is disabled, so
		// the listener below cannot toggle it.
		holder.check.setEnabled(item.canBuy());
		// A new listener per bind captures this row's list item, so the toggle changes the list
		// item even when the buttons are tagged with the cart copy.
		holder.check.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.setChecked(!item.isChecked());
				holder.check.setImageResource(item.isChecked() ? R.drawable.bg_chk_cart_s : R.drawable.bg_chk_cart_n);
				if(selectChangedListener!=null)
					selectChangedListener.onSelectChanged();
			}
		});

		// show the delete button instead of the checkbox
		if (2 == item.error_code) {
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.check.setVisibility(View.GONE);
		} else {
			holder.iv_delete.setVisibility(View.GONE);
			holder.check.setVisibility(View.VISIBLE);
		}
		holder.iv_delete.setOnClickListener(this);
		holder.tv_count.setOnClickListener(this);

		// The divider is hidden only on the last row.
		holder.line.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);

		return convertView;
	}

	private OnClickListener outOfStockListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtil.show(context, "库存不足");
		}
	};

	@Override
	public void onClick(View v) {
		// Every view this adapter listens to is tagged in getView; an untagged view is ignored.
		final Product p = (Product) v.getTag();
		if (p == null)
			return;
		// When the application reports it cannot operate, the click is dropped before any
		// recording or callback.
		if (!BQApplication.canOperate(context))
			return;
		// Add and count clicks also require canBuy, while reduce and delete reach the listener
		// regardless.
		switch (v.getId()) {
		case R.id.bt_reduce:
			umengHelper.recordReduceGoods(p);

			if (editButtonClickListener != null) {
				editButtonClickListener.onReduceClick(store, p);
			}
			break;
		case R.id.bt_add:
			umengHelper.recordAddGoods(p);

			if (editButtonClickListener != null && p.canBuy()) {
				editButtonClickListener.onAddClick(store, p);
			}
			break;
		case R.id.tv_count:
			umengHelper.recordAddGoods(p);

			if (editButtonClickListener != null && p.canBuy()) {
				editButtonClickListener.onCountClick(store, p);
			}
			break;
		case R.id.iv_delete:
			umengHelper.recordAddGoods(p);

			if (editButtonClickListener != null) {
				editButtonClickListener.onDeleteClick(store, p);
			}
			break;
		}
	}

	/**
	 * Instances are created once per inflated row and cached in the row's tag, so lookups by id
	 * happen only on inflation.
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
		@InjectView(R.id.bt_reduce)
		View bt_reduce;
		@InjectView(R.id.bt_add)
		View bt_add;
		@InjectView(R.id.tv_count)
		TextView tv_count;
		@InjectView(R.id.tv_errormsg)
		TextView tv_errormsg;
		@InjectView(R.id.v_count)
		View v_count;
		@InjectView(R.id.flag)
		ImageView flag;
		@InjectView(R.id.iv_delete)
		ImageView iv_delete;
		@InjectView(R.id.icon_add)
		ImageView icon_add;
		@InjectView(R.id.chk)
		ImageView check;
		@InjectView(R.id.line)
		View line;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}
}
