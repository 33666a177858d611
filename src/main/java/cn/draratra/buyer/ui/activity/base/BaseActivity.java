/*
 * Abstract base for screens that tints the status bar when created, reports resume and pause to
 * MobclickAgent, and writes titles into an optional tv_title view. It implements LoadingView by
 * forwarding error, network-error and loading states to the parent's toggle methods. One
 * LoadingDialog is created lazily and reused by every showPrgoress call, so dissmissProgress may
 * only be called after showPrgoress has run at least once.
 */
package cn.draratra.buyer.ui.activity.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.view.LoadingView;
import cn.draratra.library.base.BaseAppCompatActivity;
import cn.draratra.library.widget.LoadingDialog;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends BaseAppCompatActivity implements LoadingView {

	/**
	 * Null until the first showPrgoress call, then kept and reused for the activity's lifetime.
	 */
	protected LoadingDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSystemBarTintColor(R.color.actionbar_bg_black);//设置 状态栏（SystemBar）颜色

	}


	@Override
	public void setTitle(int resId) {
		// Layouts without a tv_title view make this a no-op, and super.setTitle is never called,
		// so the framework title is left untouched.
		TextView textView = (TextView) findViewById(R.id.tv_title);
		if (textView != null)
			textView.setText(resId);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics session follows the activity's
		// visibility.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showError(String msg, View.OnClickListener onClickListener) {
		toggleShowError(true, msg, onClickListener);
	}

	/**
	 * Shows exactly the same error state as showError.
	 */
	public void showException(String msg, View.OnClickListener onClickListener) {
		toggleShowError(true, msg, onClickListener);
	}

	public void showNetError() {
		toggleNetworkError(true, null);
	}

	public void showLoading(String msg) {
		toggleShowLoading(true, msg);
	}

	public void hideLoading() {
		toggleShowLoading(false, null);
	}

	@Override
	public void showPrgoress(String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		if(mProgressDialog == null){
			mProgressDialog = LoadingDialog.create(mContext);
		}
		// A dialog still on screen is cancelled first, which fires the listener set by the
		// previous call, before the new message and listener are applied.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
		mProgressDialog.setMessage(message);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.setOnCancelListener(cancelListener);
		mProgressDialog.show();
	}

	@Override
	public void dissmissProgress() {
		// mProgressDialog is still null if showPrgoress has never run.
		mProgressDialog.dismiss();
	}
}
