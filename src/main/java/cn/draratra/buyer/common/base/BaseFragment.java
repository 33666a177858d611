/*
 * Gives MVP fragments a layout inflated once in onCreate and handed back on every onCreateView,
 * after it is detached from any earlier parent. Each view creation runs initView. lazyInitView
 * runs on the first view creation and again whenever setUserVisibleHint later reports the fragment
 * visible. When useEventBus is true, EventBus registration happens in onCreate, again in
 * onCreateView if needed, and is dropped in onDestroyView; the loading, error and empty callbacks
 * drive the host activity's loading dialog.
 */
package cn.draratra.buyer.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import cn.draratra.buyer.common.helper.LoadingDialogs;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.views.TitleBarView;
import cn.draratra.buyer.common.views.errorview.ErrorViewListener;
import cn.draratra.buyer.presenter2.NoOpPresenter;

import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> implements ContentView, TitleBarView.TitleBarClickListener,
    ErrorViewListener {

    protected View mView;
    protected Context mContext;
    private boolean isVisible;
    /**
     * True until the first onViewCreated; it decides whether lazyInitView runs from onViewCreated
     * or from setUserVisibleHint.
     */
    private boolean isFragmentFirstVisible = true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    protected void setContentView() {
        // Needs getActivity() to be non-null, which holds from onCreate on; TitleBarFragment
        // overrides this to wrap the layout.
        mView = View.inflate(getActivity(), getContentView(), null);
    }

    protected abstract int getContentView();

    @Override public P createPresenter() {
        return (P) new NoOpPresenter();
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //缓存的view需要先从原来的parent中移除
        if (mView != null) {
            // A view can have only one parent, so the cached view is detached from the container
            // of the previous view creation before it is returned again.
            removeFromParentView(mView, this);
        }
        Utils.bind(this, mView);
        mContext = getActivity();
        // onDestroyView unregisters, so a fragment whose view is recreated registers again here;
        // isRegistered prevents a second registration when onCreate already did it.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Trace: a true hint before the view exists does nothing, onViewCreated then calls
        // lazyInitView once, and each later true hint calls it again; a recreated view does not.
        if (isFragmentFirstVisible) {
            lazyInitView();
        }
        isFragmentFirstVisible = false;
    }

    /**
     * 与首次懒加载方法有关
     *
     * @param isVisibleToUser
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /**
         * 视图不是第一次显示时，再次可见则调用lazyInitView();
         */
        isVisible = isVisibleToUser;
        if (isVisible && !isFragmentFirstVisible) {
            lazyInitView();
        }
    }

    /**
     * 普通fragment，初始化view
     */
    public void initView() {

    }

    /**
     * 懒加载：视图创建后以及之后再次可见时调用
     */
    protected void lazyInitView() {

    }

    /**
     * 子类返回true时注册EventBus
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * 保存fragment状态，并将缓存view从父布局中移除
     *
     * @param view
     * @param fragment
     */
    protected void removeFromParentView(View view, Fragment fragment) {
        // Requires the fragment to be attached, since it goes through getActivity().
        getActivity().getSupportFragmentManager().saveFragmentInstanceState(fragment);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            // Removes only this view from the old parent.
            parent.removeView(view);
        }
    }

    @Override public void onViewClick(int viewId, View view) {
        switch (viewId) {
            // View id 2 closes the host activity; other ids are ignored here.
            case 2:
                getActivity().finish();
                break;
        }
    }

    @Override public void onRetry() {

    }

    public void showLoading() {
        LoadingDialogs.dismiss(getActivity());
    }

    @Override public void showContent() {
        if (getActivity() != null) {
            LoadingDialogs.dismiss(getActivity());
        }
    }

    public void showError(int errorCode, String errorMsg) {
        LoadingDialogs.dismiss(getActivity());
    }

    public void showDialogLoading() {
        LoadingDialogs.show(getActivity());
    }

    public void showEmpty(int code, String message) {
        LoadingDialogs.dismiss(getActivity());
    }

    public void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getContext(), cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
