package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.view.View;

class AfterServiceActivity$1 implements android.view.View.OnClickListener {
    final AfterServiceActivity activity;
    AfterServiceActivity$1(AfterServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Complaint mode. Type 1 is sent whichever screen opens.
        this.activity.serviceType = 1;
        Intent intent;
        // With no complaint filed yet, the form opens. Otherwise the existing complaint's detail
        // opens.
        if(activity.order.complaint_applied == 0)
            intent = new Intent(this.activity.context, AfterService2Activity.class);
        else
            intent = new Intent(this.activity.context, AfterServiceDetailActivity.class);
        intent.putExtra(AfterServiceActivity.EXTRA_SERVICE_TYPE, 1);
        intent.putExtra(AfterServiceActivity.EXTRA_ORDER, this.activity.order);
        this.activity.startActivityForResult(intent, 0);
    }
}
