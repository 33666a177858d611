package cn.draratra.buyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes the cart broadcasts to optional listeners; a null listener's events are dropped.
 * "getdata.finish" goes to cartListener and to OnShoppingCartChangedListener.onShoppingDataRefresh
 * (and, when it carries is_shoppingcart_refresh, to OnShoppingDataRefreshListener);
 * "shoppingdata.new" goes to dataListener and to onShoppingCartChanged; "getdata.start" and
 * "edit.start" go to onShoppingCartEditStart; "edit.finish" goes to onShoppingCartEditFinish and to
 * onShoppingCartChanged. The int passed on is the broadcast's "data" extra (0 when absent; for an
 * edit, its result code, 0 meaning success).
 */
public class ShoppingCartReceiver extends BroadcastReceiver {

	private ShoppingCartListener cartListener;
	ShoppingDataListener dataListener;
	private OnShoppingCartChangedListener changedListener;
	private OnShoppingCartEditListener editListener;
	private OnShoppingDataRefreshListener refreshListener;
	
	public ShoppingCartReceiver() {}

	public ShoppingCartReceiver(OnShoppingCartChangedListener changedListener, OnShoppingCartEditListener editListener) {
		this.changedListener = changedListener;
		this.editListener = editListener;
	}

	public void setOnShoppingDataRefreshListener(OnShoppingDataRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public ShoppingCartReceiver(ShoppingCartListener l) {
		cartListener = l;
	}
	
	public void setDataListener(ShoppingDataListener dataListener) {
		this.dataListener = dataListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("cn.draratra.buyer.receiver.shoppingcart.getdata.finish")){
			dispatchCartFinish(intent);
		}else if(action.equals("cn.draratra.buyer.receiver.shoppingdata.new")){
			dispatchDataRefresh(intent);
		}else if(action.equals("cn.draratra.buyer.receiver.shoppingcart.getdata.start")
				|| action.equals("cn.draratra.buyer.receiver.shoppingcart.edit.start")){
			if (editListener != null) {
				editListener.onShoppingCartEditStart();
			}
		}else if(action.equals("cn.draratra.buyer.receiver.shoppingcart.edit.finish")){
			if (editListener != null) {
				editListener.onShoppingCartEditFinish(intent.getIntExtra("data", 0));
			}
			if (changedListener != null) {
				changedListener.onShoppingCartChanged(intent.getIntExtra("data", 0));
			}
		}
	}

	private void dispatchDataRefresh(Intent intent) {
		if(dataListener != null){
			dataListener.onShoppingDataRefresh();
		}
		if (changedListener != null) {
			changedListener.onShoppingCartChanged(intent.getIntExtra("data", 0));
		}
	}

	/**
	 * Passes the whole intent on, so the listener can read extras such as is_shoppingcart_refresh.
	 */
	private void dispatchCartFinish(Intent intent) {
		if (cartListener != null) {
			cartListener.onShoppingCartFinish(intent);
		}
		if (changedListener != null) {
			changedListener.onShoppingDataRefresh(intent);
		}
		if (refreshListener != null && intent.getBooleanExtra("is_shoppingcart_refresh", false)) {
			refreshListener.onShoppingCartRefreshDone();
		}
	}
	
	public interface ShoppingCartListener {
		public void onShoppingCartFinish(Intent intent);
	}
	
	public interface ShoppingDataListener{
		public void onShoppingDataRefresh();
	}

	public interface OnShoppingCartChangedListener {
		void onShoppingCartChanged(int data);

		void onShoppingDataRefresh(Intent intent);
	}

	public interface OnShoppingCartEditListener {
		void onShoppingCartEditStart();

		void onShoppingCartEditFinish(int result);
	}

	public interface OnShoppingDataRefreshListener {
		void onShoppingCartRefreshDone();
	}
}
