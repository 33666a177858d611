/*
 * Shows a cart icon whose badge totals the item quantities in the local cart database, and opens
 * the cart screen when tapped. lazyLoad wires the click, creates the scale and cart animation
 * helpers and the ShoppingCartHelper, and registers a cart broadcast receiver. Cart-changed and
 * data-refresh broadcasts then recount from the database. Each resume asks BQService to sync the
 * cart 50 ms later, and onImageReady plays the cart animation with the given drawable.
 */
package cn.draratra.buyer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.ScaleAnimationHelper;
import cn.draratra.buyer.util.ShoppingCartAnimationHelper;
import cn.draratra.buyer.util.ShoppingCartImgAnimListener;
import cn.draratra.buyer.util.ToastUtil;

import java.util.List;

/**购物车小图标*/
public class CartItemFragment extends BaseFragment implements ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener, ShoppingCartImgAnimListener {
	@InjectView(R.id.v_cart)
	View v_cart;
	
	@InjectView(R.id.tv_count)
	TextView tv_count;
	ScaleAnimationHelper scaleHelper;

	private ShoppingCartHelper cartHelper;
	ShoppingCartAnimationHelper cartAnimHelper;
	@Override
	public int getLayoutId() {
		return R.layout.f_cartcountitem;
	}

	@Override
	protected void lazyLoad() {
		v_cart.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openCart();
			}
		});
		
		scaleHelper = new ScaleAnimationHelper(context, tv_count);
		cartHelper = new ShoppingCartHelper(context);
		
		//购物车动画
		ImageView anim_icon = (ImageView) findView(R.id.cart_anim_icon);
		cartAnimHelper = new ShoppingCartAnimationHelper(context, anim_icon);
		
		registerCartReceiver();
	}
	
	private ShoppingCartReceiver cartReceiver;
	private IntentFilter cartFilter;
	private void registerCartReceiver(){
		cartReceiver = new ShoppingCartReceiver(this, this);
		cartFilter = new IntentFilter();
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        cartFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        context.registerReceiver(cartReceiver, cartFilter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		refreshCartCount();
	}

	
	public void refreshCartCount(){
		 List<Product> carts = cartHelper.getAllProducts();
		 updateCount(carts);
	}
	
	private void updateCount(List<Product> carts) {
		// The badge is hidden for a null or empty cart.
		if(carts == null || carts.size() == 0){
			tv_count.setVisibility(View.GONE);
		}else{
			tv_count.setVisibility(View.VISIBLE);
			int cartCount = 0;
			// The badge shows total quantity, not the number of products: quantities 2 and 3 give
			// 5.
			for (Product product : carts) {
				cartCount += product.quantity;
			}
			// The scale animation plays on every non-empty update, even when the total is
			// unchanged.
			scaleHelper.start();
			tv_count.setText(cartCount + "");
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The sync is posted 50 ms after resume on a new Handler bound to the calling thread's
		// looper.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				BQService.requestStoreCartSync(context, getUid());
			}
		}, 50L);
	}
	
	final void openCart(){
		if(!BQApplication.checkLogin(context)){
			return;
		}
		final List<Product> carts = cartHelper.getAllProducts();
		// For an empty cart the user gets a toast, and a sync is requested to reload the local
		// cart instead of opening CartActivity.
		if(carts == null || carts.isEmpty()){
			ToastUtil.show(context, "您的购物车是空的,请选择商品");
			BQService.requestStoreCartSync(context, getUid());
			return;
		}
		
		startActivity(new Intent(context, CartActivity.class));
	}

	@Override
	public void onShoppingCartChanged(int count) {
		refreshCartCount();
	}

	@Override
	public void onShoppingCartEditStart() {
		
	}

	@Override
	public void onShoppingCartEditFinish(int result) {
		
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {
		refreshCartCount();
	}
	
	@Override
	public void onDestroy() {
		// The receiver is null when lazyLoad never ran, and in that case nothing was registered.
		if(cartReceiver != null){
			context.unregisterReceiver(cartReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	public void onImageReady(Drawable drawable) {
		cartAnimHelper.playWithDrawable(drawable);
	}

	public void setCartVisible(boolean cartVisible) {
		// GONE rather than INVISIBLE, so the hidden cart takes no layout space.
		v_cart.setVisibility(cartVisible ? View.VISIBLE : View.GONE);
	}

}
