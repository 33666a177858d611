package cn.draratra.buyer.ui.activity.address;

import android.widget.Toast;

import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.util.StoreListListener;

import java.util.List;

/**
 * Handles the store lookup. The destination is saved only when stores are found. Otherwise a toast
 * is shown and the screen stays open.
 */
class SearchAreaActivity2$5 implements StoreListListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$5(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onStoresFound(List<BQStore> stores) {
    activity.getDialog().dismiss();
    if (stores != null && stores.size() > 0) {
      // 存储Dest
      activity.destSearchHelper.saveDest(activity.selectedSuggestItem);
      activity.setStores(stores);
    } else {
      Toast.makeText(activity.getApplicationContext(), "该地区暂未开通",
              Toast.LENGTH_SHORT).show();
    }
  }
}
