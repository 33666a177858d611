package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Forwards a click on the cancel button to openCancelOrder.
 */
final class ToPayActivity$$ViewInjector$3 implements android.view.View.OnClickListener {
    final ToPayActivity activity;
    ToPayActivity$$ViewInjector$3(ToPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openCancelOrder();

    }
}
