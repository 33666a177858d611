package cn.draratra.buyer.adapter;

import android.content.Context;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;

import java.util.List;

/**
 * Shows the same product-info rows through a different row layout, which must still contain every
 * id the shared holder requires.
 */
public class ProductinfoListAdapter2 extends ProductinfoListAdapter {

	public ProductinfoListAdapter2(Context context) {
		super(context);
	}

	public ProductinfoListAdapter2(Context context, List<Product> products) {
		super(context, products);
	}

	/**
	 * Read only when a new row is inflated; the returned layout must supply the five ids the
	 * holder binds.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.listview_item_productinfo2;
	}

}
