package cn.draratra.buyer.adapter;

import android.view.View;

import cn.draratra.buyer.util.ToastUtil;

/**
 * Handles taps on disabled add buttons by showing an out-of-stock toast.
 */
class HotGridAdapter$2 implements View.OnClickListener {
    final HotGridAdapter adapter;

    HotGridAdapter$2(HotGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(this.adapter.context, "库存不足");
    }
}
