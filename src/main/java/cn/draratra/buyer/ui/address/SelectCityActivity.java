/*
 * Declares an activity whose layout id is 0 and whose data and view setup hooks do nothing.
 */
package cn.draratra.buyer.ui.address;

import cn.draratra.buyer.base.BaseActivity;

public class SelectCityActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {

	}

}
