package cn.draratra.buyer.adapter;

import android.view.View;

import cn.draratra.buyer.util.ToastUtil;

/**
 * Handles taps on disabled add buttons by showing an out-of-stock toast for this adapter.
 */
class MStickyGridHeadersSimpleArrayAdapter$2 implements View.OnClickListener {
    final MStickyGridHeadersSimpleArrayAdapter adapter;

    MStickyGridHeadersSimpleArrayAdapter$2(MStickyGridHeadersSimpleArrayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(this.adapter.context, "库存不足");
    }
}
