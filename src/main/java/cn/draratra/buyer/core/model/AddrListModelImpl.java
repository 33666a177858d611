/*
 * Address-list model that answers with a fixed text built from the page number.
 */
package cn.draratra.buyer.core.model;

import android.os.Handler;

import cn.draratra.buyer.core.listener.BQResopnseListener;

public class AddrListModelImpl implements IAddrListModel {

    @Override
    public void loadAddrList(final int page, final BQResopnseListener listener) {

        // Simulated response delivered after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onResponse("地址列表接口测试,页数:" + page);
            }
        }, 2000);
    }
}
