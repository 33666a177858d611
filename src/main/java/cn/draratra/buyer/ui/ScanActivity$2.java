package cn.draratra.buyer.ui;

import android.view.View;

class ScanActivity$2 implements View.OnClickListener {
    final ScanActivity activity;
    
    ScanActivity$2(ScanActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(android.view.View v) {
        // Closes without setting a result, so the caller receives RESULT_CANCELED.
        activity.finish();
    }
}
