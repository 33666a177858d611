/*
 * Holds the product list screen's views, all looked up once in the constructor, so the activity
 * must have set its content view before this object is built. The sort bar exists twice with the
 * same ids: one copy sits in the activity layout (attachHeader) and one is in a header inflated
 * here and added to the grid, which scrolls with the items. Both copies start with the default
 * sort button checked, and callers get them through the public fields.
 */
package cn.draratra.buyer.ui.activity.product;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.views.pulltorefresh.PullToRefreshGridView;
import cn.draratra.buyer.util.DensityUtils;
import cn.draratra.buyer.widgets.GridViewWithHeaderAndFooter;

public class ProductListViews {

    public PullToRefreshGridView assetGridView;
    public GridViewWithHeaderAndFooter gridView;
    public RelativeLayout parentLayout;
    public FrameLayout cartContainer;
    public View emptyView;
    /**
     * listview 分组导航栏
     */
    public View attachHeader;
    public LinearLayout attachChildCategory;
    public RadioGroup sortGroup;
    public TextView brandText;
    public RadioButton defaultSortButton;
    public RadioButton priceSortButton;
    public RadioButton salesSortButton;

    /**
     * listview 头部
     */
    public ImageView headerImage;
    public LinearLayout headerChildCategory;
    public RadioGroup headerSortGroup;
    public TextView headerBrandText;
    public RadioButton headerDefaultSortButton;
    public RadioButton headerPriceSortButton;
    public RadioButton headerSalesSortButton;
    public View headerEmptyView;

    public ProductListViews(Activity activity, View rootView) {
        assetGridView = (PullToRefreshGridView) activity.findViewById(R.id.asset_grid);
        // The grid that takes the header and the items is the inner view of the pull-to-refresh
        // wrapper, not the wrapper itself.
        gridView = assetGridView.getRefreshableView();
        parentLayout = (RelativeLayout) activity.findViewById(R.id.parent);
        cartContainer = (FrameLayout) activity.findViewById(R.id.cart);
        emptyView = activity.findViewById(R.id.emptyview);
        attachHeader = activity.findViewById(R.id.attach_header);
        attachChildCategory = (LinearLayout) activity.findViewById(R.id.attach_header_childcategory);
        // The lookup is scoped to attachHeader because the inflated header reuses the same ids
        // (rg_sort, tv_brand, rb_*), so each copy has to be searched inside its own root.
        sortGroup = (RadioGroup) attachHeader.findViewById(R.id.rg_sort);
        brandText = (TextView) attachHeader.findViewById(R.id.tv_brand);
        defaultSortButton = (RadioButton) attachHeader.findViewById(R.id.rb_default);
        priceSortButton = (RadioButton) attachHeader.findViewById(R.id.rb_price);
        salesSortButton = (RadioButton) attachHeader.findViewById(R.id.rb_sales);
        defaultSortButton.setChecked(true);
        // Inflated with no parent, so it is not attached until addHeaderView at the end of the
        // constructor.
        View headView = View.inflate(activity, R.layout.a_productlist_header, null);
        headerImage = (ImageView) headView.findViewById(R.id.image);
        int screenWidth = DensityUtils.getScreenWidth(activity);
        int imageHeight = DensityUtils.getHeaderImageHeight();
        // The image fills the screen width at a fixed header height, so its parent in the header
        // layout must be a LinearLayout for these params to fit.
        headerImage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, imageHeight));
        headerChildCategory = (LinearLayout) headView.findViewById(R.id.attach_header_childcategory);
        headerSortGroup = (RadioGroup) headView.findViewById(R.id.rg_sort);
        headerBrandText = (TextView) headView.findViewById(R.id.tv_brand);
        headerDefaultSortButton = (RadioButton) headView.findViewById(R.id.rb_default);
        headerPriceSortButton = (RadioButton) headView.findViewById(R.id.rb_price);
        headerSalesSortButton = (RadioButton) headView.findViewById(R.id.rb_sales);
        headerDefaultSortButton.setChecked(true);
        headerEmptyView = headView.findViewById(R.id.empty_category);
        // Added last, once every field from the header has been looked up, so the header sits
        // above the grid's items.
        gridView.addHeaderView(headView);
    }
}
