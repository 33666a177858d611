/*
 * Shows products in a list with two per row. Flat product lists are regrouped into Product arrays
 * of columnCount slots, one array per list row, and each row view is built by hand with one
 * inflated cell per column. Binding looks each product up in the local shopping cart to show its
 * cart count, sold-out mark and promotion tag, and to decide whether the add button works.
 * Add-button clicks reach the edit listener with the product or cart entry stored in the button's
 * tag. goodsCount counts products, not rows, so addItems can fill the last, partly empty row.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import cn.draratra.buyer.util.DeviceUtil;
import cn.draratra.buyer.util.ShoppingCartImgAnimListener;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import java.util.ArrayList;
import java.util.List;

public class RecommendsAdapter extends ArrayListAdapter implements
		View.OnClickListener {

	ShoppingCartImgAnimListener imgAnimListener;

	public static interface OnNewGoodsItemClickListener {
		public void onGoodsClick(Product goods);
	}

	public RecommendsAdapter(Context context) {
		super(context);
		// Each cell gets an equal share of the screen width. With two columns on a 1080-pixel-wide
		// screen that is 540, which is used for the cell layout width and as the image load size.
		itemWidth = DeviceUtil.getScreenWidth(context) / columnCount;
		initialize(context, null);
	}

	/**
	 * The constructor always passes null, so the SimpleProductEditButtonClickListener fallback is
	 * the listener actually used. Field initializers have already run when the constructor calls
	 * this, so these assignments are not overwritten by the null initializers below.
	 */
	void initialize(Context context, ProductListAdapter.ProductEditButtonClickListener editListener) {
		cartHelper = new ShoppingCartHelper(context);
		// This default store is what bindRow passes when it removes zero-quantity cart entries,
		// until onClick replaces it.
		store = BQStoreHelper.getDefaultStore(this.context);
		this.editListener = editListener != null ? editListener : new SimpleProductEditButtonClickListener(
				this.context, this);
	}

	
	private static int columnCount = 2;
	private BQStore store;
	/**
	 * Its remainder modulo columnCount tells how many slots of the last row are filled; 0 means
	 * the last row is full or there are no rows.
	 */
	private int goodsCount = 0;
	private int itemWidth = 0;

	public int pageSize;
	public int pageIndex;

	private ShoppingCartHelper cartHelper = null;

	@Override
	public void clearItems() {
		super.clearItems();
		goodsCount = 0;
	}

	/**
	 * Five products become three rows, [p0,p1], [p2,p3] and [p4,null]. The unfilled slots stay
	 * null and bindRow hides them. A null or empty list clears the adapter instead.
	 */
	@Override
	public void setItems2(List items) {
		if (items != null && items.size() != 0) {
			goodsCount = items.size();
			Product[] rowItems = null;

			// Each list item is one row holding columnCount products
			List newItems = new ArrayList();
			for (int i = 0; i < goodsCount; i++) {
				Product goods = (Product) items.get(i);
				if (i % columnCount == 0) {
					// A new row array starts at every multiple of columnCount, so rowItems is
					// never null when written below.
					rowItems = new Product[columnCount];
					newItems.add(rowItems);
				}
				rowItems[i % columnCount] = goods;
			}
			super.setItems2(newItems);
		} else {
			goodsCount = 0;

			clearItems();
		}
	}

	@Override
	public void addItems(List items) {
		if ((items != null) && (items.size() > 0)) {

			int count = items.size();
			Product[] rowItems = null;

			List newItems = new ArrayList();
			int startIndex = 0;

			// First fill the free slots of the last, incomplete row
			int lastRowIndex = goodsCount % columnCount;
			// Example: with goodsCount 3, the last row holds one product, so the first new product
			// goes into its slot 1. The row array is changed in place, which is why
			// notifyDataSetChanged is still called when no new rows are added.
			if (lastRowIndex != 0) {
				rowItems = (Product[]) (Product[]) getItem(getCount() - 1);
				for (int i = lastRowIndex; (i < columnCount)
						&& (startIndex < items.size()); i++) {
					rowItems[i] = (Product) items.get(startIndex);
					startIndex++;
				}
			}

			for (int i = startIndex; i < items.size(); i++) {
				Product goods = (Product) items.get(i);
				// Positions restart at startIndex, so the leftover products begin fresh rows.
				// Adding four products after three puts the first into the old row and the other
				// three into [a,b] and [c,null].
				if ((i - startIndex) % columnCount == 0) {
					rowItems = new Product[columnCount];
					newItems.add(rowItems);
				}
				rowItems[(i - startIndex) % columnCount] = goods;

			}

			// Counts every added product, including those placed into the old row, so the next
			// call computes the right free slot.
			goodsCount += items.size();
			if (newItems.size() != 0) {
				super.addItems(newItems);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * The position doubles as the id, so ids change whenever rows are replaced or cleared.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is built once with its holder stored in the tag; every call then rebinds all
		// columns of that holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRow(parent, holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindRow(position, holder);
		return convertView;
	}

	private void bindRow(final int position, ViewHolder holder) {
		final Product[] products = (Product[]) (Product[]) getItem(position);

		for (int i = 0; i < columnCount; i++) {
			final Product product = products[i];
			if (product != null) {
				// Returns the cart entry matching this store, goods and activity id; null means
				// the product is not in the cart.
				Product item = cartHelper.findProduct(
						product.store_id, product.goods_id,
						product.act_id);

				BQImageLoader.loadImageWithSize(context, product.default_image,
						holder.icons[i], R.drawable.bg_holder_fang, itemWidth);
				holder.nameViews[i].setText(product.goods_name);
				holder.priceViews[i].setText(product.price + "");

				holder.itemViews[i].setVisibility(View.VISIBLE);

				boolean canAdd = true;

				// A cart entry with a quantity below 1 is deleted from the cart during binding,
				// and the plain product becomes the button tag. Otherwise the cart entry is the
				// tag, so onClick passes the cart's quantity on to the edit listener.
				if (item != null) {
					if (item.quantity < 1) {
						cartHelper.removeProduct(store, item);
						holder.countViews[i].setText("");
						holder.countViews[i].setVisibility(View.GONE);
						holder.addButtons[i].setTag(product);
					} else {
						holder.countViews[i].setText(item.quantity + "");
						holder.countViews[i].setVisibility(View.VISIBLE);
						holder.addButtons[i].setTag(item);
					}

					// Adding is blocked once the cart already holds the whole stock, e.g. stock 3
					// with quantity 3.
					if (product.stock <= item.quantity)
						canAdd = false;
				} else {
					holder.countViews[i].setText("");
					holder.countViews[i].setVisibility(View.GONE);
					product.quantity = 0;
					holder.addButtons[i].setTag(product);
				}

				if (product.stock == 0) {
					canAdd = false;
					holder.soldOutFlags[i].setVisibility(View.VISIBLE);
				} else {
					holder.soldOutFlags[i].setVisibility(View.GONE);
				}

				// Both branches set a listener and an icon because the button view is reused for
				// other products.
				if (canAdd) {
					holder.addButtons[i].setOnClickListener(this);
					holder.addIcons[i]
							.setImageResource(R.drawable.ic_goods_add);
				} else {
					holder.addButtons[i].setOnClickListener(outOfStockListener);
					holder.addIcons[i]
							.setImageResource(R.drawable.icon_increase_grew);
				}

				// A new listener is created on each bind so that it captures this column's
				// product.
				holder.icons[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ProductActivity.startWithSpec(context, product.spec_id
								+ "");
					}
				});

				holder.promoFlags[i].setTag(product);
				// The tag image shows only for a promotion that has a tag resource; INVISIBLE
				// keeps its space in the layout.
				if ((!product.isPromotion()) || (product.getTagResByType() == 0)) {
					holder.promoFlags[i].setVisibility(View.INVISIBLE);
				} else {
					holder.promoFlags[i].setImageResource(product
							.getTagResByType());
					holder.promoFlags[i].setVisibility(View.VISIBLE);
				}
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's width, so the filled cell
				// stays in its own column.
				holder.itemViews[i].setVisibility(View.INVISIBLE);
				holder.itemViews[i].setOnClickListener(null);
			}
		}
	}

	private View.OnClickListener outOfStockListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ToastUtil.show(context, "库存不足");
		}
	};

	private View createRow(ViewGroup parent, ViewHolder viewHolder) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		AbsListView.LayoutParams newParams1 = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(newParams1);

		for (int i = 0; i < columnCount; i++) {
			// The first column uses the left-hand cell layout and every other column the
			// right-hand one.
			View view = View.inflate(context, i == 0 ? R.layout.gridview_item_home_l
					: R.layout.gridview_item_home_r, null);

			viewHolder.icons[i] = ((ImageView) view.findViewById(R.id.iv_icon));
			viewHolder.nameViews[i] = ((TextView) view
					.findViewById(R.id.tv_name));
			viewHolder.priceViews[i] = ((TextView) view
					.findViewById(R.id.tv_mallprice));

			viewHolder.opViews[i] = view.findViewById(R.id.v_op);
			viewHolder.countViews[i] = ((TextView) view
					.findViewById(R.id.tv_count));
			viewHolder.addButtons[i] = view.findViewById(R.id.bt_add);
			viewHolder.promoFlags[i] = ((ImageView) view.findViewById(R.id.flag));

			viewHolder.soldOutFlags[i] = ((ImageView) view
					.findViewById(R.id.flag2));

			viewHolder.leftDividers[i] = view.findViewById(R.id.vleft);
			viewHolder.rightDividers[i] = view.findViewById(R.id.vright);

			viewHolder.addIcons[i] = (ImageView) view
					.findViewById(R.id.icon_add);

			// Image, operation area and name get a fixed scaled size that does not depend on
			// itemWidth.
			viewHolder.icons[i].getLayoutParams().width = DensityUtil
					.getScaled262();
			viewHolder.icons[i].getLayoutParams().height = DensityUtil
					.getScaled262();

			viewHolder.opViews[i].getLayoutParams().width = DensityUtil
					.getScaled262();

			viewHolder.nameViews[i].getLayoutParams().width = DensityUtil
					.getScaled262();

			viewHolder.itemViews[i] = view;
			LinearLayout.LayoutParams newParams2 = new LinearLayout.LayoutParams(
					itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(newParams2);
			layout.addView(view);
		}
		return layout;
	}

	@Override
	public void onClick(View v) {
		// The tag is the product or the cart entry that bindRow put on the add button.
		Product product = (Product) v.getTag();
		if (product != null) {
			// Replaces the shared store with a new BQStore carrying only this product's store id;
			// later removals in bindRow use this store too.
			store = new BQStore();
			this.store.store_id = product.store_id;

			switch (v.getId()) {
			case R.id.bt_reduce:
				// Edits go through only after the login check passes.
				if (BQApplication.checkLogin((Context) context)) {
					if (editListener != null)
						editListener.onReduceClick(store, product);
				}
				break;
			case R.id.bt_add:
				if (BQApplication.checkLogin((Context) context)) {
					if (editListener != null)
						editListener.onAddClick(store, product);
				}
				break;
			case R.id.iv_icon:
			// Opens the product page for the spec and records an analytics event with the goods
			// name.
			case R.id.tv_name:
				ProductActivity
						.startWithSpec(context, product.spec_id + "");
				UmengHelper.onEvent(context, "h_goods", product.goods_name);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Every array has one slot per column, filled by createRow in column order.
	 */
	public class ViewHolder {
		public final ImageView[] icons = new ImageView[columnCount];
		public final TextView[] nameViews = new TextView[columnCount];
		public final TextView[] priceViews = new TextView[columnCount];
		public final View[] cards = new View[columnCount];
		public final View[] opViews = new View[columnCount];
		public final View[] itemViews = new View[columnCount];
		public final TextView[] countViews = new TextView[columnCount];
		public final View[] addButtons = new View[columnCount];
		public final ImageView[] promoFlags = new ImageView[columnCount];
		public final ImageView[] soldOutFlags = new ImageView[columnCount];
		public final View[] leftDividers = new View[columnCount];
		public final View[] rightDividers = new View[columnCount];

		public final ImageView[] addIcons = new ImageView[columnCount];

		public ViewHolder() {
		}
	}
	
	ProductListAdapter.ProductEditButtonClickListener editListener = null;

}
