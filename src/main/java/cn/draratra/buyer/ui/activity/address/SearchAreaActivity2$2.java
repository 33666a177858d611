package cn.draratra.buyer.ui.activity.address;

import android.view.View;
import android.widget.AdapterView;

import cn.draratra.buyer.bean.DestSuggestResult;

/**
 * Suggestion click handler. It stores the item on the activity before checking it, because
 * setResultLocation reads that field.
 */
class SearchAreaActivity2$2 implements AdapterView.OnItemClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$2(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.selectedSuggestItem = (DestSuggestResult) activity.mSuggesInfosAdapter
            .getItem(position);

    if (!activity.selectedSuggestItem.hasLocation()) {
      activity.showShortToast("该地区暂未开通");
    } else {
      activity.setResultLocation(activity.selectedSuggestItem);
    }
  }
}
