/*
 * Home tab for the selected store: it builds a header of banners, a service grid and ads above a
 * paged list of recommended products, and routes scan, search, location and cart actions. lazyLoad
 * creates a HomePresenterImpl with this fragment as its view and asks it to load the home.
 * Presenter results arrive through IHomeView methods. showStoreMenu rebuilds the header and
 * requests page 1, showProducts appends each page and advances the counter, and reaching the list
 * end requests the next page. Community and store picks come back through onActivityResult and
 * update the presenter's store.
 */
package cn.draratra.buyer.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.BannerAdapter;
import cn.draratra.buyer.adapter.ProductListAdapter;
import cn.draratra.buyer.adapter.RecommendsAdapter;
import cn.draratra.buyer.adapter.TSFWGridAdapter;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.Recommendation;
import cn.draratra.buyer.bean.StoreMenu;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.ScanActivity;
import cn.draratra.buyer.ui.SearchActivity;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.ui.home.homefragment.HomePresenterImpl;
import cn.draratra.buyer.ui.home.homefragment.IHomeView;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.ViewHelper;
import cn.draratra.buyer.view.AutoSlideView;
import cn.draratra.buyer.view.HeaderGridView;
import cn.draratra.buyer.view.MyGridView;
import cn.draratra.buyer.viewholder.FragmentHomeViewHolder;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.List;

