package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.util.BQImageLoader;

import java.util.List;

/**
 * The store's service grid on the home page: icon and title a cell. A tap opens what the entry
 * names, as a banner tap does.
 */
public class TSFWGridAdapter extends ArrayListAdapter<Category.CategoryFW> {

    public TSFWGridAdapter(Context context, List<Category.CategoryFW> services) {
        super(context);
        this.items = services;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tsfw_widgets, null);
        }
        Category.CategoryFW item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_service_icon);
        BQImageLoader.loadImageWithPlaceholder(context, item.image_path, icon, R.drawable.bg_holder_fang);
        ((TextView) convertView.findViewById(R.id.tv_service_name)).setText(item.title);
        convertView.setOnClickListener(new BannerAdapter.BannerClickListener(context, "h_service", item));
        return convertView;
    }
}
