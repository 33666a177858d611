/*
 * Wraps each layout passed to setContentView in a ToolbarLayout, which supplies a Toolbar and a
 * body view. The toolbar becomes the support action bar and shows an up button. Visible titles go
 * to a tv_title view, not to the toolbar's own title.
 */
package cn.draratra.buyer.ui.activity.base;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.utils.ToolbarLayout;

public abstract class ToolbarActivity extends BaseActivity {

	protected View mBodyView;

	protected Toolbar mToolbar;

	@Override
	public void setContentView(int layoutResID) {
		ToolbarLayout toolbarLayout = new ToolbarLayout(this, layoutResID);
		mToolbar = toolbarLayout.getToolbar();
		mBodyView = toolbarLayout.getBodyView();

		// mContentView, a parent field, gets the whole wrapped tree, toolbar included, rather than
		// just the body.
		super.setContentView(mContentView = toolbarLayout.getLayoutView());

		// Cleared so the toolbar shows no title text of its own.
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);

		//带返回按钮
		getSupportActionBar().setHomeButtonEnabled(true);
		// getSupportActionBar returns non-null here only because setSupportActionBar ran just
		// above.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public void setTitle(int resId) {
		TextView textView = (TextView) findViewById(R.id.tv_title);
		if (textView != null)
			textView.setText(resId);
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.tv_title);
		if (textView != null)
			textView.setText(title);
	}
}
