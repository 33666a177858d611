package cn.draratra.buyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Routes two cart broadcasts to separate optional listeners. "getdata.finish" goes to cartListener
 * and "shoppingdata.new" goes to dataListener. If a listener is null, its event is dropped.
 */
public class ShoppingCartReceiver extends BroadcastReceiver {

	private ShoppingCartListener cartListener;
	ShoppingDataListener dataListener;
	
	public ShoppingCartReceiver() {}
	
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
		}
	}

	private void dispatchDataRefresh(Intent intent) {
		if(dataListener != null){
			dataListener.onShoppingDataRefresh();
		}
	}

	/**
	 * Passes the whole intent on, so the listener can read extras such as is_shoppingcart_refresh.
	 */
	private void dispatchCartFinish(Intent intent) {
		if (cartListener != null) {
			cartListener.onShoppingCartFinish(intent);
		}
	}
	
	public interface ShoppingCartListener {
		public void onShoppingCartFinish(Intent intent);
	}
	
	public interface ShoppingDataListener{
		public void onShoppingDataRefresh();
	}
}
