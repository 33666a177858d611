/*
 * Fills ServiceTypesAdapter.ViewHolder's name and content fields from the item view by id,
 * requiring both views to exist. unbind nulls both fields and drops the holder reference, so a
 * second unbind throws IllegalStateException.
 */
package cn.draratra.buyer.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.draratra.buyer.R;

public class ServiceTypesAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ServiceTypesAdapter.ViewHolder holder;

    public ServiceTypesAdapter$ViewHolder_ViewBinding(ServiceTypesAdapter.ViewHolder holder, View view) {
        this.holder = holder;
        holder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        holder.content = Utils.findRequiredView(view, R.id.content, "field 'content'");
    }

    @Override
    public void unbind() {
        ServiceTypesAdapter.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.name = null;
        holder.content = null;
    }
}
