/*
 * Passes the address-change action to one optional listener, with the whole Intent. Other actions,
 * and broadcasts that arrive while no listener is set, are ignored.
 */
package cn.draratra.buyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AddressChangeReceiver extends BroadcastReceiver {
	/**
	 * Each call to the setter replaces this, and only the last listener set is called.
	 */
	private AddressChangeListener listener;
	
	public void setAddressChangeListener(AddressChangeListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("cn.draratra.buyer.receiver.address.change")) {
			if (listener != null) {
				listener.onAddressChanged(intent);
			}
		}
	}
	
	public interface AddressChangeListener {
		public void onAddressChanged(Intent intent);
	}
}
