package cn.draratra.buyer.ui.order;

import android.view.View;

/**
 * Forwards a click on the products row to openGoodsList.
 */
final class ToPayActivity$$ViewInjector$1 implements android.view.View.OnClickListener {
    final ToPayActivity activity;
    ToPayActivity$$ViewInjector$1(ToPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openGoodsList();

    }
}
