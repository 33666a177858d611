/*
 * A presenter for the shop view contract that adds no behavior of its own.
 */
package cn.draratra.buyer.presenter2;

import cn.draratra.buyer.common.base.WeakViewPresenter;
import cn.draratra.buyer.presenter.contract.ShopContract;

public class AddressSelectPresenter extends WeakViewPresenter<ShopContract.ShopView> implements ShopContract.ShopPresenter {
    
}
