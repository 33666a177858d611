package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.view.View;

class AfterServiceActivity$2 implements android.view.View.OnClickListener {
    final AfterServiceActivity activity;

    AfterServiceActivity$2(AfterServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Return mode is stored as 2, but 3 is the code sent to the next screen.
        this.activity.serviceType = 2;
        Intent intent;
        // With no return filed yet, the form opens. Otherwise the existing return's detail opens.
        if(activity.order.return_applied == 0)
            intent = new Intent(this.activity.context, AfterService2Activity.class);
        else
            intent = new Intent(this.activity.context, AfterServiceDetailActivity.class);
        intent.putExtra(AfterServiceActivity.EXTRA_SERVICE_TYPE, 3);
        intent.putExtra(AfterServiceActivity.EXTRA_ORDER, this.activity.order);
        this.activity.startActivityForResult(intent, 0);

    }
}
