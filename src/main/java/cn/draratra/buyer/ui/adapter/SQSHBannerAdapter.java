/*
 * Pages through supermarket banners in a pager that appears endless: the count is
 * Integer.MAX_VALUE and each page index wraps onto the list with a modulo. instantiateItem
 * inflates a fresh page every time and returns the view itself as the page key, which
 * isViewFromObject and destroyItem rely on. After setlist calls notifyDataSetChanged,
 * getItemPosition makes the pager rebuild every page. Tapping a page opens ProductActivity for
 * that banner's spec_id.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.HomePage;
import cn.draratra.buyer.ui.activity.product.ProductActivity;
import cn.draratra.buyer.util.DensityUtils;
import cn.draratra.buyer.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SQSHBannerAdapter extends PagerAdapter {

    private Context mContext;
    private List<HomePage.SupermarketBanner> mList;
    private String attachModule;
    /**
     * One LayoutParams object is shared by the image of every page; instantiateItem sets its
     * margins again each time before attaching it.
     */
    RelativeLayout.LayoutParams params;
    private int imageWidth;

    public void setAttachModule(String attachModule) {
        this.attachModule = attachModule;
    }

    public SQSHBannerAdapter(Context context, List<HomePage.SupermarketBanner> list) {
        this.mList = list;
        this.mContext = context;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Captured once at construction and passed to ImageLoader as the width for every banner
        // image.
        imageWidth = DensityUtils.screenWidth;
    }

    public void setlist(List<HomePage.SupermarketBanner> list) {
        // A null list becomes an empty one, so getCount returns 0 and no page is built.
        this.mList = list == null ? new ArrayList<HomePage.SupermarketBanner>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE lets the pager scroll on with no visible end. getRelCount gives the
        // real size. An empty list reports no pages, because instantiateItem
        // takes position % size.
        return (mList == null || mList.isEmpty()) ? 0 : Integer.MAX_VALUE;
    }

    /**
     * The number of real banners, unlike getCount's looping value.
     */
    public int getRelCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop each existing page on a data change and call
        // instantiateItem again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(mContext, R.layout.home_sqsh_banner_item, null);

        // Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
        final HomePage.SupermarketBanner banner = mList.get(position % mList.size());

        ImageView imageView = (ImageView) view.findViewById(R.id.topicSlide_iv_content);

        LinearLayout ivDiscount = (LinearLayout) view.findViewById(R.id.ll_discount);
        TextView tvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        tvDiscount.setText(banner.discount + "折");

        // The badge shows only for a discount strictly between 0 and 10: "8.5" shows "8.5折", while
        // "10" or "0" hides it. The text is set first either way.
        if (TextUtils.isEmpty(banner.discount) || (Float.parseFloat(banner.discount) <= 0.0f) || (Float.parseFloat(banner.discount) >= 10.0f)) {
            ivDiscount.setVisibility(View.GONE);
        } else {
            ivDiscount.setVisibility(View.VISIBLE);
        }

        // 25 dp on the left and right and 8 dp on top, converted to pixels for the current
        // density.
        params.setMargins(DensityUtils.dp2px(mContext, 25.0F), DensityUtils.dp2px(mContext, 8.0F), DensityUtils.dp2px(mContext, 25.0F), 0);
        imageView.setLayoutParams(params);

        if (mContext != null) {
            ImageLoader.display(mContext, banner.default_image, imageView, R.drawable.ico_image_default, imageWidth);
        }

        // The page must be in the container before it is returned as the key.
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("tag", "闪送超市  banner  >>>   ");
                ProductActivity.start(mContext, banner.spec_id);
            }
        });
        return view;
    }
}
