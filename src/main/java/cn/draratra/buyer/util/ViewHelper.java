/*
 * Builds a vertical LinearLayout holding one ImageView per ad entry. Each image is loaded through
 * BQImageLoader and wired to a BannerClickListener tagged h_ad. The remaining methods are
 * shorthand lookups that cast findViewById results to specific widget types. The setTextOf methods
 * go through findTextView, so the id must name a TextView under the given root.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.BannerAdapter;
import cn.draratra.buyer.bean.Category;

import java.util.List;

public class ViewHelper {

    public static View createBannerLayout(Context context, int parentWidth, int bannerHeight, List<Category.CategoryFW> allAd) {
        //创建广告条目
        int bannerItemHeight = bannerHeight;
        // Used as the top margin of every image, including the first, so the column starts with a
        // gap.
        int padingPx = DensityUtil.dpToPx(context, 10.0F);
        int bannerItemWidth = parentWidth;
        int imgWidth = bannerItemWidth;
        // Each image takes the full parent width and the given banner height; FIT_XY below
        // stretches the picture to that box regardless of its aspect ratio.
        int imgHeight = bannerItemHeight;

        LinearLayout bannerLayout = new LinearLayout(context);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView imgView;
        LinearLayout.LayoutParams params;

        // An empty list yields an empty layout.
        for (Category.CategoryFW fw : allAd) {
            imgView = new ImageView(context);
            params = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            params.setMargins(0, padingPx, 0, 0);
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);

            BQImageLoader.loadImageWithSize(context, fw.image_path, imgView, R.drawable.ic_holder_ms, imgWidth);
            bannerLayout.addView(imgView);

            // A new listener per image carries that entry, so each tap reports its own ad.
            BannerAdapter.BannerClickListener clickListener = new BannerAdapter.BannerClickListener(context, "h_ad", fw);
            imgView.setOnClickListener(clickListener);
        }

        return bannerLayout;
    }

    public static TextView findTextView(View view, int viewId){
        // Null when no view has the id, and a ClassCastException when the view is of another type;
        // the other typed finders behave the same way.
        return (TextView) view.findViewById(viewId);
    }

    public static ImageView findImageView(View view, int viewId){
        return (ImageView) view.findViewById(viewId);
    }

    public static Button findButton(View view, int viewId){
        return (Button) view.findViewById(viewId);
    }

    public static View findView(View view, int viewId){
        return view.findViewById(viewId);
    }

    public static LinearLayout findLinearLayout(View view, int viewId){
        return (LinearLayout) view.findViewById(viewId);
    }

    public static RelativeLayout findRelativeLayout(View view, int viewId){
        return (RelativeLayout) view.findViewById(viewId);
    }

    public static ListView findListView(View view, int viewId){
        return (ListView) view.findViewById(viewId);
    }

    public static GridView findGridView(View view, int viewId){
        return (GridView) view.findViewById(viewId);
    }

    public static void setTextOf(View rootView, String text, int viewId){
        findTextView(rootView, viewId).setText(text);
    }

    public static void setTextOf(View rootView, int textStringRes, int viewId){
        findTextView(rootView, viewId).setText(textStringRes);
    }
}
