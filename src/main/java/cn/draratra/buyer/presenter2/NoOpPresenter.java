/*
 * Presenter with an untyped view and no behavior beyond its base class.
 */
package cn.draratra.buyer.presenter2;

import cn.draratra.buyer.common.base.WeakViewPresenter;
import cn.draratra.buyer.presenter.contract.BasePresenter;

public class NoOpPresenter extends WeakViewPresenter implements BasePresenter {
    
}
