/*
 * Binds the version TextView of the about screen in the constructor and clears it on unbind. A
 * second unbind throws, because target is nulled on the first call.
 */
package cn.draratra.buyer.ui.activity.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'mTvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // Guards against double unbinding; target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVersion = null;
    }
}
