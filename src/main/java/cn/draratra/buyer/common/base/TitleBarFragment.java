/*
 * Fragment counterpart of the title bar base. BaseFragment.onCreate calls the overridden
 * setContentView, which wraps the getContentView layout in a TitleBarContainer. The cached view
 * that onCreateView returns therefore carries a title bar and an LceFrameLayout for loading,
 * content, empty, error and retry states. The first showLoading shows the in-layout loading state
 * and later calls use the loading dialog; title bar clicks reach onViewClick and retry clicks
 * onRetry, left empty for subclasses.
 */
package cn.draratra.buyer.common.base;

import android.view.View;

import cn.draratra.buyer.R;
import cn.draratra.buyer.common.views.LceFrameLayout;
import cn.draratra.buyer.common.views.TitleBarContainer;
import cn.draratra.buyer.common.views.TitleBarView;
import cn.draratra.buyer.common.views.errorview.ErrorViewListener;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public abstract class TitleBarFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment<V, P> implements TitleBarView.TitleBarClickListener,
    ErrorViewListener {

    protected TitleBarView mTitleBarView;
    protected LceFrameLayout mLceFrameLayout;
    /**
     * True until the first showLoading, which shows the layout's loading state; every later call
     * shows the dialog instead.
     */
    boolean isFirstLoading = true;

    @Override public void setContentView() {
        // getContext is available because this runs from onCreate, after the fragment is attached.
        TitleBarContainer container = new TitleBarContainer(getContext(), getContentView());
        container.init();
        super.setContentView();
        mTitleBarView = container.getTitleBarView();
        mLceFrameLayout = container.getLceFrameLayout();
        mTitleBarView.setOnTitleBarClickCallBack(this);
        mTitleBarView.init();
        // Assigned last so the container root replaces the view set by super.setContentView and
        // becomes what onCreateView returns.
        mView = container.getRootView();
    }

    public void setTitle(int res) {
        mTitleBarView.setTitleText(getResources().getString(res));
    }

    @Override public void showLoading() {
        super.showLoading();
        if (isFirstLoading) {
            isFirstLoading = false;
            if (mLceFrameLayout != null && !mLceFrameLayout.isLoadingShown()) {
                mLceFrameLayout.showLoading();
            }
        } else {
            showDialogLoading();
        }
    }

    @Override public void showContent() {
        super.showContent();
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showContent();
        }
    }

    @Override public void showEmpty(int errorCode, String errorMsg) {
        super.showEmpty(errorCode, errorMsg);
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showEmpty(errorCode, errorMsg);
        }
    }

    /**
     * 加载空白界面
     */
    public void showEmpty(int errorCode, String errorMsg, String btnTxt) {
        if (mLceFrameLayout != null) {
            // The retry state shows the given button text and sends its click to onRetry through
            // this fragment.
            mLceFrameLayout.showRetry(errorCode, errorMsg, btnTxt, this);
        }
    }

    @Override public void showError(int errorCode, String errorMsg) {
        super.showError(errorCode, errorMsg);
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showError(errorCode, errorMsg);
        }
    }

    /**
     * 加载错误界面
     */
    public void showError(int errorCode, String errorMsg, String btnTxt) {
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showRetry(errorCode, errorMsg, btnTxt, this);
        }
    }

    /**
     * 加载错误界面,默认无网络界面
     */
    public void showErrorNoNet() {
        if (mLceFrameLayout != null) {
            // Fixed no-network icon with the built-in message and button texts.
            mLceFrameLayout.showRetry(R.drawable.ico_net_nonet,
                "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5,\u8bf7\u70b9\u51fb\u91cd\u65b0\u8fde\u63a5",
                "\u91cd\u65b0\u52a0\u8f7d", this);
        }
    }

    @Override public void onViewClick(int viewId, View view) {
        switch (viewId) {
            case 2:
                // View id 2 finishes the host activity, not only this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override public void onRetry() {

    }

    /**
     * 设置导航栏标题
     *
     * @param title 标题
     */
    public void setMiddleTitle(String title) {
        // Requires onCreate to have run, since mTitleBarView is set in setContentView.
        mTitleBarView.setTitleText(title);
    }

    /**
     * 设置标题，显示文字
     *
     * @param title     标题
     * @param rightText 文字
     * @param listener  监听
     */
    public void setTitleWithRightText(String title, String rightText, View.OnClickListener listener) {
        setTitleWithRightImage(title, rightText, 0, listener);
    }

    public void setTitleWithRightImage(String title, int resID, View.OnClickListener listener) {
        setTitleWithRightImage(title, "", resID, listener);
    }

    /**
     * 设置标题，显示图片
     *
     * @param title       标题
     * @param rightText   文字
     * @param drawableRes 图片
     * @param listener    监听
     */
    public void setTitleWithRightImage(String title, String rightText, int drawableRes, View.OnClickListener listener) {
        // setTitleWithRightText passes 0 as drawableRes, yet the mode is still MODEL_RIGHT_ONE_IMG
        // and the listener goes on the right text view.
        mTitleBarView.setModel(TitleBarView.TitleBarModel.MODEL_RIGHT_ONE_IMG);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setRightContent(rightText, drawableRes);
        mTitleBarView.getRightTextView().setOnClickListener(listener);
    }

}
