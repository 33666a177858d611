package cn.draratra.buyer.ui.order.aftersale;

import android.view.View;

class EvaluateResultActivity$1 implements android.view.View.OnClickListener {
    final EvaluateResultActivity activity;

    EvaluateResultActivity$1(EvaluateResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The right-hand close button just finishes this screen.
        this.activity.finish();
    }
}
