package cn.draratra.buyer.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;

/**
 * Every listener and request callback here has an empty body, so item clicks and request events
 * have no effect.
 */
public  class BQActActivity extends BaseActivity implements AdapterView.OnItemClickListener, CommonHttpResponseHandler.CommonRespnose {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onCommonFailure(int requestCode, String errorMessage) {
		
	}

	@Override
	public void onCommonResult(int requestCode, String json, int pageNum) {
		
	}

	@Override
	public void onStart(int requestCode) {
		
	}

	@Override
	public void onProgress(int reqCode) {
		
	}

	@Override
	public void onComplete(int requestCode) {
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

}
