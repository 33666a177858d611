/*
 * Contract for starting an address list load for a given user id.
 */
package cn.draratra.buyer.core.presenter;

public interface IAddressListPresenter {
	
    public void loadAddresses(int user_id);
    
}
