package cn.draratra.buyer.ui;

import android.view.View;

class ScanActivity$1 implements View.OnClickListener {
    final ScanActivity activity;
    
    ScanActivity$1(ScanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(android.view.View v) {
        // Flips the flag first, so setTorch and the next click see the same state.
        activity.lightOn = !activity.lightOn;
        activity.setTorch(activity.lightOn);
    }
}
