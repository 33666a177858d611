/*
 * Binds products into grid cells inflated from gridview_item_home, keeping each cell's holder as
 * its tag. Each cell shows the name, a struck-through original price, the mall price, an image
 * with a placeholder and an optional promotion tag. The cart quantity is looked up in
 * ShoppingCartHelper on every bind, and cart entries with a quantity below 1 are removed while
 * binding. The add button goes either to this adapter's onClick or to a listener that shows a
 * toast when adding is blocked by stock. onClick records an analytics event and, after a login
 * check, hands the product to editButtonListener.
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

public class HomeHotGridAdapter extends ArrayListAdapter<Product> implements View.OnClickListener {
	private ShoppingCartHelper cartHelper = null;
	private UmengHelper umengHelper;
	private BQStore store;

	ProductListAdapter.ProductEditButtonClickListener editButtonListener = null;
	ShoppingCartImgAnimListener animListener;

	public int rowCount;
	public int columnCount;

	/**
	 * rowCount and columnCount are not stored, and items starts as null.
	 */
	public HomeHotGridAdapter(Context context,int rowCount,int columnCount) {
		super(context);
		initialize(context, null, null);

	}

	/**
	 * Skips initialize, so editButtonListener stays null. Add and reduce clicks then only record
	 * the analytics event.
	 */
	public HomeHotGridAdapter(Context context, BQStore store, List<Product> items) {
		super(context);
		this.items = items;
		cartHelper = new ShoppingCartHelper(context);
		umengHelper = new UmengHelper(context);
		this.store = store;
	}

	public HomeHotGridAdapter(Context context, List<Product> items) {
		super(context);
		// Passes this.context, which the super constructor has already set, rather than the
		// parameter.
		initialize(this.context, items, null);
	}

	public HomeHotGridAdapter(Context context, List<Product> items, ProductListAdapter.ProductEditButtonClickListener listener) {
		super(context);
		initialize(this.context, items, listener);
	}

	/**
	 * The store comes from BQStoreHelper's default. A null listener is replaced by a
	 * SimpleProductEditButtonClickListener tied to this adapter.
	 */
	void initialize(Context context, List<Product> items, ProductListAdapter.ProductEditButtonClickListener listener) {
		this.items = items;
		cartHelper = new ShoppingCartHelper(context);
		umengHelper = new UmengHelper(context);

		this.store = BQStoreHelper.getDefaultStore(this.context);
		this.editButtonListener = listener == null ? new SimpleProductEditButtonClickListener(this.context, this)
				: listener;
	}

	public void setAnimListener(ShoppingCartImgAnimListener animListener) {
		this.animListener = animListener;
	}

	/**
	 * 更新store,并以传入数据快速刷新
	 */
	public void updateStore(BQStore store, List<Product> newData){
		// The store is replaced before the refresh so that binding during the refresh uses the new
		// store when removing empty cart entries.
		this.store = store;
		this.setItems2(newData);
	}

	public void setStore(BQStore store){
		this.store = store;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_item_home, null);
			holder = new ViewHolder(convertView);
			// Sizing is applied only at inflation, because recycled cells keep their layout
			// params.
			holder.iv_icon.getLayoutParams().width = DensityUtil.getScaled262();
			holder.iv_icon.getLayoutParams().height = DensityUtil.getScaled262();
			holder.v_op.getLayoutParams().width = DensityUtil.getScaled262();
			holder.tv_name.getLayoutParams().width = DensityUtil.getScaled262();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Product item = getItem(position);

		holder.tv_originalprice.setText("￥" + item.shichang);
		holder.tv_mallprice.setText("￥" + item.price);
		holder.tv_name.setText(item.goods_name);
		// setFlags replaces all of the paint's flags, leaving just strike-through and
		// anti-aliasing.
		holder.tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		boolean canAdd2 = true;
		// Cart entries are matched on store, goods and activity ids.
		final Product cartProduct = cartHelper.findProduct(item.store_id, item.goods_id, item.act_id);
		if (cartProduct != null) {
			// A cart entry with quantity below 1 is deleted during binding. The button is then
			// tagged with the list item instead of the removed entry.
			if (cartProduct.quantity < 1) {
				cartHelper.removeProduct(store, cartProduct);
				holder.tv_count.setText("");
				holder.tv_count.setVisibility(View.GONE);
				holder.bt_add.setTag(item);
			} else {
				holder.tv_count.setText(cartProduct.quantity + "");
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.bt_add.setTag(cartProduct);
			}
			// Example: stock 5 with 5 in the cart gives false and blocks adding. After a removal
			// the quantity is below 1, so any positive stock allows adding.
			canAdd2 = item.stock > cartProduct.quantity;
		} else {
			holder.tv_count.setText("");
			holder.tv_count.setVisibility(View.GONE);
			// Zeroes the list item's quantity so a stale value never reaches the add listener for
			// a product that is not in the cart.
			item.quantity = 0;
			holder.bt_add.setTag(item);
		}

		boolean canAdd = true;
		// Only a stock of exactly 0 shows flag2 and blocks adding on its own. Otherwise the cart
		// check decides.
		if (item.stock == 0) {
			canAdd = false;
			holder.flag2.setVisibility(View.VISIBLE);
		} else {
			holder.flag2.setVisibility(View.GONE);
		}

		canAdd = canAdd && canAdd2;

		if (canAdd) {
			holder.bt_add.setOnClickListener(this);
			holder.icon_add.setImageResource(R.drawable.ic_goods_add);
		} else {
			holder.bt_add.setOnClickListener(outOfStockListener);
			holder.icon_add.setImageResource(R.drawable.icon_increase_grew);
		}

		// A new listener is made on each bind so it captures this position's final item.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProductActivity.startWithSpec(context, item.spec_id + "");
			}
		});

        // onClick reads this tag to find which product to open.
        holder.tv_name.setTag(item);
        holder.tv_name.setOnClickListener(this);

		// getTagResByType returning 0 means there is no tag image. INVISIBLE hides the flag but
		// keeps its space.
		if (item.isPromotion() && item.getTagResByType() != 0) {
			holder.flag.setImageResource(item.getTagResByType());
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.INVISIBLE);
		}
		String display_url = item.default_image;
		BQImageLoader.loadImageWithPlaceholder(context, display_url, holder.iv_icon,
				R.drawable.bg_holder_fang);

		// Even positions show vleft and odd positions show vright. For example, position 3 shows
		// vright.
		if(position%2==0){
			holder.vleft.setVisibility(View.VISIBLE);
			holder.vright.setVisibility(View.GONE);

		}else {
			holder.vleft.setVisibility(View.GONE);
			holder.vright.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag was set in getView. For bt_add it is either the cart entry or the list item; for
		// tv_name it is the list item. A view without a tag does nothing.
		Product item = (Product) v.getTag();
		if (item != null) {
					// Every click overwrites the store field with a new BQStore holding only the
					// item's store_id. Later binds then use that store when removing empty cart
					// entries.
					store = new BQStore();
					store.store_id = item.store_id;
			switch (v.getId()) {
			case R.id.bt_add:
				umengHelper.recordAddGoods(item);// 加
				// The analytics event has already been recorded, so it counts taps even when the
				// login check fails.
				if (BQApplication.checkLogin(context) && editButtonListener != null) {
					playAddAnimation(v);
					editButtonListener.onAddClick(store, item);
				}
				break;
			case R.id.bt_reduce:
				umengHelper.recordReduceGoods(item);// 减
				if (BQApplication.checkLogin(context) && editButtonListener != null) {
					playAddAnimation(v);
					editButtonListener.onReduceClick(store, item);
				}
				break;
            case R.id.tv_name:
            case R.id.iv_icon:
                ProductActivity.startWithSpec(context, item.spec_id+"");
                break;
			}
		}
	}

	private void playAddAnimation(View v) {
		// 目前不播放动画
	}

	/**
	 * Put on bt_add instead of this adapter whenever stock blocks adding, so a tap shows a toast
	 * and changes nothing.
	 */
	private View.OnClickListener outOfStockListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToastUtil.show(context, "库存不足");
		}
	};

	/**
	 * Filled by the generated injector when ButterKnife.inject runs in the constructor.
	 */
	static class ViewHolder {
		@InjectView(R.id.tv_name) TextView tv_name;
		@InjectView(R.id.tv_originalprice) TextView tv_originalprice;
		@InjectView(R.id.tv_mallprice) TextView tv_mallprice;
		@InjectView(R.id.iv_icon) ImageView iv_icon;
		@InjectView(R.id.bt_add) View bt_add;
		@InjectView(R.id.tv_count) TextView tv_count;
		@InjectView(R.id.v_op) View v_op;
		@InjectView(R.id.flag) ImageView flag;
		@InjectView(R.id.icon_add) ImageView icon_add;
		@InjectView(R.id.flag2) ImageView flag2;
		@InjectView(R.id.vleft) View vleft;
		@InjectView(R.id.vright) View vright;

		public ViewHolder(View convertView) {
			ButterKnife.inject(this, convertView);
		}
	}


}
