/*
 * Shows recommendation categories, each as a title, a more link and a grid of its hot goods built
 * by a HotGridAdapter. Tapping more opens the product list for that category, and the edit
 * listener given at construction is passed on to every grid.
 */
package cn.draratra.buyer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Recommendation;
import cn.draratra.buyer.ui.product.ProductListActivity;

import java.util.List;

public class RecommenGoodsAdapter extends ArrayListAdapter<Recommendation>
		implements View.OnClickListener {
	/**
	 * Null when the one-argument constructor is used, and then passed as null into each grid
	 * adapter.
	 */
	ProductListAdapter.ProductEditButtonClickListener editListener;

	public RecommenGoodsAdapter(Context context,
			ProductListAdapter.ProductEditButtonClickListener editListener) {
		super(context);
		this.editListener = editListener;
	}

	public RecommenGoodsAdapter(Context context) {
		super(context);
	}


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listitem_hotcat, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        Recommendation hotCats = getItem(position);
        holder.tv_name.setText(hotCats.cate_alias);
        // The row's category rides on the button's tag so the one shared onClick can tell which
        // row was tapped.
        holder.tv_more.setTag(hotCats);
        holder.tv_more.setOnClickListener(this);

        List<Product> hotGoods =hotCats.hot_goods;
        if (hotGoods!=null) {
            HotGridAdapter adapter = new HotGridAdapter(context,
                    hotGoods, editListener);
            holder.gridview.setAdapter(adapter);
        }
        else holder.gridview.setAdapter(null);
        return convertView;
    }

	@Override
	public void onClick(View v) {
		// The tag is cast without checking the view id; only tv_more registers this listener in
		// getView.
		Recommendation tag = (Recommendation) v.getTag();
		ProductListActivity.start(context, "", tag.cate_id, tag.cate_alias, null);

	}
	static class ViewHolder {
        @InjectView(R.id.tv_name)
		TextView tv_name;
        @InjectView(R.id.tv_more)
		TextView tv_more;
        @InjectView(R.id.gridview)
		GridView gridview;
		public ViewHolder(View v) {
            ButterKnife.inject(this,v);
		}
	}
}
