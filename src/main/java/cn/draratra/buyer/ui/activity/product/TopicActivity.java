/*
 * Shows a web topic page in a WebView under a title bar with a share button. setupViews reads the
 * title, type and store id from the intent and configures the web view. initialized then registers
 * on RxBus, derives the store id, activity id and type from template or seckill URLs, injects
 * login cookies, loads the page and reports a show to statistics. Page script reaches nativeBridge
 * through the "BeiquanJSBridge" object. Commands run on the main thread, and only while the
 * current page has the launch URL's host. Bus events reload the page, and cookies are injected
 * again on every resume.
 */
package cn.draratra.buyer.ui.activity.product;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.ShareContent;
import cn.draratra.buyer.bean.StatisticsData;
import cn.draratra.buyer.common.utils.CookieInjector;
import cn.draratra.buyer.common.utils.JsonUtils;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.utils.UserSession;
import cn.draratra.buyer.common.base.TitleBarActivity;
import cn.draratra.buyer.common.rxbus.EventThread;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.rxbus.Subscribe;
import cn.draratra.buyer.event.AddressChangedEvent2;
import cn.draratra.buyer.event.AddressChangeEvent;
import cn.draratra.buyer.event.RefreshEvent;
import cn.draratra.buyer.entity.BaseJsInterface;
import cn.draratra.buyer.entity.JsInterfaceEntity;
import cn.draratra.buyer.presenter.VisibilityListener;
import cn.draratra.buyer.presenter.impl.ActivityStatisticsPresenter;
import cn.draratra.buyer.util.DeviceUtils;
import cn.draratra.buyer.util.JsActionHandler;
import cn.draratra.buyer.util.ShareUtils;
import cn.draratra.buyer.util.log.LogUtil;
import cn.draratra.buyer.ui.activity.account.GetCouponActivity;
import cn.draratra.buyer.view.StatisticsView;
import cn.draratra.buyer.widgets.ProgressWebView;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 专题页面
 */
public class TopicActivity extends TitleBarActivity implements BaseJsInterface, StatisticsView {

    /**
     * Intent extra keys written by start and read back in setupViews and initialized.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_STORE_ID = "store_id";
    public static final String KEY_TYPE = "active_type";

    private ProgressWebView mWebView;
    private String mUrl;
    /**
     * Created during construction on the main thread, so posted runnables run there.
     */
    private Handler mHandler = new Handler();
    private VisibilityListener statisticsPresenter;
    /**
     * A single statistics object shared by getStatisticsData and the share callback, which writes
     * its sources field.
     */
    private StatisticsData data = new StatisticsData();
    /**
     * 1 for seckill, 2 otherwise; getUrlInfo overrides the intent value for matching URLs.
     */
    private int active_type;
    private int active_id = 0;
    private String store_id = "";
    private String[] urlInfo;
    private int urlInfoLength;

    /**
     * Returns without starting anything when url is null or empty; id is passed on as the store id
     * extra.
     */
    public static void start(Context context, String title, String url, String id, int active_type) {
        if (url == null || url.length() == 0) return;
        Intent it = new Intent(context, TopicActivity.class);
        it.putExtra(KEY_TITLE, title);
        it.putExtra(KEY_URL, url);
        it.putExtra(KEY_STORE_ID, id);
        it.putExtra(KEY_TYPE, active_type);
        context.startActivity(it);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_topic;
    }

