/*
 * Shows a cart summary bar with the item count, total price and a buy button, or an empty-cart
 * view. initViews binds the views and registers a receiver for four cart broadcast actions.
 * onActivityCreated creates the cart helper and draws the first state, and each later broadcast
 * redraws from the helper's full product list. mode, set by newInstance, chooses the buy-button
 * label, and the button opens CartActivity unless the cart is empty. getCartJson and toCartJson
 * turn products into a JSON array of ItemParam, or "[]" when there are none.
 */
package cn.draratra.buyer.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.BQStoreCart;
import cn.draratra.buyer.bean.ItemParam;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.util.NumberUtil;
import cn.draratra.buyer.util.ScaleAnimationHelper;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.log.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 *
 */
public class ShoppingCartFragment extends BaseFragment implements ShoppingCartReceiver.OnShoppingCartChangedListener {

    /**
     * Created in onActivityCreated, after initViews has already registered the receiver.
     */
    ShoppingCartHelper cartHelper;
    private ShoppingCartReceiver cartReceiver;

    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_EDIT = 11;
    /**
     * Modes at or above this value get the pay label: TYPE_EDIT (11) shows topay, while
     * TYPE_DEFAULT (1) shows readytobuy.
     */
    public static final int TYPE_CHECKOUT_THRESHOLD = 10;
    /**
     * Set only by newInstance; a fragment created any other way keeps 0 and shows readytobuy.
     */
    public int mode;
    public TextView countText;
    TextView buyButton;
    TextView descText;
    View emptyView;
    View cartDesView;
    public ScaleAnimationHelper countAnimator;

    public static ShoppingCartFragment newInstance(int mode) {
        ShoppingCartFragment f = new ShoppingCartFragment();
        f.mode = mode;
        return f;
    }

    @Override
    public void initViews() {
        buyButton = (TextView) findView(R.id.tv_buy);
        descText = (TextView) findView(R.id.tv_des);
        emptyView = findView(R.id.rl_empty);
        cartDesView = findView(R.id.rl_cartdes);
        countText = (TextView) findView(R.id.tv_count);
        cartReceiver = new ShoppingCartReceiver(this, null);
        countAnimator = new ScaleAnimationHelper(context, countText);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        context.registerReceiver(cartReceiver, intentFilter);
        bindBuyButton();

    }

    private void bindBuyButton() {
        buyButton.setText(getBuyButtonText());
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBuyClick();
            }
        });
    }

    private String getBuyButtonText() {
        return getString(mode >= TYPE_CHECKOUT_THRESHOLD ? R.string.topay : R.string.readytobuy);
    }

    final void onBuyClick() {
        List<Product> carts = cartHelper.getAllProducts();
        // An empty or null cart hides the count and shows a toast instead of opening CartActivity.
        if (carts == null || carts.isEmpty()) {
            countText.setVisibility(View.GONE);
            ToastUtil.show(context, "您的购物车是空的,请选择商品");
            return;
        }
        if (mode >= TYPE_CHECKOUT_THRESHOLD) {
        }
        startActivity(new Intent(context, CartActivity.class));

    }

    @Override
    public int getLayoutResId() {
        return R.layout.f_shoppingcart;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cartHelper = new ShoppingCartHelper(context);
        // Draws the first state from every product the helper holds; later redraws come from
        // onShoppingDataRefresh.
        updateCart(cartHelper.getAllProducts());
    }

    public void refreshLater() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 500 ms, a guest (empty user id) has the local cart cleared with a
                // notification, and a signed-in user gets a store cart sync requested.
                if (TextUtils.isEmpty(getUserId())) {
                    ShoppingCartHelper.clearCartAndNotify(context);
                } else {
                    BQService.requestStoreCartSync(context, getUserId());
                }
            }
        }, 500L);
    }

    @Override
    public void onDestroy() {
        // The receiver exists only once initViews has run; the check covers a fragment destroyed
        // before that.
        if (cartReceiver != null) {
            context.unregisterReceiver(cartReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onShoppingDataRefresh(Intent i) {
        // Redraws from all stores' products, then logs each store cart as JSON.
        updateCart(cartHelper.getAllProducts());
        List<BQStoreCart> carts = cartHelper.getCarts();
        if (carts != null) {

            for (BQStoreCart bqStoreCart : carts) {
                LogUtil.log("------" + bqStoreCart.toJson());
            }
        }

    }

    private void updateCart(List<Product> products) {
        // An empty cart changes the text, hides the count and cart description, and shows
        // emptyView, as the layout starts.
        if (products == null || products.size() == 0) {
            descText.setText("购物车是空的");
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            cartDesView.setVisibility(View.GONE);
            return;
        }
        countText.setVisibility(View.VISIBLE);
        countAnimator.start();
        emptyView.setVisibility(View.GONE);
        cartDesView.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        // The count adds quantities, not lines: 2 of one product and 3 of another show 5. The
        // total adds each product's getTotalPrice.
        int count = 0;
        float totalPrice = 0f;
        for (Product p : products) {
            count += p.quantity;
            totalPrice += p.getTotalPrice();
        }
        // The total goes through NumberUtil.formatPrice and into the cart_textdes_totalprice
        // format string.
        String desString = String
                .format(getString(R.string.cart_textdes_totalprice), NumberUtil
                        .formatPrice(totalPrice));
        descText.setText(desString);
        countText.setText("" + count);
    }

    @Override
    public void onShoppingCartChanged(int data) {
    }

    public String getCartJson() {
        // Unlike toCartJson, this reads only the cart of the current store id.
        List<Product> products = cartHelper.findStoreCart("" + getStoreId()).products;
        String json = "[]";
        if (products != null && !products.isEmpty()) {
            List<ItemParam> params = new ArrayList<ItemParam>();
            for (Product product : products) {
                ItemParam param = new ItemParam(product);
                params.add(param);
            }
            json = new Gson().toJson(params);
        }
        return json;
    }

    /**
     * Static form of the same conversion, for any product list; a null or empty list gives "[]".
     */
    public static String toCartJson(List<Product> products) {
        String json = "[]";
        if (products != null && !products.isEmpty()) {
            List<ItemParam> params = new ArrayList<ItemParam>();
            for (Product product : products) {
                ItemParam param = new ItemParam(product);
                params.add(param);
            }
            json = new Gson().toJson(params);
        }
        return json;
    }

}
