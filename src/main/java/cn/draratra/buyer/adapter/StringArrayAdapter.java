/*
 * Adapts a list of strings for a list view. Each row is a single TextView whose text is the string
 * at that position.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;

import java.util.List;

/**
 * A list of strings, one TextView a row.
 */
public class StringArrayAdapter extends ArrayListAdapter<String> {

    public StringArrayAdapter(Context context) {
        super(context);
    }

    /**
     * The given list is kept by reference, not copied.
     */
    public StringArrayAdapter(Context context, List<String> list) {
        super(context);
        this.items = list;
    }

    /**
     * Shows the given list itself; null shows nothing.
     */
    public void setData(List<String> list) {
        setItems2(list);
    }

    /**
     * Same as setData.
     */
    public void setList(List<String> list) {
        setItems2(list);
    }

    public void clearData() {
        clearItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is cast straight to a TextView below, so this layout's root must
            // be a TextView.
            convertView = View.inflate(context, R.layout.item_string_widgets, null);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }
}