/**
 * 主页fragment
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ProductListAdapter.ProductEditButtonClickListener, BQService.SearchSkuResult, IHomeView, HeaderGridView.OnLoadListener {

    /**
     * Request codes for startActivityForResult; onActivityResult here handles only
     * REQUEST_COMMUNITY and REQUEST_SCAN.
     */
    public static final int REQUEST_STORE_PICK = 10005;
    public static final int REQUEST_ADDRESS_EDIT = 10006;
    public static final int REQUEST_LOGIN = 9001;
    public static final int REQUEST_COMMUNITY = 9005;
    public static final int REQUEST_SCAN = 9008;
    public int mode = 0;
    /**
     * Next recommendation page to request. showStoreMenu resets it to 1, and showProducts
     * increments it after each non-empty page, so onLoadMore always asks for the page after the
     * last one that arrived.
     */
    int page = 1;
    /**
     * Created together with the presenter on the first visible lazyLoad; click and view callbacks
     * assume that has already happened.
     */
    FragmentHomeViewHolder viewHolder;
    /**
     * Created once in showStoreMenu and wrapped in a swing-in animation adapter; it is null until
     * the first menu arrives, which refreshList checks for.
     */
    private RecommendsAdapter recommendsAdapter;
    private HomePresenterImpl presenter;
    /**
     * Replaced whenever a menu with banners is shown; onResume starts its auto-slide and onPause
     * stops it.
     */
    private AutoSlideView bannerView;

    @Override
    public int getLayoutResId() {
        return R.layout.f_home;
    }

    @Override
    public void lazyLoad() {
        // Runs only after the view is prepared and the fragment is visible, because viewHolder
        // needs rootView.
        if (prepared && visibleToUser) {
            int storeid = getSelectedStoreId();
            if (presenter == null) {
                presenter = new HomePresenterImpl(context, this);
                viewHolder = new FragmentHomeViewHolder(rootView);
            }
            // Called on every visible lazyLoad, even when no reload follows.
            presenter.refreshAddress();
            // Reloads when the selected store differs or nothing has loaded yet. Example: selected
            // 12 and presenter on 7, so 12 is set and the home reloads. A selected id of 0 still
            // reloads but keeps the presenter's own store.
            if (presenter.getStoreId() != storeid || !loaded) {
                if (storeid != 0) {
                    presenter.setStoreId(storeid);
                }

                // Header, footer and scroll listener are attached only once. bottomLayout then
                // stays non-null, so later reloads only repopulate it in showStoreMenu.
                if (viewHolder.bottomLayout == null) {
                    viewHolder.bottomLayout = (LinearLayout) View.inflate(context, R.layout.header_home, null);
                    viewHolder.listView.addHeaderView(viewHolder.bottomLayout);
                    viewHolder.footerView = View.inflate(context, R.layout.home_list_footer_layout, null);
                    viewHolder.listView.addFooterView(viewHolder.footerView);
                    viewHolder.footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMoreProductClick();
                        }
                    });
                    viewHolder.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                        private boolean isScrolling;

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            switch (scrollState) {
                                case SCROLL_STATE_IDLE:
                                    isScrolling = false;
                                    // When scrolling stops with the last position the list reports
                                    // visible, the next page is requested; for example, a count of
                                    // 42 with last visible position 41 calls onLoadMore.
                                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                                        onLoadMore();
                                    }
                                    // Order matters: the first-position check below overrides this
                                    // one. Example: first 0 and last 3 ends with the button
                                    // hidden, so it shows only when the top has scrolled away.
                                    if (viewHolder.listView.getLastVisiblePosition() >= 2) {
                                        viewHolder.toTopButton.setVisibility(View.VISIBLE);
                                    }
                                    if (viewHolder.listView.getFirstVisiblePosition() == 0) {
                                        viewHolder.toTopButton.setVisibility(View.GONE);
                                    }
                                    break;
                                case SCROLL_STATE_TOUCH_SCROLL:
                                    isScrolling = true;
                                    break;
                                case SCROLL_STATE_FLING:
                                    isScrolling = false;
                                    break;
                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // Visibility is updated live only during a finger drag; for flings it
                            // waits for the idle state in onScrollStateChanged.
                            if (isScrolling) {
                                viewHolder.toTopButton
                                        .setVisibility(firstVisibleItem > 2 ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
                }
                reloadData();
            }
        }
    }

    @OnClick(R.id.bt_scan)
    public void onScanClick() {
        // Store id 0 means no store is chosen, so the community picker opens instead and the user
        // is asked to pick a store.
        if (presenter.getStoreId() == 0) {
            onChangeDestinationClick();
            ToastUtil.show(context, "请先选择店铺");
        } else {
            Intent intent = new Intent(context, ScanActivity.class);
            // The scanned code comes back under "value" and is handled in onActivityResult under
            // REQUEST_SCAN.
            intent.putExtra("requesttype", 101);
            startActivityForResult(intent, REQUEST_SCAN);
            UmengHelper.onEvent(context, "h_scan");
        }
    }

    protected void reloadData() {
        // Cleared so that a later lazyLoad reloads again, unless showStoreMenu sets it back to
        // true first.
        loaded = false;
        presenter.loadHome();
    }

    /**
     * 刷新
     */
    public void refreshPresenter() {
        // Does nothing before the first lazyLoad has created the presenter.
        if (presenter != null) {
            presenter.loadMenu();
        }
    }

    @OnClick(R.id.llyt_location)
    public void onChangeDestinationClick() {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("showaddr", true);
        intent.putExtra("backable", true);
        startActivityForResult(intent, REQUEST_COMMUNITY);
        UmengHelper.onEvent(context, "h_changearea");
    }

    public void onMoreProductClick() {
        MainActivity.start(context, 1);
        UmengHelper.onEvent(context, "h_moreproduct");
    }

    @OnClick(R.id.bt_search)
    public void onSearchClick() {
        // Checks the store object rather than the store id, unlike onScanClick.
        if (presenter.getStore() == null) {
            onChangeDestinationClick();
        } else {
            openActivity(SearchActivity.class);
            UmengHelper.onEvent(context, "h_search");
        }
    }

    @OnClick(R.id.refresh)
    public void onRetryClick() {
        // Clears the retry label before reloading; showError puts it back and shows the view
        // again.
        viewHolder.refreshView.setText("");
        reloadData();
    }

    @Override
    public void showError() {
        viewHolder.refreshView.setText("点击重试");
        viewHolder.refreshView.setVisibility(View.VISIBLE);
        setEmptyVisible(false);
    }

    @Override
    public void showContent() {
        viewHolder.refreshView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are acted on, so a cancelled picker leaves store and address
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_COMMUNITY == requestCode) {
                // A RESULT_OK community reply must carry an extras bundle; the "store" and "dest"
                // values inside may each be null and are handled further down.
                BQStore store = (BQStore) data.getExtras().get("store");
                onDestinationChanged((Community) data.getSerializableExtra("dest"), store);
                // Cart sync is requested for every community result, including one that returned
                // no store.
                BQService.requestStoreCartSync(context, getUserId());
            } else if (REQUEST_SCAN == requestCode) {
                String barcode = data.getStringExtra("value");
                // Empty barcodes are ignored; otherwise the SKU lookup for the current store
                // answers through onSkuSearchResult.
                if (!TextUtils.isEmpty(barcode)) {
                    BQService.searchSku(context, presenter.getStoreId(), barcode, this);
                }
            }
        }
    }

    /**
     * 地址选择后
     */
    private void onDestinationChanged(Community destination, BQStore store) {
        if (destination != null) {
            viewHolder.addressView.setText(destination.area_name);
            DestSearchHelper.setDefaultCommunity(context, destination);
        }
        if (store != null) {
            // The store id is sent as a string, so 25 becomes "25".
            BQService.setDefaultStore(context, getUserId(), "" + store.store_id);
        }
        onStoreSelected(store);
    }

    /**
     * 店铺选择后
     */
    private void onStoreSelected(BQStore store) {
        // A null store shows the empty state. A store with the presenter's current id is ignored,
        // so picking the same store again does not reload the menu.
        if (null == store) {
            setEmptyVisible(true);
        } else if (presenter.getStoreId() != store.store_id) {
            presenter.setStore(store);
            presenter.loadMenu();
        }
    }

    @Override
    public void refreshList() {
        if (recommendsAdapter != null) {
            recommendsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshData() {
        refreshPresenter();
    }

    @Override
    public void onResume() {
        // Redraws the recommendation rows and restarts the banner slide each time the fragment
        // resumes.
        refreshList();
        if (bannerView != null) {
            bannerView.startAutoSlide();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.stopAutoSlide();
        }
        super.onPause();
    }

    @Override
    public void onReduceClick(BQStore store, Product product) {
        // The local quantity changes first, and the new absolute count is sent to addToCart; for
        // example, 3 becomes 2 and 2 is sent.
        product.quantity--;
        BQService.addToCart(context, getUserId(), store.store_id, product, product.quantity);
    }

    @Override
    public void onAddClick(BQStore store, Product product) {
        product.quantity++;
        BQService.addToCart(context, getUserId(), store.store_id, product, product.quantity);
    }

    @Override
    public void onDeleteClick(BQStore store, Product product) {

    }

    @Override
    public void onCountClick(BQStore store, Product product) {

    }

    @Override
    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    @Override
    public void dismissLoadingDialog() {
        // Checked first, so calling this when no dialog is showing does nothing.
        if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void showStoreMenu(StoreMenu menu) {
        // Marks the home as loaded so lazyLoad does not reload for the same store. The header is
        // then cleared and rebuilt in this order: banners, service grid, ads, recommendation
        // heading.
        loaded = true;
        viewHolder.bottomLayout.removeAllViews();
        if (menu.hasBanners()) {
            bannerView = new AutoSlideView(context);
            // The banner takes the full width at the shared scaled height that the ad strip below
            // also uses.
            int height = DensityUtil.getScaled260();
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height));
            bannerView.setAdapter(new BannerAdapter(context, menu.banners));
            viewHolder.bottomLayout.addView(bannerView);
        }

        if (menu.services != null) {

            MyGridView view = new MyGridView(context);
            view.setBackgroundColor(getResources().getColor(R.color.white));
            // The column count comes from the menu, so the grid shape follows the number of
            // services the store offers.
            view.setNumColumns(menu.getServicesColumns());
            view.setAdapter(new TSFWGridAdapter(context, menu.services));
            viewHolder.bottomLayout.addView(view);
        }
        if (menu.advs != null) {
            int screenWidth = DensityUtil.getScreenWidth(getActivity());
            int height = DensityUtil.getScaled260();
            viewHolder.bottomLayout.addView(ViewHelper.createBannerLayout(context, screenWidth, height, menu.advs));
        }
        // Inflated again for each menu so that showProducts toggles the heading inside the current
        // header.
        viewHolder.headerView = View.inflate(context, R.layout.header_home_bqjx, null);
        viewHolder.bottomLayout.addView(viewHolder.headerView);

        // The adapter and its animation wrapper are installed once; later menus reuse them and
        // only clear the items.
        if (recommendsAdapter == null) {
            recommendsAdapter = new RecommendsAdapter(context);
            SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(recommendsAdapter);
            animationAdapter.setAbsListView(viewHolder.listView);
            viewHolder.listView.setAdapter(animationAdapter);
        }
        recommendsAdapter.clearItems();
        // Paging restarts at 1 for each new menu.
        page = 1;
        presenter.loadRecommendationPage(page);
    }

    @Override
    public void showRecommendations(List<Recommendation> recommendations) {

    }

    @Override
    public void showProducts(List<Product> products) {
        // A null list clears everything. An empty list changes nothing and leaves page alone, so
        // with page at 3 the next load-more asks for page 3 again.
        if (products == null) {
            recommendsAdapter.clearItems();
        } else if (products != null && products.size() != 0) {
            // page equals 1 only for the first page after showStoreMenu, so that page replaces any
            // old items. After it arrives, page is 2 and later pages append.
            if (page == 1) {
                recommendsAdapter.clearItems();
            }
            page++;
            recommendsAdapter.addItems(products);
            // The recommendation heading is shown only while the adapter holds items.
            viewHolder.headerView.setVisibility(recommendsAdapter.getCount() == 0 ? View.GONE : View.VISIBLE);
            if (products.size() < 40) {
            }
        }
    }

    @Override
    public void showAddress(String addressTitle) {
        viewHolder.addressView.setText(addressTitle);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter to reload the store menu only.
        presenter.loadMenu();
    }

    @Override
    public void onSkuSearchResult(String skuid) {
        ProductActivity.startWithSpec(context, skuid);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last non-empty one; the scroll listener also calls this when
        // the list reaches its end.
        presenter.loadRecommendationPage(page);
    }

    @Override
    public void showStoreClosed() {
        // The closed notice is always shown; its text is filled in only when the selected store
        // has non-empty notice info.
        viewHolder.closeInfoLayout.setVisibility(View.VISIBLE);
        BQStore store = getSelectedStore();
        if (store != null && !TextUtils.isEmpty(store.getNoticeInfo())) {
            viewHolder.infoView.setText(store.getNoticeInfo());
            viewHolder.closeInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStore(BQStore store) {
        // Opens the community picker at the store's coordinates with "backable" false. The result
        // returns through REQUEST_COMMUNITY, like a manual change.
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("lat", store.latitude);
        intent.putExtra("lng", store.longitude);
        intent.putExtra("store", store);
        intent.putExtra("backable", false);
        startActivityForResult(intent, REQUEST_COMMUNITY);
    }

    @Override
    public void updateLocation(double lat, double lng) {
        // Opens the community picker at the given coordinates with the address shown and
        // "backable" false; the choice returns through REQUEST_COMMUNITY.
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("showaddr", true);
        intent.putExtra("backable", false);
        startActivityForResult(intent, REQUEST_COMMUNITY);
    }
}
