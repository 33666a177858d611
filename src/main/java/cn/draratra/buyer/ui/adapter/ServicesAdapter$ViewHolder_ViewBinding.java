/*
 * Fills ServicesAdapter.ViewHolder's four views from the item view by id, casting each to its
 * field type: the name text, the circular icon, the wait label and the clickable cell layout.
 * unbind nulls every field so the holder stops pointing at the views. A second unbind throws
 * IllegalStateException because the holder reference is already cleared.
 */
package cn.draratra.buyer.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;
import cn.draratra.buyer.widgets.CircleImageView;

public class ServicesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ServicesAdapter.ViewHolder holder;

    public ServicesAdapter$ViewHolder_ViewBinding(ServicesAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        holder.tv_name = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tv_name'", TextView.class);
        holder.iv_icon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'iv_icon'", CircleImageView.class);
        holder.tvWait = Utils.findRequiredViewAsType(view, R.id.tv_wait, "field 'tvWait'", TextView.class);
        holder.rl_services_home = Utils.findRequiredViewAsType(view, R.id.rl_services_home, "field 'rl_services_home'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ServicesAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.tv_name = null;
        holder.iv_icon = null;
        holder.tvWait = null;
        holder.rl_services_home = null;
    }
}
