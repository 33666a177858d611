package cn.draratra.buyer.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.util.DialogUtil;
import cn.draratra.buyer.util.LocationManager;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.LogUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens. onCreate sets the layout named by the layout hook, injects the views
 * (ButterKnife), finds the title bar (layout common_title_bar: bt_back, title, title_right), then
 * calls the title hooks, the view hooks and the data hooks in that order. Screens name these hooks
 * differently, so each name is called; all are empty here.
 */
public class BaseActivity extends FragmentActivity {

    /** This screen; the three names are the same object. */
    public Activity context;
    public Activity mContext;
    protected Activity activity;
    /** The root of the layout set by the layout hook. */
    protected View rootView;
    protected View contentView;

    protected Tracker tracker;
    protected Tracker productTracker;
    protected Logger logger;

    private Dialog loadingDialog;
    private View backView;
    private TextView titleView;
    private TextView rightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = activity = this;
        tracker = productTracker = new Tracker(this);
        logger = new Logger(getClass().getSimpleName());
        int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId() != 0 ? getLayoutResId() : getLayout();
        if (layoutId != 0) {
            setContentView(layoutId);
            rootView = contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            findTitleBar();
            ButterKnife.inject(this);
        }
        initTitle();
        setupTitleBar();
        initTitleBar();
        initViews();
        initView();
        fillViews();
        initData();
        loadData();
        loadFromIntent();
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDestroy();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int getLayout() {
        return 0;
    }

    protected void initTitle() {
    }

    protected void setupTitleBar() {
    }

