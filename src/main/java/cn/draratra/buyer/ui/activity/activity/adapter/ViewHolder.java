/*
 * Holds one inflated list row, caches its child views by id, and remembers the row position and
 * the bound item. The holder is stored as the row view's tag so that obtain can recover it when
 * the ListView hands back a recycled row.
 */
package cn.draratra.buyer.ui.activity.activity.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * ViewHolder for listView item
 *
 */
public class ViewHolder {

    private final SparseArray<View> views;
    private final Context context;
    private View itemView;
    private int itemPosition;
    Object data; //当前ViewHolder 绑定的Item 对象

    protected ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.itemPosition = position;
        this.views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the view back to this holder so that obtain can reuse it.
        itemView.setTag(this);
    }

    static ViewHolder obtain(Context context, View convertView, ViewGroup parent,
               int layoutId, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // A recycled row already carries its holder as its tag, so only the position is
            // refreshed and the layout is not inflated again.
            holder = (ViewHolder) convertView.getTag();
            holder.itemPosition = position;
        }
        return holder;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }


    public View getItemView() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // The first lookup of an id searches the view tree, and later lookups come from the cache.
        if (view == null) {
            view =  itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
