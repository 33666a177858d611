package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Forwards a click on the pay button to toPay.
 */
final class ToPayActivity$$ViewInjector$4 implements android.view.View.OnClickListener {
    final ToPayActivity activity;
    ToPayActivity$$ViewInjector$4(ToPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toPay();

    }
}
