/*
 * Supplies the row holder for subclasses by building each item row from the adapter's single
 * layout through ViewHolder.obtain, so subclasses only fill in bindViewHolder.
 */
package cn.draratra.buyer.ui.activity.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 *通过ViewHolder创建和设置View
 */
public abstract class DefaultListAdapter<T> extends BaseListAdapter<T, ViewHolder> {

    public DefaultListAdapter(Context context, int layoutId, List<T> items) {
        super(context, layoutId, items);
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        // Passes the adapter's layoutId so every row is inflated from the same layout.
        return ViewHolder.obtain(context, convertView, parent, layoutId, position);
    }
}
