/*
 * Contract for updating the store identified by storeId, using a token.
 */
package cn.draratra.buyer.core.presenter;

public interface IStorePresenter {

	public void updateStore(String token, String storeId);
}
