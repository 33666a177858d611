/*
 * Feeds a private copy of an item list to a ListView and can append one extra loading row that
 * holds a progress spinner. Real items use view type 0 and are built by a subclass through
 * createViewHolder and bindViewHolder; the loading row is type 1 and is built here. The list size
 * and the showLoading flag together drive every position check.
 */
package cn.draratra.buyer.ui.activity.activity.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的适配器，可在末尾显示加载中的条目
 * @param <T>
 */
public abstract class BaseListAdapter<T, H extends ViewHolder> extends BaseAdapter {

    protected static final String TAG = BaseListAdapter.class.getSimpleName();

    protected final Context context;
    protected final List<T> items;
    protected final int layoutId; //具体多样式的Item布局文件
    protected boolean showLoading = false;

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        // Copies the given list so that addItems and clearItems never change the caller's list; a
        // null argument becomes an empty list.
        this.items = items == null ? new ArrayList<T>() : new ArrayList<>(items);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // With three items and showLoading true this returns 4, and position 3 is the loading row.
        return items.size() + (showLoading ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // Returns null for the loading row, which sits at index items.size().
        return position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep real rows and the loading row in separate recycle pools, so a recycled
        // view passed to getView always matches the row's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            H holder = createViewHolder(position, convertView, parent);
            T item = getItem(position);
            holder.setData(item);
            bindViewHolder(holder, item);
            view = holder.getItemView(); //bindViewHolder 由子类进行ViewHolder类型绑定。
        } else {
            view = createLoadingView(convertView, parent);
        }
        return view;
    }

    /**
     * 由子类创建或复用条目的ViewHolder
     *
     * @return The ViewHolder for item
     */
    protected abstract H createViewHolder(int position, View convertView, ViewGroup parent) ;

    protected abstract void bindViewHolder(H holder, T item) ;

    private View createLoadingView(View convertView, ViewGroup parent) {
        View view;
        // A recycled view reaching this point is, by the view-type split, an earlier loading view,
        // so it is returned as it is.
        if (convertView == null) {
            FrameLayout fl = new FrameLayout(context);
            view = fl;
            fl.setForegroundGravity(Gravity.CENTER);
            ProgressBar probBar = new ProgressBar(context);
            fl.addView(probBar);
        } else {
            view = convertView;
        }
        return view;
    }



    @Override
    public boolean isEnabled(int position) {
        // Disables clicks on the loading row.
        return position < items.size();
    }


    public void addItems(List<T> addedItems) {
        items.addAll(addedItems);
        notifyDataSetChanged();//通知ListView填充数据。
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
