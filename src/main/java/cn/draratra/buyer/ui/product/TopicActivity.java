/*
 * Shows a web page in a WebView that page scripts can drive through a JavaScript bridge to edit
 * the local shopping cart. initData reads the URL and fixes the login host, either inherited from
 * the TopicActivity that opened this one or taken from the URL. It then writes or clears the login
 * cookies and loads the page. Every link clicked in the page opens a new TopicActivity instead of
 * navigating in place, and the login host travels with it. Cart quantities are pushed back to the
 * page as javascript:updateCount calls. onResume reloads the page when the cart size changed while
 * paused, and otherwise re-pushes each quantity.
 */
package cn.draratra.buyer.ui.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.CartItemFragment;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.view.CustomMenuDialog;
import cn.draratra.buyer.view.ProgressWebView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class TopicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		ShoppingCartReceiver.OnShoppingCartEditListener {
	ProgressWebView webView;
	SwipeRefreshLayout refreshLayout;
	WebAppInterface jsBridge;
	BQStore store;

    /**
     * 更新购物车
     */
    Product product;
    /**
     * Registered in onResume and unregistered in finish or onDestroy. Null means not registered,
     * which keeps both paths from unregistering twice.
     */
    ShoppingCartReceiver cartReceiver;
    /**
     * Created in initData. The bridge methods, onPause and onResume all read the cart through it.
     */
    private ShoppingCartHelper cartHelper;
    IntentFilter receiverFilter;

	/**
	 * Loaded on open and on pull-to-refresh. Its host is compared with loginHost before cookies
	 * are written.
	 */
	String url;
	/**
	 * 登录信息只写给这个站点：应用打开的页面所在的站点，由页面里打开的页面沿用
	 */
	String loginHost;
	public final static String EXTRA_TITLE = "title";
	public final static String EXTRA_URL = "url";
	/**
	 * Set only by start when the caller is itself a TopicActivity.
	 */
	public final static String EXTRA_LOGIN_HOST = "login_host";

    private CartItemFragment cartFragment;
    /**
     * Created with the activity, so posted work runs on the main thread even when it is queued
     * from the bridge thread.
     */
    private Handler handler = new Handler();

    /**
     * The cart size snapshot taken in initData and onPause and compared in onResume.
     */
    int cartCount = 0;

	public static void start(Context context, String title, String url) {
		Intent it = new Intent(context, TopicActivity.class);
		it.putExtra(EXTRA_TITLE, title);
		it.putExtra(EXTRA_URL, url);
		// From any other context, the new screen derives its login host from its own URL.
		if (context instanceof TopicActivity) {
			it.putExtra(EXTRA_LOGIN_HOST, ((TopicActivity) context).loginHost);
		}
		context.startActivity(it);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_topic;
	}

	@Override
	protected void initViews() {
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = "活动专题";
		}
		setHeaderTitle(title, true);
		this.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.start(context, 0);
			}
		});
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ly);
		refreshLayout.setOnRefreshListener(this);

        cartFragment = new CartItemFragment();
        addFragment(R.id.cart, cartFragment, "cart");

		webView = (ProgressWebView) findViewById(R.id.webview);
		// A non-empty page title replaces the header title, including the fallback title.
		webView.setWebChromeWatcher(new ProgressWebView.WebChromeWatcher() {

			@Override
			public void onWebTitleReceived(String web_title) {
				if (!TextUtils.isEmpty(web_title)) {
					setHeaderTitle(web_title, true);
				}
			}
		});
		enableHardwareAcceleration();
		setupWebView();
	}

	@Override
	protected void initData() {
        cartHelper = new ShoppingCartHelper(context);
        List<Product> products = cartHelper.getAllProducts();
        if (products != null) {
            cartCount = products.size();
        }

		url = getIntent().getStringExtra(EXTRA_URL);
		// For example, if the first page is on host A and a link leads to host B, the new screen
		// keeps loginHost A and its URL host is B. syncLoginCookies then clears the cookies
		// instead of writing them.
		loginHost = getIntent().hasExtra(EXTRA_LOGIN_HOST) ? getIntent().getStringExtra(EXTRA_LOGIN_HOST)
				: hostOf(url);
		// Cookies are synced before the first load so the first request already carries them.
		syncLoginCookies();
		loadPage();
	}

	@Override
	public void finish() {
		// Back first walks the WebView history. Only at the first page does it unregister the
		// receiver, clear all cookies and close the screen.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
            if (cartReceiver != null) {
                context.unregisterReceiver(cartReceiver);
                cartReceiver = null;
            }
			// Removes every WebView cookie, not only the two login cookies.
			clearCookies(context);
            super.finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (cartReceiver != null) {
			context.unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}

	private void clearCookies(final Context context) {
		// createInstance must run before CookieSyncManager.getInstance. The sync call flushes the
		// change to storage.
		CookieSyncManager.createInstance(context);
		CookieManager mgr = CookieManager.getInstance();
		mgr.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	private void enableHardwareAcceleration() {
		// API level 14 and above get window hardware acceleration.
		if (getSdkVersion() >= 14) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * 获得当前调用的SDK版本
	 */
	public int getSdkVersion() {
		int sdk_version = 0;
		try {
			// Parses the legacy string form of the SDK level. On failure it returns 0, which turns
			// off hardware acceleration.
			sdk_version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
		}
		return sdk_version;
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	void setupWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		jsBridge = new WebAppInterface(this);
		// Page scripts reach the bridge under the BeiquanJSBridge name.
		webView.addJavascriptInterface(jsBridge, "BeiquanJSBridge");
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	/**
	 * 将登录信息写入WebView的Cookie
	 */
	public static void setLoginCookies(Context context, String url, String userId, String token) {
		// Both values are set as separate cookies for the page URL and flushed together.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie_user_id = "user_id=" + userId;
		cookieManager.setCookie(url, cookie_user_id);
		String cookie_access_token = "access_token=" + token;
		cookieManager.setCookie(url, cookie_access_token);
		CookieSyncManager.getInstance().sync();
	}

    /**
     * 更新某个商品的数量
     */
    public void updateCart(String storeId, String specId, String goodsId, String quantity, String actId){
        product = new Product();
        // Any non-numeric store, spec, goods or quantity value throws here. Only actId is guarded,
        // and a bad actId leaves act_id at its default.
        product.store_id = Integer.valueOf(storeId);
        product.spec_id = Integer.valueOf(specId);
        product.goods_id = Integer.valueOf(goodsId);
        product.quantity = Integer.valueOf(quantity);

        try {
            product.act_id = Integer.valueOf(actId);
        }catch (Exception e){
        }
        // 只有商品的数量变换后才重新更新
        Product cartProduct = cartHelper.findProduct(product.store_id, product.goods_id,
                product.act_id);
        // Sends an update only for a new product or a changed quantity. For example, if the cart
        // holds 2 and the page sends 2, nothing is sent. The page URL is passed along with the
        // update.
        if(cartProduct == null || (cartProduct != null && cartProduct.quantity != product.quantity)) {
            BQService.updateCartProduct(context, BQApplication.getUid(), product.store_id, product,
                    product.quantity, webView.getUrl());
        }
    }

	/**
	 * The WebView calls these methods off the main thread, so the methods that touch views or the
	 * cart dialog wrap their work in runOnUiThread.
	 */
	private class WebAppInterface {
		Context context;
		WebAppInterface(Context context) {
			this.context = context;
		}
		/**
		 * 后退
		 */
		@JavascriptInterface
		public void back() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			});
		}
		@JavascriptInterface
		public void showmsg(final String msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(msg);
				}
			});
		}
		/**
		 * 跳转到某个规格
		 * 
		 * @param spec_id
		 */
		@JavascriptInterface
		public void showDetail(String store_id, String spec_id) {
			ProductActivity.startWithStoreAndSpec(context, store_id, spec_id);
		}
		@JavascriptInterface
		public void loadUrl(String title, String url) {
			// Opens a new TopicActivity. Because the context is this activity, the login host is
			// carried over.
			TopicActivity.start(context, title, url);			
		}

        @JavascriptInterface
        public void updatecart(final String storeId, final String specId,
                               final String goodsId, final String quantity, final String actId){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BQApplication.checkLogin(context)) {
                        updateCart(storeId, specId, goodsId, quantity, actId);
                    }
                }
            });
        }

        @JavascriptInterface
        public void updateProducts(){
            // Reads the cart on the bridge thread. Each quantity reaches the page through the
            // main-thread handler.
            List<Product> products = cartHelper.getAllProducts();
            if (products != null) {
                for (Product p : products) {
                    notifyProductCount("" + p.spec_id, p.quantity);
                }
            }
        }

        @JavascriptInterface
        public void showCart(final String ifshow){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the string 1 shows the cart. Any other value, including null, hides it.
                    cartFragment.setCartVisible("1".equals(ifshow));
                }
            });
        }

        @JavascriptInterface
        public void addProduct(final String store_id, final String spec_id, final String goods_id,
                               final String act_id, final String quantity){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BQApplication.checkLogin(context)) {
                        // The page's quantity argument is used as the stock limit. For example,
                        // with a limit of 3 and 3 in the cart, it shows the out-of-stock toast.
                        // With 2 in the cart, it sends 3 and pushes 3 back to the page. With no
                        // cart entry, it sends 1.
                        int totalQty = Integer.valueOf(quantity);
                        Product product = cartHelper.findProduct(store_id, goods_id, act_id);
                        if (product != null && product.quantity == totalQty) {
                            showToast("库存不足");
                        } else {
                            int count = 1;
                            if (product != null) {
                                count = product.quantity + 1;
                            }
                            updateCart(store_id, spec_id, goods_id, "" + count, act_id);
                            notifyProductCount(spec_id, count);
                        }
                    }
                }
            });
        }
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation opens a new screen with an empty title, so the default header shows
			// until the page title arrives. Returning true keeps this WebView on its current page.
			start(context, "", url);
			Log.i("chromium", "shoudOverViewUrlLoading:" + url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
			Log.d("chromium", "onLoadResource:" + url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.e("chromium", "onReceivedError:" + description);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书错误时取消加载
			super.onReceivedSslError(view, handler, error);
			Log.e("chromium", "onReceivedSslError:" + error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Stops the pull-to-refresh spinner after any page finishes loading.
			refreshLayout.setRefreshing(false);
			Log.i("chromium", "onPageFinished:" + url);
		}
	}

    @OnClick(R.id.v_share)
    public void onShareClick() {
        ShareImageActivity.showShareMenu(context, new CustomMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    // Image sharing uses the URL this screen was opened with, not the page
                    // currently shown.
                    ShareImageActivity.launch(context, url);
                } else {
                    shareProduct();
                }
            }
        });
    }

    /**
     * 分享当前页面链接
     */
    public void shareProduct() {
        final ShareContent content = new ShareContent();
        // Title and link come from the page currently in the WebView, and that link is also the
        // reward key on code 200.
        content.title = webView.getTitle();
        content.url = webView.getUrl();
        content.content = "我在小店发现了一个不错的商品，快来看看吧";
        ShareUtil.shareFromServer(this, content, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == 200) {
                    GetCouponActivity.requestReward(context, 200, content.url);
                }
            }
        });
    }

    /**
     * 通过Handler通知页面购物车数量发生变化
     */
    public void postCountUpdate(final String productId, final String quantity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("javascript:updateCount(" + productId + "," + quantity + ")");
                // The values are inserted into the script without quotes. For example, product 15
                // with quantity 2 runs updateCount(15,2).
                webView.loadUrl("javascript:updateCount(" + productId + "," + quantity + ")");
            }
        });
    }

    private void notifyProductCount(String productId, int count) {
        postCountUpdate(productId, "" + count);
    }

    @Override
    public void onPause() {
        List<Product> products = cartHelper.getAllProducts();
        if (products != null) {
            cartCount = products.size();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early if already registered, so repeated resumes do not stack receivers.
        registerCartReceiver();
        syncLoginCookies();
        int size = 0;
        List<Product> products = cartHelper.getAllProducts();
        if (products != null) {
            size = products.size();
        }

        // A size change, for example 2 items when paused and 3 on return, reloads the page. With
        // an equal, non-empty cart, each spec's quantity is pushed again.
        if (cartCount != size) {
            loadPage();
        } else {
            if (size >= 1) { // 刷新页面购物车
                List<Product> before = cartHelper.getAllProducts();
                if (before != null) {
                    for (Product p : before) {
                        notifyProductCount("" + p.spec_id, p.quantity);
                    }
                }
            }
        }
    }

	void loadPage() {
		LogUtil.log(url);
		webView.loadUrl(url);
	}

	private void syncLoginCookies() {
		// Cookies are written only when logged in and the page host equals loginHost. Otherwise
		// all cookies are cleared.
		if (BQApplication.isLogin() && TextUtils.equals(loginHost, hostOf(url))) {
			setLoginCookies(context, url, getUserInfo().user_id, getUserInfo().access_token);
		} else {
			clearCookies(context);
		}
	}

	private static String hostOf(String url) {
		return url == null ? null : Uri.parse(url).getHost();
	}

	@Override
	public void onRefresh() {
		loadPage();
	}

	private void registerCartReceiver() {
		if (cartReceiver != null) {
			return;
		}
		// Listens for the cart edit start and finish broadcasts and reports them back to this
		// activity.
		cartReceiver = new ShoppingCartReceiver(null, this);
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		receiverFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		context.registerReceiver(cartReceiver, receiverFilter);
	}
	
	@Override
	public void onShoppingCartEditFinish(int resultCode) {
		// Result 0 shows the success toast. Other result codes are silent.
		if (resultCode == 0) {
			showToast("添加成功");
		}
	}

	@Override
	public void onShoppingCartEditStart() {

	}
}
