/*
 * Binds GoodsReturnActivity's views with ButterKnife. inject looks up the required edit text for
 * the return reason and makes the commit button call commit(). reset clears only that field.
 */
package cn.draratra.buyer.ui.order;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

public class GoodsReturnActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final GoodsReturnActivity target, Object source) {
        target.edittext = (EditText) finder.findRequiredView(source, R.id.edittext, "field 'edittext'");
        finder.findRequiredView(source, R.id.bt_commit, "method 'commit'").setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                target.commit();
            }
        });
    }

    public static void reset(GoodsReturnActivity target) {
        target.edittext = null;
    }
}
