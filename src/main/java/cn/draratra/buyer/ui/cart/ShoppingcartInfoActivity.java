/*
 * Shows the cart details passed in by another screen. initView sets the title and finds the list.
 * initData then reads the serialized CARTS extra and binds it through ShoppingcartInfoAdapter, and
 * leaves the list empty when the extra is missing.
 */
package cn.draratra.buyer.ui.cart;

import android.widget.ListView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.ShoppingcartInfoAdapter;
import cn.draratra.buyer.base.BaseActivity;

import java.util.List;

public class ShoppingcartInfoActivity extends BaseActivity {
	public static final String EXTRA_CARTS= "CARTS";
    private ListView listView;
	@Override
	protected int getLayoutId() {
		return R.layout.a_shoppingcartinfo;
	}

	@Override
	protected void initView() {
		initTitle("商品明细", true);
		listView=(ListView)findViewById(R.id.listview);
	}

	@Override
	protected void initData() {
		List carts= (List) getIntent().getSerializableExtra(EXTRA_CARTS);
		if (carts!=null) {
			ShoppingcartInfoAdapter adapter=new ShoppingcartInfoAdapter(context, carts);
			listView.setAdapter(adapter);
		}
		
		
	}

}
