package cn.draratra.buyer.ui;

import android.view.View;

import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;

import java.util.List;

class SearchActivity$2 implements CommonHttpResponseHandler.CommonRespnose {
    final SearchActivity activity;
    
    SearchActivity$2(SearchActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onStart(int requestId) {
    }
    
    @Override
    public void onFinish(int requestId) {
    }
    
    @Override
    public void onError(int requestId, String content, int code) {
    }
    
    @Override
    public void onComplete(int requestId) {
    }
    
    @Override
    public void onSuccess(int requestId, String content) {
        List<String> list = SuggestBean.parse(content);
        // A null or empty result leaves the list showing what it already had.
        if (list == null || (list.isEmpty())) {
            return;
        }
        activity.suggestAdapter.setData(list);
        // The clear-history button stays hidden while suggestions show, until refreshHistoryView
        // runs.
        activity.bt_clear.setVisibility(View.GONE);
    }
}
