/*
 * Shows one product's detail page. A spec id from the intent drives a signed HTTP request, and the
 * parsed ProductDetail is bound into text views, a square image and a WebView holding the HTML
 * description. The add and reduce buttons change detail.quantity in memory and send the new total
 * to BQService. Cart broadcasts then call refreshQuantity, which rereads the local cart through
 * cartHelper to redraw the item count, the badge and the button icons. detail stays null until a
 * response is parsed, and the receiver is unregistered by whichever of finish or onDestroy runs
 * first.
 */
package cn.draratra.buyer.ui.product;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ProductDetail;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.CartActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ScaleAnimationHelper;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.view.CustomMenuDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class ProductActivity extends BaseActivity implements View.OnClickListener, CommonHttpResponseHandler.CommonRespnose, ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener {
    private String specId;

    public static void startWithSpec(Context context, String specId) {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra("spec_id", specId);
        context.startActivity(intent);
    }

    /**
     * Adds a "store_id" extra next to "spec_id". loadFromIntent reads only "spec_id".
     */
    public static void startWithStoreAndSpec(Context context,String storeId,String specId){
    	
    			Intent intent = new Intent(context,ProductActivity.class);
    			intent.putExtra("store_id",storeId);
    			intent.putExtra("spec_id",specId);
    			context.startActivity(intent);
    	
    }


    @Override
    protected int getLayoutId() {
        return R.layout.a_productdetail;
    }

    @InjectView(R.id.iv_flag)
    ImageView iv_flag;
    @InjectView(R.id.iv_default)
    ImageView iv_default;
    @InjectView(R.id.webview)
    WebView webview;
    @InjectView(R.id.tv_cprice)
    TextView tv_cprice;
    @InjectView(R.id.tv_mprice)
    TextView tv_mprice;
    @InjectView(R.id.tv_name)
    TextView tv_name;
    @InjectView(R.id.tv_brand)
    TextView tv_brand;
    @InjectView(R.id.tv_specifications)
    TextView tv_specifications;
    @InjectView(R.id.v_specifications)
    View v_specifications;
    @InjectView(R.id.bt_reduce)
    View bt_reduce;
    @InjectView(R.id.bt_add)
    View bt_add;
    @InjectView(R.id.iv_add)
    ImageView iv_add;
    @InjectView(R.id.tv_count)
    TextView tv_count;
    @InjectView(R.id.tv_count_cart)
    TextView tv_count_cart;
    @InjectView(R.id.v_count)
    View v_count;
    @InjectView(R.id.icon_reduce)
    ImageView icon_reduce;

    @InjectView(R.id.refresh)
    TextView refresh;

    ShoppingCartReceiver cartReceiver;
    ScaleAnimationHelper scaleAnimationHelper;

    ProductDetail detail;

    /**
     * Built first in initViews, once the activity has its context, so it is ready before
     * loadFromIntent runs.
     */
    private ShoppingCartHelper cartHelper;

    @Override
    protected void initViews() {
        cartHelper = new ShoppingCartHelper(this);
        setLeftAsBack(true);
        // Sharing needs BQApplication.checkLogin to return true. showShareMenu ignores a null
        // detail, so taps before the detail loads do nothing.
        findViewById(R.id.v_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(BQApplication.checkLogin((Context) context)){
                  showShareMenu(detail);  
                }
                
            }
        });
        findViewById(R.id.v_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        // A broadcast can reach updateCartCount, which starts this helper, so it is built before
        // the receiver is registered.
        scaleAnimationHelper = new ScaleAnimationHelper(context, tv_count_cart);
        registerCartReceiver();
    }

    /**
     * Checks the local cart database rather than the server, so the empty-cart toast reflects what
     * cartHelper has stored.
     */
    final void openCart() {
        List<Product> products = cartHelper.getAllProducts();
        if (products == null || products.isEmpty()) {
            ToastUtil.show(context, "您的购物车是空的,请选择商品");
        } else {
            startActivity(new Intent(context, CartActivity.class));
        }
    }

    private void showShareMenu(ProductDetail detail) {
        if (detail != null) {
            ShareImageActivity.showShareMenu(context, new CustomMenuDialog.OnMenuItemSelectedListener() {
                @Override
                public void onItemSelected(int itemindex) {
                    // Item 0 opens the image share screen with the product link. Any other index
                    // shares through the server via shareProduct. This reads the activity's detail
                    // field, not the method parameter.
                    if (itemindex == 0) {
                        ShareImageActivity.launch(context, buildShareUrl(""+ProductActivity.this.detail.spec_id));
                    } else {
                        shareProduct();
                    }
                }
            });
        }
    }

    public static String detailUrlPrefix = "http://m.shop.example/#/goods/detail/";

    /**
     * Appends the spec id to the shared prefix. For example, spec id "42" gives the prefix
     * followed by "42".
     */
    public String buildShareUrl(String specId) {
        return detailUrlPrefix.concat(specId);
    }

    /**
     * Needs a non-null detail, which holds because the menu only opens when detail is set. A
     * reward is requested only when the share reports status code 200, and it is passed the same
     * URL that was shared.
     */
    public void shareProduct() {
        final ShareContent content = new ShareContent();
        content.title = detail.goods_name;
        content.img = detail.default_image;
        content.url = buildShareUrl( detail.spec_id+"");
        content.content = "我在示例商城发现了一个不错的商品，快来看看吧";
        ShareUtil.shareFromServer(this, content, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                if (stCode == 200) {
                    GetCouponActivity.requestReward(context, 200, content.url);
                }
            }
        });
    }

    /**
     * A missing or empty "spec_id" closes the page with a toast. retryLoad calls this again, so a
     * retry rereads the same extra and resends the request.
     */
    @Override
    protected void loadFromIntent() {
        specId = getIntent().getStringExtra("spec_id");
        if (TextUtils.isEmpty(specId)) {
            showToast("商品不存在");
            finish();
        } else {
            requestDetail(specId);
        }
    }

    public void requestDetail(String specId) {
        Map<String, String> m = HttpHelper.getBaseParams();
        m.put("spec_id", specId);
        // Request code 0 is passed to every callback below. This class sends only this one
        // request, so none of the callbacks check the code.
        HttpHelper.sendSigned(context, "https://api.shop.example/goods/goodsdetail", m, new CommonHttpResponseHandler(context, 0, this));
    }

    @Override
    public void onSuccess(int requestCode, String response) {
        // parseDetail may yield null, and bindDetail turns that into the "removed from sale" toast
        // and a delayed finish.
        detail = ProductDetail.parseDetail(response);
        bindDetail();
    }

    /**
     * The badge shows the sum of quantities over all cart products. For example, quantities 2 and
     * 3 show "5". An empty or null list hides the badge. The scale animation runs on every update,
     * even when the total is unchanged.
     */
    private void updateCartCount() {
        List<Product> products = cartHelper.getAllProducts();
        if (products == null || products.size() == 0) {
            tv_count_cart.setVisibility(View.GONE);
        } else {
            tv_count_cart.setVisibility(View.VISIBLE);
            int count = 0;
            for (Product p : products) {
                count += p.quantity;
            }
            scaleAnimationHelper.start();
            tv_count_cart.setText(count + "");
        }

    }

    private void bindDetail() {
        if (detail == null) {
            showToast("商品已下架");
            delayFinish(200L);
        } else {
            setTitle(detail.goods_name);
            tv_name.setText("商品名称: " + detail.goods_name);
            tv_cprice.setText("￥" + detail.price);
            tv_mprice.setText("￥" + detail.shichang);
            tv_brand.setText(detail.brand);
            // The specification row is only ever made visible here. When there is no
            // specification, it keeps the visibility set by the layout.
            if (!TextUtils.isEmpty(detail.getSpecification())) {
                v_specifications.setVisibility(View.VISIBLE);
                tv_specifications.setText(detail.getSpecification());
            }
            // Strikes through the market price. setFlags replaces the paint's existing flags with
            // just these two.
            tv_mprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Put the description into the HTML template; fall back to the raw description
            try {
                InputStream inStream = this.getAssets().open("productDetailTemplate.html");
                // The buffer is sized from available() and filled by a single read call.
                byte[] buffer = new byte[inStream.available()];
                inStream.read(buffer);
                inStream.close();
                String htmlStr = new String(buffer, "utf-8");
                // Every occurrence of the literal word "description" in the template is replaced
                // by the description text. Any exception while opening, reading or replacing falls
                // back to loading the raw description.
                String url = htmlStr.replace("description", detail.description);
                loadHtmlIntoWebView(webview, url);
            } catch (Exception e) {
                loadHtmlIntoWebView(webview, detail.description);
            }

            // Makes the main image a square as wide as the screen. For example, a screen 1080 px
            // wide gives a 1080×1080 image.
            int size = DensityUtil.getScreenWidth(this);
            iv_default.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            BQImageLoader.loadImageWithPlaceholder(this.context, detail.default_image,iv_default,R.drawable.bg_holder_big);

            productTracker.track(detail);

            // The quantity buttons get their listener only after a non-null detail is bound, so
            // onClick can dereference detail.
            bt_reduce.setOnClickListener(this);
            bt_add.setOnClickListener(this);

            // The out-of-stock flag shows when stock is below 1. refreshQuantity may then grey the
            // add icon again if the cart already holds the whole stock.
            iv_flag.setVisibility(detail.stock < 1 ? View.VISIBLE : View.GONE);
            updateAddIcon(detail.stock > 0);
            refreshQuantity();
        }
    }
    private void updateAddIcon(boolean inStock){
        if(inStock){
            iv_add.setImageResource(R.drawable.detailnum_increase);
        }else{
            iv_add.setImageResource(R.drawable.icon_increase_grey);
        }
    }

    @Override
    public void onError(int requestCode, String message, int status) {
        showToast(message);
    }

    /**
     * Shows the tap-to-retry hint whenever the handler reports completion.
     */
    @Override
    public void onComplete(int requestCode) {
        showRetryHint();
    }

    /**
     * onStart and onFinish bracket the request with the shared loading dialog.
     */
    @Override
    public void onStart(int requestCode) {
        getLoadingDialog().show();
    }

    @Override
    public void onFinish(int requestCode) {
        getLoadingDialog().dismiss();
    }

    /**
     * Clears the hint text and reissues the request. The refresh view's click is wired both by
     * this annotation and by the injector's listener.
     */
    @OnClick(R.id.refresh)
    public void retryLoad() {
        refresh.setText("");
        loadFromIntent();
    }

    public void showRetryHint() {
        refresh.setText("点击重试");
        refresh.setVisibility(View.VISIBLE);
    }

    public void hideRetryHint() {
        refresh.setVisibility(View.GONE);
    }

    private void registerCartReceiver() {
        // This activity serves as both the change listener and the edit listener of the receiver.
        cartReceiver = new ShoppingCartReceiver(this, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
        filter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
        this.registerReceiver(cartReceiver, filter);
    }

    @Override
    public void onShoppingDataRefresh(Intent intent) {
        refreshQuantity();
    }

    @Override
    public void onShoppingCartEditStart() {
    }

    @Override
    public void onShoppingCartEditFinish(int result) {
    }
    
    /**
     * A non-zero code is treated as a failed add. In both cases the cart is refreshed through
     * BQService and the local count is redrawn.
     */
    @Override
    public void onShoppingCartChanged(int code) {
        if (code != 0) {
            showToast("添加失败");
        }
        BQService.refreshCart(context, getUserInfo(), getStoreId());
        refreshQuantity();
    }

    /**
     * Syncs detail.quantity from the stored cart item, matched by store, goods and act id, so the
     * next add or reduce starts from the stored total. For example, with 3 in the cart and stock
     * 3, the add icon turns grey because 3 > 3 is false. When no item matches, the count shows 0
     * and the reduce icon goes grey, but the add icon is left as it was.
     */
    private void refreshQuantity() {
        if (detail != null) {
            Product p = cartHelper.findProduct(detail.store_id, detail.goods_id,detail.act_id);
            if (p != null && p.quantity > 0) {
                tv_count.setText(p.quantity + "");
                icon_reduce.setImageResource(R.drawable.detailnum_reduce);
                detail.quantity = p.quantity;
                updateAddIcon(detail.stock>p.quantity);
            } else {
                tv_count.setText("0");
                detail.quantity = 0;
                icon_reduce.setImageResource(R.drawable.detailnum_reduce_grey);
            }
            updateCartCount();
        }
    }

    /**
     * Nulling the field after unregistering keeps onDestroy from unregistering the same receiver a
     * second time, which Android rejects with an exception.
     */
    @Override
    public void finish() {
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

    

	/**
	 * Both buttons require login. Reduce runs only at a quantity of 1 or more, so the count never
	 * goes below 0. Add looks up the cart item by store and goods only, without act id. With stock
	 * 5, a cart quantity of 4 allows one more, while 5 shows the out-of-stock toast.
	 */
	@Override
	public void onClick(View v) {
		if(BQApplication.checkLogin((Context) context)){
		switch (v.getId()) {
	    case R.id.bt_reduce:
	            if (detail.quantity >= 1) {
	                reduceQuantity(getStore(), detail);
	            }
	        break;
	    case R.id.bt_add:
	        Product p = cartHelper.findProduct(detail.store_id, detail.goods_id);
	        if (p==null || (detail.stock!=0 && p.quantity < detail.stock)) {
	            increaseQuantity(getStore(), detail);
	        } else {
	            showToast("库存不足啦");
	        }
	        break;

	}
		}
    }

	/**
	 * Changes the in-memory quantity first, then sends the new total rather than a change amount.
	 * A ProductDetail is passed in as the Product here. When the cart broadcast arrives,
	 * refreshQuantity overwrites detail.quantity from the stored cart.
	 */
	public void reduceQuantity(BQStore store, Product product) {
			product.quantity--;
			BQService.addToCart(context, BQApplication.getUid(), product.store_id, product, product.quantity);
	    }

	public void increaseQuantity(BQStore store, Product product) {
			product.quantity++;
			BQService.addToCart(context, BQApplication.getUid(), product.store_id, product, product.quantity);
	    }

    public static void loadHtmlIntoWebView(WebView mWebView, String htmlData) {
        StringBuffer params = new StringBuffer();
        mWebView.setVisibility(View.VISIBLE);
        // Links inside the description are not followed
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        mWebView.setFocusable(false);
        mWebView.setBackgroundColor(0);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Zoom support is turned off and then on again later, and the last call wins. Pinch zoom
        // works while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setSupportZoom(true);
        // The wide viewport, overview mode and single-column layout together fit the description
        // to the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        // Removes any JavaScript interface registered under this name from the WebView.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The base URL is null, so relative links in the HTML resolve against about:blank. The
        // content is decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }
}
