package cn.draratra.buyer.ui.home;

import android.text.TextUtils;
import android.view.View;

import cn.draratra.buyer.bean.SuggestBean;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;

import java.util.List;

/**
 * Handles suggestion replies. Start and finish do nothing, so no loading dialog appears while
 * typing.
 */
class CategoryActivity$1 implements CommonHttpResponseHandler.CommonRespnose {
  final CategoryActivity activity;

CategoryActivity$1(CategoryActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart(int reqId) {

  }

  @Override
  public void onFinish(int reqId) {

  }

  @Override
  public void onSuccess(int reqId, String raw) {
    List<String> suggests = SuggestBean.parse(raw);
    // The box is checked again because the reply may arrive after it was cleared; without this,
    // suggestions would reopen over an empty query.
    if(suggests != null && !suggests.isEmpty() && !TextUtils.isEmpty(activity.et_search.getText().toString())){
      activity.searchAdapter.setData(suggests);
      activity.mSearchListview.setVisibility(View.VISIBLE);
      activity.listView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onError(int reqId, String raw, int errorId) {

  }

  @Override
  public void onComplete(int reqId) {

  }
}
