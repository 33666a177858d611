package cn.draratra.buyer.adapter;

import android.view.View;

import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.ui.product.ProductActivity;

/**
 * Opens product details for the item kept at bind time, passing spec_id as a string.
 */
class HotGridAdapter$1 implements View.OnClickListener {
    final HotGridAdapter adapter;
    final Product grid;

    HotGridAdapter$1(HotGridAdapter adapter, Product grid) {
        this.adapter = adapter;
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        ProductActivity.startWithSpec(this.adapter.context, "" + this.grid.spec_id);
    }
}
