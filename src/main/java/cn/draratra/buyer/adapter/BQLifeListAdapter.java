/*
 * Shows categories as tappable banner images, each loaded with a placeholder and opening
 * BQLifeActivity for its store when tapped. Banner size is held in one static LayoutParams shared
 * by every instance: the list constructor computes it from the screen width, and getView applies
 * it only when a row is first inflated.
 */
package cn.draratra.buyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.ui.BQLifeActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;

import java.util.List;

public class BQLifeListAdapter extends ArrayListAdapter<Category.CategoryFW> {

    private static RelativeLayout.LayoutParams imageLayoutParams;

    public BQLifeListAdapter(Context context) {
        super(context);
    }
    public BQLifeListAdapter(Activity context, List<Category.CategoryFW> datas) {
        super(context);
        items = datas;
        // Because the params are static, only the first list-constructed adapter measures the
        // screen, and later ones reuse that size.
        if(imageLayoutParams==null){
            // two thirds of the screen width, at a 457:190 aspect ratio
            int imageWidth = DensityUtil.getScreenWidth(context)/3*2-20;
            // With a 1080-pixel-wide screen, width is 1080/3*2-20 = 700 and height 700*190/457 =
            // 291 after integer division.
            int imageHeight = imageWidth*190/457;
            imageLayoutParams = new RelativeLayout.LayoutParams(imageWidth,imageHeight);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.listview_item_activity, null);
            holder = new ViewHolder(convertView);
            // Null until an adapter has been built with the list constructor; the image then keeps
            // its layout's own size.
            if (imageLayoutParams != null) {
                holder.image.setLayoutParams(imageLayoutParams);
            }
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        final Category.CategoryFW item = getItem(position);
        BQImageLoader.loadImageWithPlaceholder(context, item.default_image, holder.image, R.drawable.bg_holder_big);
        // The listener is set on every bind, so a recycled row opens the item now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BQLifeActivity.start(context, item.store_id, item.title, item.image_path, item.name);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;

        public ViewHolder(View v){
            image = (ImageView)v.findViewById(R.id.image);
        }
    }
}
