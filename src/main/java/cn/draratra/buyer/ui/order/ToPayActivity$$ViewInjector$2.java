package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Forwards a click on the shipping row to openShippingMethod.
 */
final class ToPayActivity$$ViewInjector$2 implements android.view.View.OnClickListener {
    final ToPayActivity activity;
    ToPayActivity$$ViewInjector$2(ToPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openShippingMethod();

    }
}
