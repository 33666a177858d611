/*
 * Contract for loading one page of addresses, answered through a string callback.
 */
package cn.draratra.buyer.core.model;

import cn.draratra.buyer.core.listener.BQResopnseListener;

public interface IAddrListModel {
    void loadAddrList(int page, BQResopnseListener listener);
}
