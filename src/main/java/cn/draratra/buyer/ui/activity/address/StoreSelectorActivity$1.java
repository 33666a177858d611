package cn.draratra.buyer.ui.activity.address;

import android.view.MotionEvent;
import android.view.View;

/**
 * Root touch listener. It schedules finish after 100 ms and returns false, so the touch is not
 * consumed.
 */
class StoreSelectorActivity$1 implements View.OnTouchListener {
  final StoreSelectorActivity activity;

  StoreSelectorActivity$1(StoreSelectorActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    activity.delayFinish(100);
    return false;
  }
}
