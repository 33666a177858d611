/*
 * Lists service tags by name as a single-choice list. getView reuses row views through a holder
 * kept in each view's tag, and the row whose position equals selectedPosition gets the selected
 * background. setSelectedPosition redraws the whole list, and getSelectedItem returns the tag at
 * the stored position.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.ServiceTag;

public class ServiceTypesAdapter extends BaseListAdapter<ServiceTag> {
    /**
     * -1 matches no row, so nothing shows as selected until setSelectedPosition is called.
     */
    int selectedPosition = -1;

    public ServiceTypesAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public ServiceTag getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.listitem_payment2, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ServiceTag serviceTag = getItem(position);
        viewHolder.name.setText(serviceTag.tag_name);

        // Both backgrounds are handled on every bind, so a recycled row never keeps the selected
        // look from another position.
        boolean selected = selectedPosition == position;
        int contentBg;
        if (selected) {
            contentBg = R.drawable.shape_bg_servicetag_selected;
        } else {
            contentBg = R.drawable.shape_bg_servicetag_unselected;
        }
        viewHolder.content.setBackgroundResource(contentBg);

        return convertView;
    }

    /**
     * The annotated fields are filled by ServiceTypesAdapter$ViewHolder_ViewBinding, which looks
     * them up by id.
     */
    static class ViewHolder extends BaseListAdapter.BaseViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.content)
        View content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
