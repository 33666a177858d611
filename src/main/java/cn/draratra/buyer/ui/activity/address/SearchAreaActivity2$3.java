package cn.draratra.buyer.ui.activity.address;

import cn.draratra.buyer.util.LocationHelper;
import cn.draratra.buyer.util.LocationListener;

import com.baidu.location.BDLocation;

/**
 * Location callback. Both outcomes dismiss the progress dialog. A fix becomes the selected
 * destination and is returned immediately.
 */
class SearchAreaActivity2$3 implements LocationListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$3(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onLocated(BDLocation bdLocation) {
    activity.getDialog().dismiss();
    activity.tv_addr.setText(bdLocation.getStreet());
    activity.selectedSuggestItem = LocationHelper.toDestSuggestResult(bdLocation);
    activity.setResultLocation(activity.selectedSuggestItem);
  }

  @Override
  public void onLocateFailed() {
    activity.getDialog().dismiss();
  }
}
