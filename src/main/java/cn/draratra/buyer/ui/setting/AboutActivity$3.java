package cn.draratra.buyer.ui.setting;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutActivity$3 implements UmengUpdateListener {
  final AboutActivity activity;

AboutActivity$3(AboutActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onUpdateReturned(int i, UpdateResponse updateResponse) {
    // Status 0 passes the response to UmengUpdateAgent; 1 to 3 only show a toast; any other status
    // shows nothing.
    switch (i) {
      case 0:
        UmengUpdateAgent.showUpdateDialog(activity.mContext, updateResponse);
        break;
      case 1:
        activity.showToast("当前已是最新版本");
        break;
      case 2:
        activity.showToast("没有Wifi网络");
        break;
      case 3:
        activity.showToast("超时");
        break;
    }
  }
}
