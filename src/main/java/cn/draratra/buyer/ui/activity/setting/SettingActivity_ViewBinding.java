/*
 * Wires the settings screen's fields in the constructor and attaches a click listener on the about
 * row that calls openAboutPage. unbind clears the fields, detaches that listener and drops the row
 * reference. Because target is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package cn.draratra.buyer.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;

    private View aboutView;

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        target.bt_logout = Utils.findRequiredView(source, R.id.bt_logout, "field 'bt_logout'");
        target.bt_update = Utils.findRequiredView(source, R.id.update, "field 'bt_update'");
        target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
        // The about row is kept in a field so unbind can remove its listener later.
        aboutView = Utils.findRequiredView(source, R.id.ll_about, "method 'openAboutPage'");
        // DebouncingOnClickListener ignores a click that arrives while the previous click is still
        // being handled, so a fast double tap opens the about page once.
        aboutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openAboutPage();
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bt_logout = null;
        target.bt_update = null;
        target.tv_version = null;

        // The listener is removed before the reference is dropped, so the row no longer holds a
        // callback into the activity.
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
