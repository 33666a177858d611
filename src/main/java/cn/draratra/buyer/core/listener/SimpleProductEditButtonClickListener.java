/*
 * Handles the plus, minus and delete buttons of a product list. Each quantity change is applied to
 * the Product object in place, sent to the server with the user's id and the store, saved to the
 * local cart table, and followed by an adapter refresh and an analytics event.
 */
package cn.draratra.buyer.core.listener;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.adapter.ProductListAdapter;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.UmengHelper;

public class SimpleProductEditButtonClickListener implements
		ProductListAdapter.ProductEditButtonClickListener {
	ShoppingCartHelper cartHelper;
	BaseAdapter adapter;
	private Context context;

	public SimpleProductEditButtonClickListener(Context context,
			BaseAdapter adapter) {
		this.cartHelper = new ShoppingCartHelper(context);
		this.adapter = adapter;
		this.context = context;
	}

	@Override
	public void onReduceClick(BQStore store, Product product) {
		// The quantity is changed on the shared object before the server call and the local
		// update, so both receive the new value.
		product.quantity--;
		BQService.addToCart(context, BQApplication.getUid(), store.store_id,
				product, product.quantity);
		cartHelper.updateProduct(store, product);
		// The adapter is optional; with null only the data is updated.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		UmengHelper.recordEventWithName(context, "s_goods_redu", product.goods_name);

	}

	@Override
	public void onCountClick(BQStore store, Product product) {

	}

	@Override
	public void onAddClick(BQStore store, Product product) {
		product.quantity++;
		BQService.addToCart(context, BQApplication.getUid(), store.store_id,
				product, product.quantity);
		cartHelper.updateProduct(store, product);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		UmengHelper.recordEventWithName(context, "s_goods_add", product.goods_name);

	}

	@Override
	public void onDeleteClick(BQStore store, Product product) {
		UmengHelper.recordEventWithName(context, "s_goods_rm", product.goods_name);

	}

}
