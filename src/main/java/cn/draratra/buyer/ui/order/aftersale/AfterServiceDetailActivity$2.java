package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.util.UmengHelper;

class AfterServiceDetailActivity$2 implements android.view.View.OnClickListener {
    final AfterServiceDetailActivity activity;
    AfterServiceDetailActivity$2(AfterServiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The number comes from the servicephone resource. ACTION_CALL dials at once and needs the
        // CALL_PHONE permission.
        String string = this.activity.getString(R.string.servicephone);
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + string));
        this.activity.startActivity(intent);
        // Logged after the call is started.
        UmengHelper.onEvent(this.activity.context, "u_customerservice");
    }
}
