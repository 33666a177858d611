/*
 * Hosts the full cart screen. initViews wires the back button to finish and the home button to
 * MainActivity, and initData adds a CartFragment, marked pending visible, into the cart container.
 * Every onResume asks BQService to sync the store cart for the current user.
 */
package cn.draratra.buyer.ui;

import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.cart.CartFragment;

/**购物车类别*/
public class CartActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.a_cartlist;
	}

	@Override
	protected void initViews() {
		findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.start(context, 0);
			}
		});
	}

	@Override
	protected void initData() {
		CartFragment fragment = new CartFragment();
		//这里要设置成可见
		fragment.setPendingVisible(true);
		addFragment(R.id.cart, fragment, "cart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each return to the screen, not only on first creation, so the cart is resynced
		// after the user comes back.
		BQService.requestStoreCartSync(context, getUid());
	}
}
