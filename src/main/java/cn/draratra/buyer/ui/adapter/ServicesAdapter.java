/*
 * Supplies category entries to a paged grid of home-menu services. Each cell is square and shows
 * the category title and icon. Categories whose is_show is not 1 show the wait label and ignore
 * taps. A tap on an active cell first runs BannerAdapter.ClickHandler. It then sets
 * RecommendConstants.recommendGoodsKey and tracks an analytics event, both chosen from phrases in
 * the title, and category.buried replaces the key when present.
 */
package cn.draratra.buyer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.constants.RecommendConstants;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.DensityUtils;
import cn.draratra.buyer.util.ImageLoader;
import cn.draratra.buyer.widgets.CircleImageView;
import cn.draratra.buyer.widgets.PageGridView;

import java.util.List;

public class ServicesAdapter extends PageGridView.PagingAdapter implements PageGridView.OnItemClickListener {

    protected List<Category.CategoryFW> mList;
    protected Context mContext;
    private int itemWidth;
    private int itemHeight;

    public ServicesAdapter(Context context) {
        itemWidth = DensityUtils.getDefaultImageSize();
        itemHeight = DensityUtils.getDefaultImageSize();
    }

    public ServicesAdapter(Context context, List<Category.CategoryFW> list) {
        this.mList = list;
        this.mContext = context;
        itemHeight = DensityUtils.getDefaultImageSize();
        // With this constructor a cell is a quarter of the display width; for example, a 1080 px
        // wide display gives 270 px.
        itemWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
        Log.i("tag", "ServicesAdapter    " + String.valueOf(mList.size()) + "  " + itemWidth);

    }
    @SuppressWarnings("rawtypes")
    @Override
    public List getData() {
        return mList;
    }

    @Override
    public Object getEmpty() {
        return "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.gridview_item_homemenu, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Both sides use itemWidth, so each cell is a square as wide as computed in the
        // constructor.
        layoutParams.height = itemWidth;
        layoutParams.width = itemWidth;

        view.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.i("tag", "onBindViewHolder    " + String.valueOf(position) + "  " + String.valueOf(mList.get(position)));
        ViewHolder viewHolder = (ViewHolder) holder;
        if (position > mList.size()) {
            viewHolder.rl_services_home.setVisibility(View.GONE);
        } else {
            try {
                final Category.CategoryFW category = mList.get(position);
                // A null entry leaves an empty, hidden cell in its grid slot.
                if (category == null) {
                    viewHolder.rl_services_home.setVisibility(View.GONE);
                } else {
                    viewHolder.rl_services_home.setVisibility(View.VISIBLE);
                    viewHolder.tv_name.setText(category.title);
                    // Shown here and then settled below once is_show is checked.
                    viewHolder.tvWait.setVisibility(View.VISIBLE);
                    ImageLoader.display(mContext, category.icon, viewHolder.iv_icon, R.drawable.ico_image_default);
                    // Built once per bind with this row's category and reused by every tap on the
                    // cell.
                    final BannerAdapter.ClickHandler clickHandler = new BannerAdapter.ClickHandler(mContext, category);
                    viewHolder.rl_services_home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps on categories with is_show other than 1 do nothing.
                            if (category != null && category.is_show == 1) {
                                clickHandler.onClick(v);
                                // The phrase checks are separate ifs running after
                                // clickHandler.onClick returns, so a title containing two phrases
                                // tracks both events and keeps the later key. Example: a title
                                // containing "洗衣干洗" (laundry) sets "service_dry" and tracks
                                // "h_laundry".
                                if(category.title.contains("新鲜预订")){
                                    RecommendConstants.recommendGoodsKey = "service_fresh";
                                    AnalyticsTracker.trackEvent(mContext, "h_fresh");
                                }
                                if(category.title.contains("洗衣干洗")){
                                    RecommendConstants.recommendGoodsKey = "service_dry";
                                    AnalyticsTracker.trackEvent(mContext, "h_laundry");
                                }

                                if(category.title.contains("收发快递")){
                                    RecommendConstants.recommendGoodsKey = "service_delivery";
                                    AnalyticsTracker.trackEvent(mContext, "h_express");
                                }
                                if(category.title.contains("蛋糕预订")){
                                    RecommendConstants.recommendGoodsKey = "service_cake";
                                    AnalyticsTracker.trackEvent(mContext, "h_cake");
                                }
                                if(category.title.contains("鲜花预订")){
                                    RecommendConstants.recommendGoodsKey = "service_flower";
                                    AnalyticsTracker.trackEvent(mContext, "h_flower");
                                }
                                if(category.title.contains("地域特产")){
                                    RecommendConstants.recommendGoodsKey = "service_speciality";
                                    AnalyticsTracker.trackEvent(mContext, "h_native");
                                }
                                if(category.title.contains("闪送超市")){
                                    RecommendConstants.recommendGoodsKey = "service_supermarket";
                                    AnalyticsTracker.trackEvent(mContext, "h_supermarket");
                                }

                                if(category.title.contains("倍全精选")){
                                    RecommendConstants.recommendGoodsKey = "service_best";
                                    AnalyticsTracker.trackEvent(mContext, "h_selected");
                                }

                                if(category.title.contains("全球购")){
                                    RecommendConstants.recommendGoodsKey = "service_global";
                                    AnalyticsTracker.trackEvent(mContext, "h_global");
                                }

                                // A non-null buried value overrides any key set from the title,
                                // without tracking an extra event.
                                if(category.buried != null){
                                    RecommendConstants.recommendGoodsKey = category.buried;
                                }
                            }
                        }
                    });
                    // The wait label hides only for active categories, the same rule the click
                    // listener applies.
                    if (category.is_show == 1) {
                        viewHolder.tvWait.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvWait.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                // Any exception while binding hides the cell rather than leaving it half filled.
                viewHolder.rl_services_home.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onItemClick(PageGridView parent, int position) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.iv_icon)
        CircleImageView iv_icon;
        @BindView(R.id.tv_wait)
        TextView tvWait;
        @BindView(R.id.rl_services_home)
        RelativeLayout rl_services_home;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through ServicesAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

}
