package cn.draratra.buyer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.util.DialogUtil;
import cn.draratra.buyer.util.ToastUtil;

/**
 * Base of the fragments. The first onCreateView inflates the layout named by the layout hook, finds the
 * title bar (bt_back, title, title_right), injects the views (ButterKnife) and calls the view hooks;
 * later ones hand back the same view, as common/base/BaseFragment does.
 * Loading is lazy: once the view exists and whenever the fragment is shown to the user
 * (setUserVisibleHint; a fragment outside a pager counts as shown), onVisible calls the load hooks,
 * which check the flags below themselves. Screens name hooks and flags differently, so each name is
 * called or kept; the hooks are empty here.
 */
public class BaseFragment extends Fragment {

    /** The host activity, under both names. */
    public Activity context;
    public Activity mContext;
    /** The inflated layout. */
    protected View rootView;

    /** The view exists (and is injected). */
    protected boolean prepared;
    protected boolean isPrepared;
    /** The fragment is shown to the user. */
    protected boolean visible;
    protected boolean visibleToUser;
    protected boolean isVisibleToUser;
    protected boolean isVisible;
    protected boolean isUserVisible;
    /** For the subclasses to mark their data as loaded. */
    protected boolean loaded;
    protected boolean isLoaded;

    protected BaseActivity.Logger storeLogger;

    private Dialog loadingDialog;
    private TextView titleView;
    private View backView;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = mContext = getActivity();
        storeLogger = new BaseActivity.Logger(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // a page the pager let go: the view built the first time is handed back
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            int layoutId = getLayoutId() != 0 ? getLayoutId() : getLayoutResId() != 0 ? getLayoutResId()
                    : getLayout() != 0 ? getLayout() : getContentView();
            rootView = inflater.inflate(layoutId, container, false);
            findTitleBar();
            ButterKnife.inject(this, rootView);
            initView();
            initViews();
            init();
            initData();
        }
        prepared = isPrepared = true;
        setVisibleFlags(getUserVisibleHint());
        if (visible) {
            onVisible();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        prepared = isPrepared = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisibleFlags(isVisibleToUser);
        if (prepared) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    private void setVisibleFlags(boolean shown) {
        visible = visibleToUser = isVisibleToUser = isVisible = isUserVisible = shown;
    }

    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    public int getLayout() {
        return 0;
    }

    public int getContentView() {
        return 0;
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    /**
     * Runs the load hooks; called when the prepared fragment is shown.
     */
    public void onVisible() {
        lazyLoad();
        onLazyLoad();
        loadData();
    }

    public void onInvisible() {
    }

    protected void lazyLoad() {
    }

    public void onLazyLoad() {
    }

    protected void loadData() {
    }

    /**
     * Redraws the list (called when the cart changed).
     */
    public void refresh() {
        refreshList();
    }

    public void refreshList() {
    }

    public void refreshData() {
    }

    /** Told when a cart reload from the server has finished. */
    public void onCartRefreshDone() {
    }

    /**
     * Enables or disables every view of the fragment.
     */
    public void setViewsEnabled(boolean enabled) {
        setEnabled(rootView, enabled);
    }

    private static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setEnabled(((ViewGroup) view).getChildAt(i), enabled);
            }
        }
    }

    // ---- views and title bar

    public View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    private void findTitleBar() {
        backView = rootView.findViewById(R.id.bt_back);
        View title = rootView.findViewById(R.id.title);
        titleView = title instanceof TextView ? (TextView) title : null;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    public void initTitle(String title, boolean showBack) {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (backView != null) {
            backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
    }

    /** A title without the back button. */
    public void initTitle(int titleRes) {
        initTitle(getString(titleRes), false);
    }

    public void setTitle(int titleRes) {
        initTitle(titleRes);
    }

    // ---- messages and dialogs

    public void showToast(String message) {
        ToastUtil.show(context, message);
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtil.createLoadingDialog(context);
        }
        return loadingDialog;
    }

    public Dialog getProgressDialog() {
        return getLoadingDialog();
    }

    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    public void dismissLoadingDialog() {
        if (getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void hideProgress() {
        dismissLoadingDialog();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    // ---- session and store

    public boolean checkLogin() {
        return BQApplication.checkLogin(context);
    }

    public String getUserId() {
        return BQApplication.getUid();
    }

    public String getUid() {
        return getUserId();
    }

    /** The current (default) store; null when none is chosen. */
    public BQStore getStore() {
        return BQStoreHelper.getDefaultStore(context);
    }

    public BQStore getSelectedStore() {
        return getStore();
    }

    /** The current store's id, 0 when none is chosen. */
    public int getStoreId() {
        return BQApplication.getStoreId(context);
    }

    public int getSelectedStoreId() {
        return getStoreId();
    }
}
