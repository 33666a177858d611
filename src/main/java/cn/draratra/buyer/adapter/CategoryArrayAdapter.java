/*
 * Lists categories by cate_name and highlights the row at selectedPosition with a selected
 * background, a selected text colour and a visible icon. Row views are reused, and their holder
 * fields are filled through BaseViewHolder and ButterKnife.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Category;

import java.util.List;

public class CategoryArrayAdapter extends ArrayListAdapter<Category.CategoryCS> {
    /**
     * Starts at 0, so the first category is shown as selected.
     */
    int selectedPosition = 0;

    public CategoryArrayAdapter(Context context) {
        super(context);
    }

    public CategoryArrayAdapter(Context context, List<Category.CategoryCS> catecories) {
        super(context);
        // The list is stored directly without notifyDataSetChanged, because nothing is attached
        // yet during construction.
        this.items = catecories;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.category_listview_child_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textview.setText(getItem(position).cate_name);

        // Unselected colours are the default; the branch below overrides them only for the
        // selected row.
        int color = R.color.category_name_unselected;
        int background = R.color.category_unselected;
        if (selectedPosition == position) {
            color = R.color.category_name_selected;
            background = R.color.category_bg_selected;
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the icon's space, so the text stays in the same place
            // whether or not the row is selected.
            holder.icon.setVisibility(View.INVISIBLE);
        }

        convertView.setBackgroundColor(context.getResources().getColor(background));
        holder.textview.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    /**
     * The annotated fields are filled when the BaseViewHolder constructor calls
     * ButterKnife.inject.
     */
    static class ViewHolder extends BaseViewHolder {
        @InjectView(R.id.textview)
        TextView textview;
        @InjectView(R.id.icon)
        View icon;

        public ViewHolder(View v) {
            super(v);
        }
    }
}
