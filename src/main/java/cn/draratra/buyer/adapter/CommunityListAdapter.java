/*
 * Lists communities by area_name, one text row per item.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Community;

import java.util.List;

public class CommunityListAdapter extends ArrayListAdapter<Community>{
    public CommunityListAdapter(Context context) {
        super(context);
    }

    public CommunityListAdapter(Context context, List<Community> list) {
        super(context);
        // The list is stored directly without notifyDataSetChanged, since the adapter is still
        // being built.
        this.items = list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder, so findViewById runs on every bind, including for recycled rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_community, null);
        }

        TextView textview = (TextView) convertView.findViewById(R.id.text);
        textview.setText(this.getItem(position).area_name);

        return convertView;
    }


}
