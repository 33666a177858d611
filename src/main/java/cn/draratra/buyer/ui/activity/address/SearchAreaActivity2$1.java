package cn.draratra.buyer.ui.activity.address;

import android.content.DialogInterface;

/**
 * City dialog listener. which indexes the static arealist in the order shown by showAreaList.
 */
class SearchAreaActivity2$1 implements DialogInterface.OnClickListener {
  final SearchAreaActivity2 activity;

  SearchAreaActivity2$1(SearchAreaActivity2 activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.setArea(SearchAreaActivity2.arealist.get(which));
  }
}
