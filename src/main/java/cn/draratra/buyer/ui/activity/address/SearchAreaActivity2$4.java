package cn.draratra.buyer.ui.activity.address;

import cn.draratra.buyer.bean.DestSuggestResult;

import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * Handles the suggestion response. A failure is ignored, so the list keeps its previous
 * suggestions.
 */
class SearchAreaActivity2$4 extends TextHttpResponseHandler {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$4(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, String json) {
    List<DestSuggestResult> suggests = DestSuggestResult.parse(json);
    activity.mSuggesInfosAdapter.updateSuggests(true, suggests);
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
  }
}
