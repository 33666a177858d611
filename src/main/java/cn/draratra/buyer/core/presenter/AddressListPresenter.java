/*
 * Shows a progress indicator, asks the address-list model to load a user's addresses with this
 * presenter as the callback, and on response passes the JSON text to the view before hiding
 * progress.
 */
package cn.draratra.buyer.core.presenter;

import cn.draratra.buyer.core.listener.BQResopnseListener;
import cn.draratra.buyer.core.model.AddrListModelImpl;
import cn.draratra.buyer.core.model.IAddrListModel;
import cn.draratra.buyer.core.view.IAddressListView;

public class AddressListPresenter implements BQResopnseListener,
		IAddressListPresenter {

	private IAddressListView view;
	private IAddrListModel model;

	public AddressListPresenter(IAddressListView view) {
		this.view = view;
		this.model = new AddrListModelImpl();
	}

	@Override
	public void loadAddresses(int user_id) {
		view.showProgress();
		model.loadAddrList(user_id, this);
	}

	@Override
	public void onResponse(String json) {
		view.showError(json);
		view.hideProgress();
	}

}
