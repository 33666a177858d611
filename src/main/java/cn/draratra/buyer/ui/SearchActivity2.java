/*
 * Shows keyword search results in a two-column pull-to-refresh grid that pages through a search
 * endpoint 18 items at a time. initData reads the keyword from the launching intent, loads page 1
 * and registers a cart broadcast receiver. Each pull-up requests the current page, and onSuccess
 * parses the products, appends them and advances page. A page shorter than 18 turns off further
 * pull-up, while pull-down only hides the spinner after two seconds. Cart broadcasts redraw the
 * grid, and the receiver is unregistered in whichever of finish or onDestroy runs first.
 */
package cn.draratra.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.adapter.MStickyGridHeadersSimpleArrayAdapter;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.util.log.LogUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity2 extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose,
        ShoppingCartReceiver.OnShoppingCartChangedListener, PullToRefreshBase.OnRefreshListener2<GridView> {

    @InjectView(R.id.listview)
    PullToRefreshGridView mGridView;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page arrives, so
     * after a failed or empty request the next pull-up asks for the same number again.
     */
    private int page = 1;
    private MStickyGridHeadersSimpleArrayAdapter adapter;
    private static final String EXTRA_WORDS = "words";
    private String keyword;
    ShoppingCartReceiver cartReceiver;
    ShoppingCartHelper cartHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.a_search2;
    }

    @Override
    protected void initViews() {
        cartHelper = new ShoppingCartHelper(this);
        setTitleBar("搜索结果", true);
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.start(context, 0);
            }
        });
        addFragment(R.id.cart, new CartItemFragment(), "cart");
        mGridView.setOnRefreshListener(this);

    }

    public static void start(Context context, String words) {
        // Only a non-empty word starts the activity; a null or empty word is just logged and
        // nothing opens.
        if (TextUtils.isEmpty(words)) {
            LogUtil.log(words);
        } else {
            Intent intent = new Intent(context, SearchActivity2.class);
            intent.putExtra(EXTRA_WORDS, words);
            context.startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        page = 1;
        adapter = new MStickyGridHeadersSimpleArrayAdapter(context, null);
        mGridView.setAdapter(adapter);
        // getExtras() is read without a null check, so the activity expects to be opened through
        // start, which always puts the words extra.
        keyword = getIntent().getExtras().getString(EXTRA_WORDS);
        if (!TextUtils.isEmpty(keyword)) {
            loadPage(keyword, page);
        }
        mGridView.getRefreshableView().setNumColumns(2);
        registerCartReceiver();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        tracker.trackSearch(params);
    }

    private void loadPage(String words, int page) {
        Map<String, String> params = HttpHelper.getBaseParams();
        params.put("store_id", "" + getStoreId());
        params.put("user_id", getUid());
        params.put("keyword", words);
        params.put("p", "" + page);
        // The limit of 18 matches the short-page test in showProducts; changing one without the
        // other breaks end-of-results detection.
        params.put("limit", "18");
        // Request id 0 is passed to the callbacks, which do not look at it.
        HttpHelper.get(context, "https://api.shop.example/search/search", params, new CommonHttpResponseHandler(context, 0, this));
    }

    private void showProducts(List<Product> products) {
        // A null or empty list counts as no product: it leaves page unchanged and does not touch
        // the adapter.
        if (products != null && products.size() != 0) {
            page += 1;
            LogUtil.log("setProcucts   page:" + page);
            adapter.addItems(products);
            mGridView.onRefreshComplete();
            // Example: page 2 returns 12 items, so page becomes 3 and the mode becomes
            // pull-from-start only, which removes pull-up loading.
            if (products.size() < 18) {
                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            showToast("无此商品");
        }
    }

    @Override
    public void onSuccess(int requstId, String content) {
        showProducts(Product.parse(content));

    }

    @Override
    public void onError(int requstId, String errorMessage, int httpCode) {
        showEmptyMessage();
    }

    @Override
    public void onComplete(int requstId) {
        showEmptyMessage();
    }

    private void showEmptyMessage() {
        // If page is still 1, no page has loaded yet; any higher value means at least one page
        // arrived.
        showToast(page == 1 ? "无商品" : "没有更多");
    }

    @Override
    public void onStart(int requstId) {

    }

    @Override
    public void onFinish(int requstId) {
        // Stops the refresh indicator when the handler reports that the request has finished.
        mGridView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down does not reload; it only hides the indicator after 2000 ms.
        completeRefreshDelayed();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        loadPage(keyword, page);
    }

    public void completeRefreshDelayed() {
        // The Handler is created on the thread that runs the refresh callback, here the UI thread,
        // so the delayed run can touch the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGridView.onRefreshComplete();
            }
        }, 2000);
    }

    /**
     * 监听购物车变化
     */
    private void registerCartReceiver() {
        cartReceiver = new ShoppingCartReceiver(this, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        registerReceiver(cartReceiver, intentFilter);
    }

    @Override
    public void onShoppingDataRefresh(Intent i) {
        // Every cart broadcast rebinds the visible grid items; the intent itself is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onShoppingCartChanged(int data) {

    }

    @Override
    public void finish() {
        // The null check and the reset to null stop a second unregister when finish is followed by
        // onDestroy, since Android throws IllegalArgumentException for a receiver that is not
        // registered.
        if (cartReceiver != null) {
            unregisterReceiver(cartReceiver);
            cartReceiver = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (cartReceiver != null) {
            unregisterReceiver(cartReceiver);
            cartReceiver = null;
        }
        super.onDestroy();
    }
}