    protected void initTitleBar() {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void fillViews() {
    }

    protected void initData() {
    }

    protected void loadData() {
    }

    protected void loadFromIntent() {
    }

    /**
     * The back button goes back unless the screen sets its own click handler (ButterKnife runs
     * after this).
     */
    private void findTitleBar() {
        backView = findViewById(R.id.bt_back);
        View title = findViewById(R.id.title);
        titleView = title instanceof TextView ? (TextView) title : null;
        View right = findViewById(R.id.title_right);
        rightView = right instanceof TextView ? (TextView) right : null;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    // ---- title bar

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBackVisible(boolean visible) {
        if (backView != null) {
            backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows text on the right of the title bar; a null listener leaves the click as it was.
     */
    public void setRightButton(String text, View.OnClickListener listener) {
        if (rightView != null) {
            rightView.setText(text);
            rightView.setVisibility(View.VISIBLE);
            if (listener != null) {
                rightView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Activity.setTitle(...) (also the int form, which comes here) shows its text in the title bar
     * too.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleText(title == null ? null : title.toString());
    }

    public void initTitle(String title, boolean showBack) {
        setTitleText(title);
        setBackVisible(showBack);
    }

    public void initTitle(int titleRes, boolean showBack) {
        initTitle(getString(titleRes), showBack);
    }

    public void initHead(String title, boolean showBack) {
        initTitle(title, showBack);
    }

    public void setTitleBar(String title, boolean showBack) {
        initTitle(title, showBack);
    }

    public void showTitle(String title, boolean showBack) {
        initTitle(title, showBack);
    }

    public void setHeaderTitle(String title, boolean showBack) {
        initTitle(title, showBack);
    }

    public void setHeaderTitle(int titleRes) {
        setTitleText(getString(titleRes));
    }

    public void setupTitle(int titleRes, boolean showBack) {
        initTitle(titleRes, showBack);
    }

    public void setTitle(int titleRes, boolean showBack) {
        initTitle(titleRes, showBack);
    }

    public void initTitleBar(boolean showBack) {
        setBackVisible(showBack);
    }

    public void setLeftAsBack(boolean showBack) {
        setBackVisible(showBack);
    }

    /**
     * Res ids of 0 leave the title or the right text unset.
     */
    public void initTitleBar(boolean showBack, int titleRes, int rightRes, View.OnClickListener rightListener) {
        setBackVisible(showBack);
        if (titleRes != 0) {
            setTitleText(getString(titleRes));
        }
        if (rightRes != 0) {
            setRightButton(getString(rightRes), rightListener);
        }
    }

    public void initHeader(boolean showBack, int titleRes, int rightRes, View.OnClickListener rightListener) {
        initTitleBar(showBack, titleRes, rightRes, rightListener);
    }

    public void initTitleBarWithTitle(boolean showBack, int titleRes, int rightRes, View.OnClickListener rightListener) {
        initTitleBar(showBack, titleRes, rightRes, rightListener);
    }

    public void setTitleBar(boolean showBack, int titleRes, int rightRes, View.OnClickListener rightListener) {
        initTitleBar(showBack, titleRes, rightRes, rightListener);
    }

    public void setRightAction(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void setRightTitle(String text) {
        setRightButton(text, null);
    }

    // ---- messages and dialogs

    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * One loading dialog per screen, made on first use.
     */
    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(this);
        }
        return loadingDialog;
    }

    public Dialog getProgressDialog() {
        return getLoadingDialog();
    }

    public void setKeyboardVisible(boolean visible) {
        getWindow().setSoftInputMode(visible ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    // ---- navigation

    public void openActivity(Class<?> cls) {
        startActivity(new android.content.Intent(this, cls));
    }

    /**
     * Puts the fragment in the container, replacing what is there.
     */
    public void addFragment(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    public void finishDelayed(long millis) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, millis);
    }

    public void finishAfter(long millis) {
        finishDelayed(millis);
    }

    public void delayFinish(long millis) {
        finishDelayed(millis);
    }

    public void finishPage() {
        finish();
    }

    // ---- session and store

    /** Null when nobody is logged in. */
    public UserAccount getUserInfo() {
        return BQApplication.getUserAccount();
    }

    /**
     * The logged-in user's id, or null. (Not getUserId: Context has one, hidden, returning int.)
     */
    public String getUid() {
        return BQApplication.getUid();
    }

    /** The current (default) store; null when none is chosen. */
    public BQStore getStore() {
        return BQStoreHelper.getDefaultStore(this);
    }

    public BQStore getCurrentStore() {
        return getStore();
    }

    /** The current store's id, 0 when none is chosen. */
    public int getStoreId() {
        return BQApplication.getStoreId(this);
    }

    public int getCurrentStoreId() {
        return getStoreId();
    }

    public int getDefaultStoreId() {
        return getStoreId();
    }

    public int getZoneId() {
        return getStoreId();
    }

    public int getSourceStoreId() {
        return getStoreId();
    }

    public UserAddress getDefaultAddress() {
        return ReceiverAddressHelper.getDefaultAddress(this);
    }

    /**
     * The last known device position; (0, 0) when there is none.
     */
    public LatLng getLocation() {
        BDLocation location = LocationManager.getLastLocation(this);
        return location == null ? new LatLng(0, 0) : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Analytics of the screens, reported through UmengHelper.
     */
    public static class Tracker {
        private final UmengHelper helper;

        public Tracker(Activity activity) {
            helper = new UmengHelper(activity);
        }

        public void track(Product product) {
            helper.recordClickGoods(product);
        }

        public void logTopicView(Map<String, String> params) {
            helper.recordActivity(new HashMap<String, String>(params));
        }

        public void trackSearch(Map<String, String> params) {
            helper.recordSearch(new HashMap<String, String>(params));
        }

        public void onCommitOrder(Map<String, String> params) {
            helper.recordCommitOrder(new HashMap<String, String>(params));
        }

        public void onPaymentSelected(Map<String, String> params) {
            helper.recordPay(new HashMap<String, String>(params));
        }

        public void onOrderCreated(Map<String, String> params) {
            helper.recordPurchase(new HashMap<String, String>(params));
        }
    }

    /**
     * Debug log lines tagged with the screen's name.
     */
    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        public void log(String message) {
            LogUtil.log(tag, message);
        }
    }
}
