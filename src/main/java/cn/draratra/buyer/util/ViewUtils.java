/*
 * Small view helpers: one reads a TextView's text without spaces, and the others attach click
 * listeners that ignore repeat clicks within a time window.
 */
package cn.draratra.buyer.util;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class ViewUtils {

    public static String getTrimmedText(TextView tv) {
        // Removes every space, inside the text as well as at its ends, and returns null for a null
        // view.
        return tv == null ? null : tv.getText().toString().replace(" ", "");
    }

    /**
     * 给view设置事件监听器，避免快速点击导致响应多次
     * @param timeSpan 节流，单位ms
     */
    public static void setThrottledClickListener(final View view, long timeSpan, final View.OnClickListener listener) {
            // throttleFirst passes the first click and drops any others for timeSpan ms. Example:
            // with 500, clicks at 0, 200 and 600 ms reach the listener at 0 and at 600.
            com.jakewharton.rxbinding.view.RxView.clicks(view)
                    .throttleFirst(timeSpan, TimeUnit.MILLISECONDS)
                    .subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onViewClicked(aVoid);
                }

                public void onViewClicked(Void aVoid) {
                    listener.onClick(view);
                }
            });
    }

    public static void setClickListener(View v, final View.OnClickListener listener) {
        // Uses a fixed window of 500 ms.
        setThrottledClickListener(v, 500, listener);
    }
}
