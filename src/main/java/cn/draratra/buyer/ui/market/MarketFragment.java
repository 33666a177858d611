/*
 * Shows the selected store's categories in one list and the chosen category's products in a paged,
 * pull-to-refresh list. loadData picks up the store and calls loadAssortment. The assortment reply
 * reaches onSuccess, which builds the category adapter in onAssortmentLoaded and selects position
 * 0; selectCategory then calls loadGoods, whose reply appendProducts adds to the list. Later pages
 * come from the scroll listener through loadNextPage, and other categories from CategoryItemClick
 * or onRefresh; all of these share page, hasMore, categoryIndex and the static storeId. Picking a
 * destination or scanning a barcode goes through activities started for result and handled in
 * onActivityResult.
 */
package cn.draratra.buyer.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.CategoryArrayAdapter;
import cn.draratra.buyer.adapter.MarketProductListAdapter;
import cn.draratra.buyer.base.BaseShoppingFragment;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.CategoryHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.listener.SimpleProductEditButtonClickListener;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.ScanActivity;
import cn.draratra.buyer.ui.SearchActivity;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.util.IntentUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.List;
import java.util.Map;

public class MarketFragment extends BaseShoppingFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose, BQService.SearchSkuResult {
    @InjectView(R.id.tv_addr)
    TextView tv_addr;
    @InjectView(R.id.cate_name)
    TextView cate_name;
    @InjectView(R.id.listview_category)
    ListView mCatgoryListView;
    @InjectView(R.id.listview_product)
    ListView mProductListView;
    @InjectView(R.id.storeerror)
    View storeerror;
    /**
     * Footer added under the product list; its child 0 is shown only when loadNextPage finds no
     * more pages, and every loadGoods call hides it again.
     */
    LinearLayout headerLayout;
    @InjectView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipeLayout;
    View contentView;
    CategoryArrayAdapter categoryAdapter;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int REQUEST_DEST_SELECT = 9005;
    public static final int REQUEST_SCAN = 9008;
    /**
     * Request codes handed to CommonHttpResponseHandler, so that onSuccess, onError, onStart and
     * onFinish can tell the assortment request from a goods request.
     */
    public static final int CODE_ASSORTMENT = 10000;
    public static final int CODE_GOODS = 10001;
    private CategoryHelper categoryHelper;
    private MarketProductListAdapter productAdapter;
    /**
     * Position of the selected category in categoryAdapter, not its cate_id; selectCategory maps
     * the position to the id.
     */
    int categoryIndex = 0;
    /**
     * Static, so one value is shared by every instance of this fragment and survives recreating
     * it. bt_search and bt_scan treat 0 as no store, and loadData compares this value with
     * getStoreId to decide whether to reload.
     */
    static int storeId = 0;
    /**
     * Next page number to request: appendProducts increments it after each non-empty page, and
     * each new category, refresh or assortment resets it to 1.
     */
    int page = 1;
    private Community community = null;
    private UserAddress address = null;
    /**
     * Cleared when a page comes back short or empty; loadGoods sets it again on page 1.
     */
    boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.f_market;
    }

    @Override
    protected void loadData() {
        // Does nothing until the base class reports the view prepared and the fragment visible.
        if (!isPrepared || !isVisible)
            return;
        community = DestSearchHelper.getDefaultCommunity(context);
        // An address, when set, takes precedence over the default community for the label and is
        // also passed to DestSearchHelper.setCommunityFromAddress.
        if (address != null) {
            tv_addr.setText(address.region_name);
            DestSearchHelper.setCommunityFromAddress(context, address);
        } else if (community != null) {
            tv_addr.setText(community.area_name);
        }
        int sId = getStoreId();
        // Nothing to reload when the store is unchanged and its categories are already loaded
        if (storeId == sId && isLoaded) {
            return;
        }

        storeId = sId;
        // One-time setup: a non-null productAdapter marks that the footer, refresh listener and
        // adapters already exist, so later calls skip this block.
        if (null == productAdapter) {
            categoryHelper = new CategoryHelper(context);

            // addFooterView is called before setAdapter on the list, which older ListView versions
            // require.
            headerLayout = (LinearLayout) View.inflate(context, R.layout.header_home, null);
            headerLayout.addView(View.inflate(context, R.layout.market_list_footer_layout, null));
            mProductListView.addFooterView(headerLayout);
            headerLayout.getChildAt(0).setVisibility(View.GONE);
            mSwipeLayout.setOnRefreshListener(this);
            productAdapter = new MarketProductListAdapter(context);
            productAdapter.setEditButtonListener(new SimpleProductEditButtonClickListener(context, productAdapter));
            // The product adapter is wrapped in SwingBottomInAnimationAdapter, which must be given
            // the list in order to animate rows as they appear.
            SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(productAdapter);
            animationAdapter.setAbsListView(mProductListView);
            mProductListView.setAdapter(animationAdapter);
        }
        // The listeners are set again on each reload; each setter replaces the previous listener.
        mProductListView.setOnScrollListener(new NextPageOnScroll(this));
        mProductListView.setOnItemClickListener(this);
        getLoadingDialog().show();
        loadAssortment(storeId);
    }

    @OnClick(R.id.llyt_location)
    public void changeDestination() {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("showaddr", true);
        intent.putExtra("backable", true);
        // The chosen store and community come back in onActivityResult under REQUEST_DEST_SELECT.
        startActivityForResult(intent, REQUEST_DEST_SELECT);
        UmengHelper.onEvent(context, "s_changearea");
    }

    @OnClick(R.id.bt_joinIn)
    public void joinIn() {
        IntentUtil.openUrl(context, "http://x.eqxiu.com/s/KJWI0j7L?eqrcode=1&from=singlemessage&isappinstalled=0");
    }

    /**
     * Requests the store's categories; the reply goes to onSuccess or onError under
     * CODE_ASSORTMENT. productAdapter must already exist, because it is given the current store
     * right after the request is sent.
     */
    public void loadAssortment(int storeId) {
        // isLoaded stays false until the assortment succeeds, so the next loadData retries a
        // failed load even for the same store.
        isLoaded = false;
        Map<String, String> pairs = HttpHelper.getBaseParams();
        pairs.put("store_id", storeId + "");
        HttpHelper.sendSigned(context, "https://api.market.example/stores/assortment", pairs, new CommonHttpResponseHandler(context, CODE_ASSORTMENT, this));
        productAdapter.setStore(getStore());
        // storeListener is told of the store only when getStore returns one.
        if (getStore() != null) {
            storeListener.onStoreChanged(storeId + "", getStore().store_name);
        }
    }

    /**
     * cateId here is a position in categoryAdapter, which onAssortmentLoaded must already have
     * built; the label and the request use that item's cate_name and cate_id.
     */
    public void selectCategory(int storeId, int cateId, int page) {
        cate_name.setText(categoryAdapter.getItem(cateId).cate_name);
        loadGoods(storeId, categoryAdapter.getItem(cateId).cate_id, page);
    }

    public void loadGoods(int storeId, String cateId, int page) {
        // Page 1 starts a fresh list, so earlier items and the end-of-list state are discarded.
        if (page == 1) {
            productAdapter.clearItems();
            hasMore = true;
        }
        headerLayout.getChildAt(0).setVisibility(View.GONE);
        Map<String, String> pairs = HttpHelper.getBaseParams();
        pairs.put("store_id", storeId + "");
        pairs.put("cate_id", cateId + "");
        pairs.put("page", page + "");
        // The page size of 18 is also the threshold appendProducts uses to detect the last page.
        pairs.put("limit", "18");
        HttpHelper.sendSigned(context, "https://api.market.example/goods/goodslist", pairs, new CommonHttpResponseHandler(context, CODE_GOODS, this));
    }

    public List<Product> getProducts(String id) {
        return null;
    }

    /**
     * A null, missing or empty assortment shows the store error view and leaves the existing
     * category and product lists in place.
     */
    public void onAssortmentLoaded(Category category) {
        if (null == category || null == category.assortment || category.assortment.size() == 0) {
            storeerror.setVisibility(View.VISIBLE);
            return;
        }
        storeerror.setVisibility(View.GONE);
        List<Category.CategoryCS> assortment = category.assortment;
        categoryAdapter = new CategoryArrayAdapter(context, assortment);
        SwingBottomInAnimationAdapter anim1 = new SwingBottomInAnimationAdapter(categoryAdapter);
        anim1.setAbsListView(mCatgoryListView);
        mCatgoryListView.setAdapter(anim1);
        mCatgoryListView.setOnItemClickListener(new CategoryItemClick(this));
        // Each new assortment starts at page 1 of its first category.
        page = 1;
        selectCategory(storeId, 0, page);
    }

    /**
     * Called when scrolling stops at the end of the list. page already points past the last loaded
     * page: with 18 items loaded, page is 2, so page 2 is requested. Once hasMore is false, the
     * footer's first child is shown instead.
     */
    final void loadNextPage() {
        if (hasMore)
            selectCategory(storeId, categoryIndex, page);
        else
            headerLayout.getChildAt(0).setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_search)
    public void bt_search() {
        // A storeId of 0 means no store is chosen yet, so the user is sent to pick a destination
        // first.
        if (storeId == 0) {
            changeDestination();
        } else {
            openActivity(SearchActivity.class);
            UmengHelper.onEvent(context, "s_search");
        }
    }

    @OnClick(R.id.bt_scan)
    public void bt_scan() {
        if (storeId == 0) {
            changeDestination();
            ToastUtil.show(context, "请先选择店铺");
        } else {
            Intent scanIntent = new Intent(context, ScanActivity.class);
            scanIntent.putExtra("requesttype", 101);
            startActivityForResult(scanIntent, REQUEST_SCAN);
            UmengHelper.onEvent(context, "s_scan");
        }
    }

    /**
     * Replies are routed by request code; codes other than CODE_ASSORTMENT and CODE_GOODS are
     * ignored.
     */
    @Override
    public void onSuccess(int requestCode, String data) {
        switch (requestCode) {
            case CODE_ASSORTMENT:
                Category category = Category.parse(data).getData();
                onAssortmentLoaded(category);
                // isLoaded is set even for an empty assortment, so loadData will not request it
                // again for the same store; onError leaves isLoaded false.
                isLoaded = true;
                break;
            case CODE_GOODS:
                List<Product> list = Product.parse(data);
                appendProducts(list);
                break;
        }
    }

    /**
     * A null page changes nothing. An empty page leaves page the same and clears hasMore. Example:
     * 18 items move page from 1 to 2; 7 items also advance it and clear hasMore.
     */
    private void appendProducts(List<Product> data) {
        if (null != data && data.size() != 0) {
            if (page == 1) {
                productAdapter.clearItems();
            }
            page++;
            productAdapter.addItems(data);
            // 18 is the limit sent by loadGoods, so a shorter page is treated as the last one for
            // this category.
            if (data.size() < 18) {
                hasMore = false;
            }
        } else if (null != data) {
            hasMore = false;
        }
    }

    /**
     * Results are handled only when resultCode is RESULT_OK; a cancelled destination pick or scan
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_DEST_SELECT == requestCode) {
                // The destination result must carry a store extra, since applyStore reads its
                // store_id; the community may be absent.
                BQStore store = (BQStore) data.getExtras().get("store");
                Community community = (Community) data.getSerializableExtra("dest");
                applyStore(community, store);
                // After the store switch, the user's cart for the store is synced through
                // BQService.
                BQService.requestStoreCartSync(context, getUserId());
            } else if (REQUEST_SCAN == requestCode) {
                String barcode = data.getStringExtra("value");
                // An empty scan result is ignored; otherwise the barcode is looked up in the
                // current store, and any match arrives at onSkuSearchResult.
                if (!TextUtils.isEmpty(barcode)) {
                    BQService.searchSku(context, storeId, barcode, this);
                }
            }
        }
    }

    /**
     * Updates the label and the default community only when a community is given. It then records
     * the store as the default and reloads its categories, which in turn reloads page 1 of the
     * products.
     */
    private void applyStore(Community community, BQStore store) {
        if (null != community) {
            tv_addr.setText(community.area_name);
            DestSearchHelper.setDefaultCommunity(context, community);
        }
        storeId = store.store_id;
        BQStoreHelper.setDefaultStore(context, store);
        loadAssortment(storeId);
    }

    /**
     * Only a failed assortment shows the store error view; a failed goods page keeps the items
     * already listed.
     */
    @Override
    public void onError(int requestCode, String respString, int statusCode) {
        if (CODE_ASSORTMENT == requestCode) {
            storeerror.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComplete(int requestCode) {

    }

    /**
     * Goods requests show the pull-to-refresh spinner and assortment requests show the loading
     * dialog; onFinish undoes each.
     */
    @Override
    public void onStart(int requestCode) {
        if (CODE_GOODS == requestCode) {
            mSwipeLayout.setRefreshing(true);
        } else if (CODE_ASSORTMENT == requestCode) {
            getLoadingDialog().show();
        }
    }

    @Override
    public void onFinish(int requestCode) {
        if (CODE_GOODS == requestCode) {
            mSwipeLayout.setRefreshing(false);
        } else if (CODE_ASSORTMENT == requestCode) {
            // loadData also shows the dialog before sending, and it may already be gone, so it is
            // dismissed only while it is showing.
            if (getLoadingDialog().isShowing())
                getLoadingDialog().dismiss();
        }
    }

    /**
     * The null check covers calls that arrive before loadData has created the adapter;
     * refreshAdapter below does the same.
     */
    @Override
    public void onDataChanged(int requestCode) {
        if (null != productAdapter)
            productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void refreshAdapter(Intent data) {
        if (null != productAdapter)
            productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNoop() {

    }

    /**
     * Opens the product matched by the scanned barcode, using the spec id passed back from
     * BQService.searchSku.
     */
    @Override
    public void onSkuSearchResult(String spec_id) {
        ProductActivity.startWithSpec(context, spec_id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is the footer
        if (position != productAdapter.getCount()) {
            Product p = productAdapter.getItem(position);
            if (null != p) {
                ProductActivity.startWithSpec(context, p.spec_id + "");
                // Only taps within the first 15 positions are recorded as s_goods events.
                if (position < 15) {
                    UmengHelper.recordEventWithName(context, "s_goods", p.goods_name);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // With no category list yet there is nothing to reload, so the spinner is stopped at once.
        if (null == categoryAdapter) {
            mSwipeLayout.setRefreshing(false);
            return;
        }
        // Reloads page 1 of the current category and re-highlights it in the category list.
        categoryAdapter.setSelectedPosition(categoryIndex);
        page = 1;
        selectCategory(storeId, categoryIndex, page);
    }

    @Override
    public void onResume() {
        // Redraws the product rows each time the fragment resumes, before the base class's
        // onResume runs.
        if (null != productAdapter) {
            productAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Drives paging; it acts only when scrolling settles, not on every scroll step.
     */
    static class NextPageOnScroll implements AbsListView.OnScrollListener {
        final MarketFragment fragment;

        NextPageOnScroll(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // getCount includes the footer. With 18 products the count is 19, so a visible
                // footer at position 18 means the end of the list was reached.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    fragment.loadNextPage();
                }
            }
        }
    }

    /**
     * Handles taps in the category list.
     */
    static class CategoryItemClick implements AdapterView.OnItemClickListener {
        final MarketFragment fragment;

        CategoryItemClick(MarketFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Tapping the current category scrolls its products back to the top
            if (fragment.categoryIndex == i) {
                fragment.mProductListView.setSelection(0);
                return;
            }
            // page and categoryIndex are reset before selectCategory, so page 1 of the tapped
            // category is loaded and loadGoods clears the old products. The tap is then recorded
            // with the category's name.
            fragment.categoryAdapter.setSelectedPosition(i);
            fragment.page = 1;
            fragment.categoryIndex = i;
            fragment.selectCategory(MarketFragment.storeId, fragment.categoryIndex, fragment.page);
            UmengHelper.recordEventWithName(fragment.context, "s_category", fragment.categoryAdapter.getItem(i).cate_name);
        }
    }
}
