/*
 * Declares an activity that implements list item clicks and the request-callback interface, but
 * every one of these callbacks has an empty body. getLayoutId returns 0, and initView and initData
 * do nothing.
 */
package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;

public  class BQActActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onError(int requestCode, String errorMessage, int errorCode) {
		
	}

	@Override
	public void onSuccess(int requestCode, String json) {
		
	}

	@Override
	public void onStart(int requestCode) {
		
	}

	@Override
	public void onFinish(int reqCode) {
		
	}

	@Override
	public void onComplete(int requestCode) {
	}

	@Override
	protected int getLayoutId() {
		// Returns 0, meaning no layout resource id is supplied.
		return 0;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

}