    @Override
    protected void setupViews() {
        String title = getIntent().getStringExtra(KEY_TITLE);
        // Defaults to 2 when the extra is absent.
        active_type = getIntent().getIntExtra(KEY_TYPE, 2);
        store_id = getIntent().getStringExtra(KEY_STORE_ID);
        if (TextUtils.isEmpty(title)) {
            title = "活动专题";
        }
        setTitleWithRightImage(title, R.drawable.icon_black_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share sheet opens only after the login check passes.
                if (UserSession.checkLogin(TopicActivity.this)) {
                    directShare();
                }
            }
        });
        mWebView = findViewById(R.id.webview);
        // The received page title is ignored, and the title bar keeps the title set above.
        mWebView.setChromeWatcher(new ProgressWebView.ChromeWatcher() {
            @Override
            public void onReceivedTitle(String title) {
            }

        });
        initWebView();
    }

    @Override
    protected void initialized() {
        // Paired with unRegister in onDestroy.
        RxBus.getInstance().register(this);
        statisticsPresenter = new ActivityStatisticsPresenter(this);
        mUrl = getIntent().getStringExtra(KEY_URL);
        // Runs on the URL as passed in, before loadUrl removes any "/#" from mUrl.
        getUrlInfo(mUrl);
        injectCookie();
        loadUrl();
        statisticsPresenter.onShow();
    }

    /**
     * 把 url 按 "/" 分割 取出主要信息
     * @param url
     */
    private void getUrlInfo(String url){
        // Only URLs containing "template" or "seckill" are parsed. Example: ".../template/12/34"
        // splits so that the last two segments give store_id "12" and active_id 34, with type 2. A
        // trailing slash adds no empty segment, because split drops trailing empties.
        if(!TextUtils.isEmpty(url) && (url.contains("template") || url.contains("seckill"))){
            urlInfo = url.split("\\/");
            urlInfoLength = urlInfo.length;
            try{
                // store_id is assigned before the parse, so a non-numeric last segment (for
                // example one carrying a query string) still sets store_id but leaves active_id at
                // 0.
                store_id = urlInfo[urlInfoLength - 2];
                active_id = Integer.parseInt(urlInfo[urlInfoLength - 1]);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
            // "seckill" wins when both words appear.
            if(url.contains("seckill")){
                active_type = 1;
            }else{
                active_type = 2;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unRegister(this);
        statisticsPresenter.onHide();
    }

    void initWebView() {
        mWebView.initSettings(mWebView);
        // Exposes this activity to page script under that name. Only methods marked
        // @JavascriptInterface, here nativeBridge, are callable from script.
        mWebView.addJavascriptInterface(this, "BeiquanJSBridge");
        mWebView.setWebViewClient(new TopicWebViewClient());
    }

    /**
     * 生成分享的url
     *
     * @param oldUrl
     * @param source
     * @return
     */
    private String getSharedUrl(String oldUrl, String source, String device_id, String store_id, String user_id, String active_id) {
        return oldUrl + (oldUrl.contains("?") ? "&" : "?") + "sources=" + source + "&os=android&agent=app" + "&device_id=" + device_id + "&store_id=" + store_id + "&user_id=" + user_id + "&active_id=" + active_id;
    }

    public void directShare() {
        final ShareContent content = new ShareContent();
        // Title and URL come from the page currently shown, which may differ from the launch URL
        // after in-page navigation.
        content.title = mWebView.getTitle();
        content.url = mWebView.getUrl();
        content.content = "我在示例商城发现了一个不错的商品,快来看看吧";
        ShareUtils.share(this, content, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // A WeChat share records source "1" and any other platform "2". The value is kept
                // in the shared statistics object and reused as the sources parameter.
                if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                    data.sources = "1";
                } else {
                    data.sources = "2";
                }
                // Only after a successful share is the tracked URL built and GetCouponActivity
                // opened with it.
                content.url = getSharedUrl(content.url, data.sources, DeviceUtils.getDeviceId(TopicActivity.this), store_id, UserSession.getUserId(), "" + active_id);
                GetCouponActivity.start(mContext, 300, content.url, store_id);
                statisticsPresenter.onShow();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    @JavascriptInterface
    @Override
    public void nativeBridge(final String cmd) {
        // Bridge calls arrive on a WebView background thread, and posting to mHandler moves the
        // work to the main thread, where mWebView.getUrl may be called.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The host check runs inside the runnable, so it reads whatever page is showing
                // when the command is handled.
                if (!isTrustedPage()) {
                    return;
                }
                LogUtil.log("nativeBridge: " + cmd);
                JsInterfaceEntity entity = JsonUtils.fromJson(cmd, JsInterfaceEntity.class);
                // Code 0 hands the command's data to JsActionHandler; any other code shows the
                // message from the JSON as a toast.
                if (entity.getCode() == 0) {
                    LogUtil.log("method: " + entity.getData().method);
                    new JsActionHandler(mContext).handle(entity.getData(), null);
                } else {
                    ToastUtil.show(mContext, entity.getMsg());
                }
            }
        });
    }

    /**
     * True only when the shown page and mUrl have the same host. It is false if either URL is null
     * or mUrl has no host, so a page on another host gets no bridge access.
     */
    private boolean isTrustedPage() {
        String current = mWebView.getUrl();
        if (current == null || mUrl == null) return false;
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equals(Uri.parse(current).getHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cookies are refreshed on every resume, so a login or logout made on another screen
        // reaches the page.
        injectCookie();
    }

    void loadUrl() {
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("/#")) {
            int hashTagLoc = mUrl.indexOf("/#");
            mUrl = mUrl.substring(0, hashTagLoc) + (mUrl.substring(hashTagLoc + 2));
        }
        LogUtil.log("New Url :" + mUrl);
        mWebView.loadUrl(mUrl);
    }

    /**
     * Cookie注入
     */
    private void injectCookie() {
        // When logged out, old cookies are cleared and empty user fields are injected, so the
        // store id is still passed either way.
        if (UserSession.isLoggedIn()) {
            CookieInjector.inject(mContext, mUrl, UserSession.getUser().user_id, UserSession.getUser().user_name, UserSession.getUser().access_token, UserSession.getStoreId());
        } else {
            CookieInjector.clear(mContext);
            CookieInjector.inject(mContext, mUrl, "", "", "", UserSession.getStoreId());
        }
    }

    /**
     * Each override only delegates to WebViewClient's default behaviour.
     */
    public class TopicWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Statistics results are not acted on.
     */
    @Override
    public void statisticsError(String msg) {

    }

    @Override
    public void statisticsSucc() {

    }

    /**
     * Refills the shared object on each call. It resets sources to "0" and takes the store id from
     * the session, not from the store_id field parsed from the URL.
     */
    @Override
    public StatisticsData getStatisticsData() {
        data.store_id = "" + UserSession.getStoreId();
        data.active_id = "" + active_id;
        data.active_type = "" + active_type;
        data.page_url = mUrl;
        data.sources = "0";
        data.device = DeviceUtils.getDeviceId(this);
        return data;
    }


    /**
     * Delivered on the main thread. A RefreshEvent of any type other than 1 reloads the page, and
     * so does either address event.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onRxBusListener(Object object) {
        if (object instanceof RefreshEvent) {
            if (((RefreshEvent) object).getType() != 1) {
                mWebView.reload();
            }
        } else if (object instanceof AddressChangeEvent || object instanceof AddressChangedEvent2) {
            mWebView.reload();
        }
    }
}
