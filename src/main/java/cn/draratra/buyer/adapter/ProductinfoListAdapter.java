/*
 * Renders display-only product rows with a formatted price label, name, image, quantity as "X"
 * plus the count, and a promotion tag. Row views are inflated from getLayoutId, so subclasses can
 * swap the layout while reusing the same holder binding. The ids bound by the holder must exist in
 * any such layout.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.NumberUtil;

import java.util.List;

public class ProductinfoListAdapter extends ArrayListAdapter<Product> {
 
	public ProductinfoListAdapter(Context context) {
		super(context);
	}

	public ProductinfoListAdapter(Context context, List<Product> products) {
		super(context);
		// The caller's list becomes the backing list directly.
		items = products;
		
	}
	
	/**
	 * The store argument is ignored here; only the products replace the items.
	 */
	public void refresh(BQStore store, List<Product> products) {
		
		setItems2(products);
	}

	/**
	 * Subclasses override this to change the row layout; the result is read only when a new row is
	 * inflated, not for recycled views.
	 */
	public int getLayoutId() {
		return R.layout.listview_item_productinfo;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, getLayoutId(), null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product item = getItem(position);
		Spanned ShowPrice = NumberUtil.formatPrice(context, item.getPriceLabel());
		holder.tv_mallprice.setText(ShowPrice);
		holder.tv_name.setText(item.getGoods_name());
		String address = item.default_image;

		// TextUtils.isEmpty treats null and "" alike, so either falls back to goods_image.
		address = TextUtils.isEmpty(address) ? item.goods_image : address;
		BQImageLoader.loadImageWithPlaceholder(context, address, holder.iv_icon,
				R.drawable.bg_holder_fang);

		// For example, quantity 3 shows "X3".
		holder.tv_count.setText("X" + item.quantity);
		if (item.isPromotion() && item.getTagResByType() != 0) {
			holder.flag.setImageResource(item.getTagResByType());
			holder.flag.setVisibility(View.VISIBLE);
		} else {
			holder.flag.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}


	boolean selectable = false;
	public void setSelectable(boolean value) {
		selectable = value;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		@InjectView(R.id.tv_name)
		TextView tv_name;
		@InjectView(R.id.tv_mallprice)
		TextView tv_mallprice;
		@InjectView(R.id.iv_icon)
		ImageView iv_icon;

		@InjectView(R.id.tv_count)
		TextView tv_count;

		@InjectView(R.id.flag)
		ImageView flag;

		public ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
	}
}
