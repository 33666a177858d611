/*
 * Shows place suggestions, each row holding the suggestion's name with its city below. A caller
 * can either swap in a new result set or extend the one shown, through one method with a flag.
 */
package cn.draratra.buyer.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.DestSuggestResult;

import java.util.List;

/**
 * Place suggestions: name, with the city below.
 */
public class SuggestInfosAdapter extends ArrayListAdapter<DestSuggestResult> {

    public SuggestInfosAdapter(Activity context) {
        super(context);
    }

    /**
     * With replace the list becomes the given one, otherwise the given items are appended.
     */
    public void setItems(boolean replace, List<DestSuggestResult> list) {
        // For example, setItems(true, [A, B]) followed by setItems(false, [C]) leaves A, B, C.
        if (replace) {
            setItems2(list);
        } else {
            addItems(list);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list view has none to reuse; a reused row just gets new
        // text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_suggest_widgets, null);
        }
        DestSuggestResult item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_suggest_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_suggest_city)).setText(item.city);
        return convertView;
    }
}
