package cn.draratra.buyer.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.draratra.buyer.receiver.ShoppingCartReceiver;

/**
 * A fragment that follows the cart: while it exists it hears the cart broadcasts and passes them to
 * the hooks below. It also tells its host activity, when that implements OnStoreChangedListener,
 * which store it shows.
 */
public class BaseShoppingFragment extends BaseFragment implements
        ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener {

    /** Never null: a listener that does nothing unless the host activity is one. */
    protected OnStoreChangedListener storeListener = new OnStoreChangedListener() {
        @Override
        public void onStoreChanged(String storeId, String storeName) {
        }
    };

    private ShoppingCartReceiver cartReceiver;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (getActivity() instanceof OnStoreChangedListener) {
            storeListener = (OnStoreChangedListener) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartReceiver = new ShoppingCartReceiver(this, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        filter.addAction("cn.draratra.buyer.receiver.shoppingdata.new");
        context.registerReceiver(cartReceiver, filter);
    }

    @Override
    public void onDestroy() {
        context.unregisterReceiver(cartReceiver);
        super.onDestroy();
    }

    @Override
    public void onShoppingCartChanged(int data) {
        onDataChanged(data);
    }

    @Override
    public void onShoppingDataRefresh(Intent intent) {
        refreshAdapter(intent);
    }

    @Override
    public void onShoppingCartEditStart() {
        onNoop();
    }

    @Override
    public void onShoppingCartEditFinish(int result) {
        onIdle();
    }

    /** The cart changed; data is the broadcast's "data" extra (an edit's result code). */
    public void onDataChanged(int data) {
    }

    /** The cart was reloaded; the intent is the broadcast. */
    public void refreshAdapter(Intent intent) {
    }

    /** A cart request or edit has started. */
    public void onNoop() {
    }

    /** A cart edit has finished. */
    public void onIdle() {
    }

    public interface OnStoreChangedListener {
        void onStoreChanged(String storeId, String storeName);
    }
}
