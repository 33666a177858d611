/*
 * Holds a List as the data for a BaseAdapter. Subclasses supply only getView. The list may be null
 * until items are set or added, and getCount treats that as empty. Each method that changes the
 * list calls notifyDataSetChanged so attached lists redraw.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    /**
     * May be null. getCount returns 0 and getItem returns null in that case, instead of failing.
     */
    protected List<T> items;
    protected Context context;

    public ArrayListAdapter(Context context) {
        this.context = context;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * up after the next notifyDataSetChanged.
     */
    public void setItems2(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list with a new empty list rather than null, so addItems can append to it
     * directly.
     */
    public void clearItems() {
        this.items = new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored with no redraw. Otherwise the list is created if needed and the
     * items are appended in their order.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<T>();
            }
            for (T item : items) {
                this.items.add(item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Uses List.remove(Object), which removes only the first element equal to item.
     */
    public void removeItem(T item) {
        if (this.items != null && item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * A position equal to or past the end is ignored. For example, with 3 items, pos 3 does
     * nothing and pos 2 removes the last item.
     */
    public void removeItemAt(int pos) {
        if (this.items != null && pos < this.items.size()) {
            items.remove(pos);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not follow an item when items are removed or
        // inserted.
        return position;
    }


    /**
     * Subclasses declare annotated view fields, and ButterKnife.inject fills them from the row
     * view when this constructor runs.
     */
    public static class BaseViewHolder {
        public BaseViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
