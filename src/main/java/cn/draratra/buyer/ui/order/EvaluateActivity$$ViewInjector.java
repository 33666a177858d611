/*
 * Binds EvaluateActivity's views with ButterKnife. inject looks up the required edit text and
 * rating bar and makes the commit button call submit(). reset sets both fields back to null.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class EvaluateActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final EvaluateActivity target, Object source) {
        target.edittext = (EditText) finder.findRequiredView(source, R.id.edittext, "field 'edittext'");
        target.ratingBar = (RatingBar) finder.findRequiredView(source, R.id.ratingbar, "field 'ratingBar'");
        // The button is looked up only to attach its listener; no field keeps it.
        finder.findRequiredView(source, R.id.bt_commit, "method 'toCouponList'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.submit();
            }
        });
    }

    public static void reset(EvaluateActivity target) {
        target.edittext = null;
        target.ratingBar = null;
    }
}
