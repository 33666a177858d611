/*
 * Shows the user's coupons in a pull-to-refresh list paged 18 at a time. A coupon can be activated
 * by a typed or scanned code, or by tapping an active, unexpired entry. Both requests go through
 * HttpClient with this activity as listener, tagged by request type: 0 for the list and 1 for
 * activation. Responses come back to handleSuccResp or handleFail. mRequestPage is the shared
 * paging cursor: initRequest resets it to 1 and clears the adapter, and each non-empty page
 * advances it.
 */
package cn.draratra.buyer.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.net.http.ApiRequestCallback;
import cn.draratra.buyer.net.http.HttpClient;
import cn.draratra.buyer.net.http.HttpResponseListener;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.base.ReloadListener;
import cn.draratra.buyer.base.ReloadViewHelper;
import cn.draratra.buyer.bean.BaseCoupon;
import cn.draratra.buyer.bean.Coupon2;
import cn.draratra.buyer.util.DisplayUtils;
import cn.draratra.buyer.util.ToastUtils;
import cn.draratra.buyer.util.text.EditTextHelper;
import cn.draratra.buyer.ui.adapter.CouponListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 红包页面类
 */

public class CouponList extends BaseActivity implements HttpResponseListener, ReloadListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@InjectView(R.id.et_code) EditText et_code;

	CouponListAdapter mAdapter;
	@InjectView(R.id.empty) View emptyView;
	@InjectView(R.id.listview) PullToRefreshListView mListview;

	private ReloadViewHelper reloadViewHelper;
	/**
	 * Next page to request; it starts at 1 and advances only after a non-empty page arrives.
	 */
	private int mRequestPage = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.a_couponlist;
	}

	@Override
	protected void setupViews() {
		reloadViewHelper = new ReloadViewHelper(mRootView, this);
		setHeaderTitle(true, R.string.my_coupon, 0, null);
		// Card size keeps a 540:180 ratio. For example, if the 40dp margin converts to 120px on a
		// 1080px screen, width is 960 and height is 320.
		int width = DisplayUtils.screenWidth - DisplayUtils.dp2px(mContext, 40.0F);
		int height = width * 180 / 540;
		mAdapter = new CouponListAdapter(mContext, null, width, height);
		mListview.setOnRefreshListener(this);
	}

	@Override
	protected void initialized() {
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// offset for the list header
				BaseCoupon coupon = mAdapter.getItem(position - 1);
				// Only coupons that are active and not out of date get the activation prompt; taps
				// on other entries do nothing.
				if (coupon.isActive() && !coupon.isOutOfDate()) {
					activeCouponDialog(coupon);
				}
			}
		});
		initRequest();
	}

	void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
	}

	void hideEmpty() {
		emptyView.setVisibility(View.GONE);
	}

	private void setCoupon(List<Coupon2> list) {
		hideEmpty();
		reloadViewHelper.hide();
		mListview.onRefreshComplete();
		// An empty first page shows the empty view. An empty later page only shows a toast and
		// leaves the items already loaded.
		if (list == null || list.isEmpty()) {
			if (mRequestPage != 1) {
				ToastUtils.show(mContext, "没有红包");
			} else {
				showEmpty();
			}
			return;
		}
		hideEmpty();
		mRequestPage++;
		mAdapter.addCoupons(list);
		// A page shorter than the 18-item limit means no more data, so pull-up loading is turned
		// off until initRequest restores both modes.
		if (list.size() < 18) {
			mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	final void activeCouponDialog(final BaseCoupon coupon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("点击确定立即激活");
		builder.setPositiveButton("激活", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activateCoupon(coupon.coupon_sn);
			}
		});
		builder.create().show();
	}

	@OnClick(R.id.bt_activate)
	public void activate() {
		String code = EditTextHelper.getText(et_code);
		if (TextUtils.isEmpty(code)) {
			showShortToast("请输入红包码");
		} else {
			activateCoupon(code);
		}
	}

	@OnClick(R.id.bt_scan)
	public void scan() {
		ScanActivity.start(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The scan screen returns its code under the value extra; an empty result leaves the
			// field unchanged.
			String code = data.getStringExtra("value");
			if (!TextUtils.isEmpty(code)) {
				et_code.setText(code);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleFailResp(int reqType, String msg, int eventCode) {
		mListview.onRefreshComplete();
		showShortToast(msg);
	}

	public void activateCoupon(String couponCode) {
		Map<String, String> params = HttpClient.newParams();
		params.put("user_id", getUserIdString());
		params.put("coupon_sn", couponCode);
		HttpClient.post(mContext, "https://api.store.example/coupon/activecoupon", params, new ApiRequestCallback(mContext, 1, this));
	}

	public void getCoupon() {
		Map<String, String> params = HttpClient.newParams();
		params.put("user_id", getUserIdString());
		params.put("page", mRequestPage + "");
		params.put("limit", "18");
		HttpClient.post(mContext, "https://api.store.example/coupon/lists", params, new ApiRequestCallback(mContext, 0, this));
	}

	@Override
	public void handleSuccResp(int reqType, String content) {
		// Type 0 is the list request. Any other type is treated as activation, after which the
		// code field is cleared and the list is refetched from page 1.
		if (reqType == 0) {
			setCoupon(Coupon2.parse2(content));
		} else {
			showShortToast("激活成功");
			et_code.setText("");
			initRequest();
		}
	}

	@Override
	public void handleFail(int reqType) {
		mListview.onRefreshComplete();
		if (reqType == 0) {
			showShortToast("无红包");
		} else {
			showShortToast("激活失败");
		}
	}

	@Override
	public void onStart(int reqType) {
		// The loading dialog appears only while the cursor is at page 1, so loads of later pages
		// run without it.
		if (mRequestPage == 1) {
			getDialog().show();
		}
	}

	@Override
	public void onFinish(int reqType) {
		if (!isFinishing()) {
			getDialog().dismiss();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		initRequest();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getCoupon();
	}

	private void initRequest() {
		mRequestPage = 1;
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter.clear();
		getCoupon();
	}

	@Override
	public void onReloadClick() {
		// Reloading reruns initialized, which reattaches the adapter and item click listener and
		// starts again from page 1.
		initialized();
	}

}
