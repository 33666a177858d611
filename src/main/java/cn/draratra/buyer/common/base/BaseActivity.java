/*
 * Gives MVP activities a shared lifecycle. onCreate inflates the layout named by getLayoutId and
 * keeps portrait if the device is already portrait. It attaches a left-edge swipe-to-close,
 * registers with ListenerRegistry, runs the initView, setupViews and initialized hooks in that
 * order, and lastly registers with EventBus when useEventBus is true. Requests handed to
 * addRequest are held until onDestroy, which undoes both registrations and cancels them through
 * RequestManager; every finish passes through ActivityFinisher.
 */
package cn.draratra.buyer.common.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import butterknife.internal.Utils;

import cn.draratra.buyer.common.helper.ListenerRegistry;
import cn.draratra.buyer.common.helper.LoadingDialogs;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.presenter2.NoOpPresenter;
import cn.draratra.buyer.util.ActivityFinisher;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.request.RequestManager;

import com.android.volley.Request;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类
 */
public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements ContentView {
    protected Activity mContext;
    protected AnalyticsTracker mUHelper;
    protected View mRootView;
    /**
     * Requests are only appended, never removed when they complete; onDestroy cancels every entry,
     * so a request that must outlive the screen should not be added.
     */
    protected List<Request> mRequestList = new ArrayList<>();

    /**
     * 取消的请求
     */
    protected void addRequest(Request request) {
        mRequestList.add(request);
    }
    SlidrConfig.Builder mBuilder;
    SlidrConfig mSlidrConfig;
    protected SlidrInterface mSlidrInterface;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass returning 0 skips both inflation and binding and must set its own content;
        // binding follows setContentView because it works on the decor view.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            Utils.bind(this, getWindow().getDecorView());
        }
        setRequestedOrientation();
        mContext = this;
        mUHelper = new AnalyticsTracker(this);
        initSlider();
        ListenerRegistry.getInstance().register(this);
        initView();
        setupViews();
        initialized();
        // Registering after initialized keeps any event, sticky ones included, from reaching a
        // subscriber method before the setup hooks have run; onDestroy checks useEventBus again,
        // so it must return the same value both times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    private void setRequestedOrientation() {
        // Only locks to portrait when the current configuration is already portrait; a screen
        // opened in landscape keeps the system's orientation handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View view = View.inflate(this, layoutResID, null);
        setContentView(view);
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        mRootView = view;
    }

    /**
     * 子类返回true时注册EventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    protected abstract int getLayoutId();

    protected abstract void initialized();

    protected abstract void setupViews();

    /**
     * Default for screens without presenter logic; the cast is unchecked, so a subclass whose P is
     * a concrete presenter class overrides this.
     */
    @Override public P createPresenter() {
        return (P) new NoOpPresenter();
    }

    /**
     * Swipe-back starts only within a 40dp strip at the left edge, converted to pixels; a black
     * scrim fades from 0.7 to 0 alpha while dragging, and the 200 velocity and 0.35 distance
     * thresholds decide whether a released drag closes the activity.
     */
    private void initSlider() {
        //slider
        mBuilder = new SlidrConfig.Builder().sensitivity(1f).touchSize((float) DensityUtil.dpToPx(this, 40f)).edge(true).position(SlidrPosition.LEFT)
            .primaryColor(0xff000000).scrimStartAlpha(0.7f).scrimEndAlpha(0f).velocityThreshold(200f).distanceThreshold(0.35f);
        mSlidrConfig = mBuilder.build();
        mSlidrInterface = Slidr.attach(this, mSlidrConfig);
    }

    /**
     * 设置滑动返回是否开启
     * false   禁止滑动返回
     * true  恢复滑动返回
     *
     * @param isEnable
     */
    public void setSwipeBackEnable(boolean isEnable) {
        if (isEnable) {
            if (mSlidrInterface != null) {
                mSlidrInterface.unlock();
            }
        } else {
            if (mSlidrInterface != null) {
                mSlidrInterface.lock();
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ListenerRegistry.getInstance().unregister(this);
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        removeAllRequest();
    }

    private void removeAllRequest() {
        for (Request request : mRequestList) {
            RequestManager.getInstance().cancel(request);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * @param container 替换Fragment所在的容器的id
     * @param fragment  待替换Fragment
     * @param fragTag   替换Fragment的标识
     */
    public synchronized void addFragment(int container, Fragment fragment, String fragTag) {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Any fragment already holding fragTag is removed in the same transaction, so calling this
        // twice with one tag replaces the fragment rather than stacking a second.
        Fragment mFragment = mFragmentManager.findFragmentByTag(fragTag);
        if (mFragment != null) {
            mFragmentTransaction.remove(mFragment);
        }
        mFragmentTransaction.add(container, fragment, fragTag);
        // commitAllowingStateLoss lets the change run after onSaveInstanceState, at the cost that
        // it is not kept if the activity is later restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void initView() {

    }

    public void showLoading() {
        LoadingDialogs.dismiss(this);
    }

    @Override public void showContent() {
        LoadingDialogs.dismiss(this);
    }

    public void showError(int errorCode, String errorMsg) {
        LoadingDialogs.dismiss(this);
    }

    public void showDialogLoading() {
        LoadingDialogs.show(this);
    }

    public void showEmpty(int code, String message) {
        LoadingDialogs.dismiss(this);
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * 延迟关闭当前activity
     *
     * @param mills
     */
    protected void delayFinish(long mills) {
        // new Handler() binds to the calling thread's Looper, so call this from the main thread;
        // delayFinish(1500) finishes about 1.5 seconds later through the overridden finish.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                BaseActivity.this.finish();
            }
        }, mills);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override public void finish() {
        // Runs before super.finish so the back key, delayFinish and the title bar close all reach
        // ActivityFinisher.
        ActivityFinisher.onFinish(this);
        super.finish();
    }

}
