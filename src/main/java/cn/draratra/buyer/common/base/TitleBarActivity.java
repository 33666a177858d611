/*
 * Wraps each activity layout in a TitleBarContainer, giving the screen a title bar and an
 * LceFrameLayout that switches between loading, content, empty, error and retry states.
 * setContentView(int), reached from BaseActivity.onCreate, hands the container root to
 * setContentView(View), so mRootView is the wrapper. The first showLoading uses the in-layout
 * loading state and later calls use the loading dialog, while the two-argument show methods also
 * dismiss that dialog through the base class. Title bar clicks arrive in onViewClick and retry
 * clicks in onRetry, which subclasses override.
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

public abstract class TitleBarActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseActivity<V, P> implements TitleBarView.TitleBarClickListener,
    ErrorViewListener {

    protected TitleBarView mTitleBarView;
    protected LceFrameLayout mLceFrameLayout;
    /**
     * True until the first showLoading: the first call shows the layout's loading state, and every
     * later call shows the dialog.
     */
    boolean isFirstLoading = true;

    @Override public void setContentView(int layoutResID) {
        TitleBarContainer container = new TitleBarContainer(this, layoutResID);
        super.setContentView(container.getRootView());
        // The title bar and state layout exist only after this runs, so setTitle and the other
        // title methods must not be called before onCreate has set the content, and a subclass
        // whose getLayoutId returns 0 has none.
        mTitleBarView = container.getTitleBarView();
        mLceFrameLayout = container.getLceFrameLayout();
        mTitleBarView.setOnTitleBarClickCallBack(this);
        mTitleBarView.init();

    }

    public void setTitle(int res) {
        mTitleBarView.setTitleText(getResources().getString(res));
    }

    @Override public void showLoading() {
        super.showLoading();
        if (isFirstLoading) {
            isFirstLoading = false;
            // isLoadingShown avoids restarting a loading state that is already on screen.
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
        // Uses the retry state so the button text is shown and a click reaches onRetry through
        // this activity.
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showRetry(errorCode, errorMsg, btnTxt, this);
        }
    }

    public void showEmpty() {
        if (mLceFrameLayout != null) {
            // Fixed empty icon with the built-in message and button texts.
            mLceFrameLayout.showRetry(R.drawable.ico_empty, "\u6682\u65e0\u6570\u636e", "\u91cd\u65b0\u52a0\u8f7d", this);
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
     * 加载错误界面,默认无网络图片
     */
    public void showErrorNoNet() {
        if (mLceFrameLayout != null) {
            mLceFrameLayout.showRetry(R.drawable.ico_net_nonet,
                "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5,\u8bf7\u70b9\u51fb\u91cd\u65b0\u8fde\u63a5",
                "\u91cd\u65b0\u52a0\u8f7d", this);
        }
    }

    /**
     * View id 2 closes the activity through finish, so ActivityFinisher is notified.
     */
    @Override public void onViewClick(int viewId, View view) {
        switch (viewId) {
            case 2:
                finish();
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
        // Every title-with-right variant switches the bar to MODEL_RIGHT_ONE_IMG and attaches the
        // listener to the right text view, whether text, image or both were given.
        mTitleBarView.setModel(TitleBarView.TitleBarModel.MODEL_RIGHT_ONE_IMG);
        mTitleBarView.setTitleText(title);
        mTitleBarView.setRightContent(rightText, drawableRes);
        mTitleBarView.getRightTextView().setOnClickListener(listener);
    }
}
