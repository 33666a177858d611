/*
 * Hosts the app's four main tabs (home, market, cart, me) as fragments in a ViewPager that four
 * radio buttons control, and keeps a cart count badge and a red dot up to date. Checking a radio
 * button goes through onCheckedChanged to MainPresenter. switchState, part of MainView and also
 * called from onNewIntent, checks the button, updates the shared
 * RecommendConstants.recommendGoodsKey and moves the pager. A ShoppingCartReceiver reports cart
 * and data changes, a RedDotEvent on EventBus shows or hides the dot, and VersionUpdatePresenter
 * calls getVersionInfoSucc, which can show an update dialog.
 */
package cn.draratra.buyer.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.http.HttpRequestHelper;
import cn.draratra.buyer.bean.VersionInfo;
import cn.draratra.buyer.common.base.BaseActivity;
import cn.draratra.buyer.common.util.AddCartAnimator;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.constants.RecommendConstants;
import cn.draratra.buyer.event.RedDotEvent;
import cn.draratra.buyer.presenter.impl.MainPresenter;
import cn.draratra.buyer.presenter.impl.VersionUpdatePresenter;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.ui.fragment.CartFragment;
import cn.draratra.buyer.ui.fragment.HomeFragment;
import cn.draratra.buyer.ui.fragment.MeFragment;
import cn.draratra.buyer.ui.fragment.market.MarketFragment;
import cn.draratra.buyer.util.AppUpdater;
import cn.draratra.buyer.util.CartBadgeAnimator;
import cn.draratra.buyer.util.DateUtils;
import cn.draratra.buyer.util.DensityUtils;
import cn.draratra.buyer.util.DeviceUtils;
import cn.draratra.buyer.util.PrefsHelper;
import cn.draratra.buyer.util.Preferences;
import cn.draratra.buyer.util.download.DownloadListener;
import cn.draratra.buyer.util.request.BaseRequest;
import cn.draratra.buyer.util.request.RequestManager;
import cn.draratra.buyer.util.request.StringRequest;
import cn.draratra.buyer.view.DownloadProgressDialog;
import cn.draratra.buyer.view.MainView;
import cn.draratra.buyer.view.VersionView;
import cn.draratra.library.widget.AlertDialogBuilder;

import com.android.volley.VolleyError;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ShoppingCartReceiver.ShoppingCartListener,
		ShoppingCartReceiver.ShoppingDataListener, MainView, VersionView {

	@BindView(R.id.rb_home)
	RadioButton rb_home;
	@BindView(R.id.rb_cart)
	RadioButton rb_cart;
	@BindView(R.id.rb_shop)
	RadioButton rb_category;
	@BindView(R.id.rb_me)
	RadioButton rb_me;
	@BindView(R.id.tv_count)
	TextView tv_count;
	@BindView(R.id.iv_red_dot)
	TextView iv_red_dot;
	@BindView(R.id.viewpager)
	ViewPager mContentPager;
	@BindView(R.id.rl_parent)
	RelativeLayout mRlParent;

	private MainPresenter mPresenter;
	private CartBadgeAnimator mAnimationHelper;
	private ShoppingCartReceiver cartReceiver;

	/**
	 * Reads the tab and the optional market parameter that changeTab and changeMarketTab put into
	 * the intent. A missing "index" extra falls back to 0, the home tab, and a missing "param"
	 * arrives as null.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int index = intent.getIntExtra("index", 0);
		String param = intent.getStringExtra("param");

		switchState(index, param);
	}

	/**
	 * Tab fragments by pager position: 0 home, 1 market, 2 cart, 3 me. initModule fills them, and
	 * switchState, onShoppingCartFinish and onShoppingDataRefresh cast entries 0 and 1, so
	 * initModule must run before those are called.
	 */
	private Fragment[] mMoDules = new Fragment[4];
	/**
	 * Radio buttons in the same order as mMoDules, so a tab index selects both the button and the
	 * pager page. rb_category is bound to the rb_shop view and sits at index 1, the market tab.
	 */
	private RadioButton[] mRadioTabs = new RadioButton[4];

	/**
	 * Plays the add-to-cart animation from the tapped image toward the cart tab button, inside the
	 * root layout.
	 */
	public void setAddCartAnimtion(ImageView iv_add_cart) {
		AddCartAnimator.start(iv_add_cart, rb_cart, this, mRlParent, 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_main;
	}

	@Override
	protected void setupViews() {

		findViewById(R.id.main_tab_rdg);

		mRadioTabs[0] = rb_home;
		mRadioTabs[1] = rb_category;
		mRadioTabs[2] = rb_cart;
		mRadioTabs[3] = rb_me;

		for (RadioButton rb : mRadioTabs) {
			rb.setOnCheckedChangeListener(this);
		}

		mAnimationHelper = new CartBadgeAnimator(mContext, tv_count);
		MainPresenter.setViewPagerScroller(mContext, mContentPager);
	}

	@Override
	protected void initialized() {

		// Sets this flag to true on every start of the activity, whatever value it had before.
		Preferences.getInstance().putBoolean("market_first_dialog",true);

		setSwipeBackEnable(false);
		// Both presenters must exist before checkUpdate and initialize are called. mPresenter must
		// also be set before any tab gets checked, because onCheckedChanged calls it.
		mPresenter = new MainPresenter(this, this);
		mVersionUpdatePresenter = new VersionUpdatePresenter(this,this);
		DensityUtils.init(this);
		OnlineConfigAgent.getInstance().updateOnlineConfig(mContext);
		mVersionUpdatePresenter.checkUpdate();
		mPresenter.initialize();
		updateReddot();
	}

	/**
	 * Asks the server whether the user has a red dot and posts the answer as a RedDotEvent, which
	 * onReddotEvent applies. Guests send no request. Network errors and malformed JSON post
	 * nothing, so the dot keeps its state.
	 */
	private void updateReddot(){

		if(!UserSession.isLoggedIn()){
			return;
		}

		Map<String, String> params = HttpRequestHelper.buildCommonParams();
		params.put("user_id", UserSession.getUserId());

		StringRequest request = new StringRequest(0,
				"https://api.shop.example/user/info.json", params,
				new BaseRequest.StringListener() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONObject result = json.optJSONObject("result");
							if (result == null) {
								return;
							}
							// Only the value 1 turns the dot on. For example, red_dot 0 or a
							// missing key (default 0) posts RedDotEvent(false) and hides it.
							int red_dot = result.optInt("red_dot", 0);
							EventBus.getDefault().post(new RedDotEvent(red_dot==1));
						} catch (JSONException e) {
							// malformed response: the red dot keeps its current state
						}
					}
				}, new BaseRequest.ErrorListener() {
					@Override
					public void onError(VolleyError volleyError) {
					}
				});
		RequestManager.getInstance().addToRequestQueue(request);
	}

	/**
	 * Reacts only to the button that becomes checked. The buttons switchState unchecks also call
	 * this, but with isChecked false, so they are ignored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			int checkedId = buttonView.getId();
			mPresenter.selectTab(checkedId);
		}
	}

	@Override
	public void initModule() {
		// The array is filled out of index order, but each fragment still lands at the index its
		// tab uses.
		mMoDules[0] = new HomeFragment();
		mMoDules[2] = new CartFragment();
		mMoDules[1] = new MarketFragment();
		mMoDules[3] = new MeFragment();

		// Keeps one page on each side of the current one alive, and the adapter returns the same
		// four fragment instances for every position.
		mContentPager.setOffscreenPageLimit(1);
		mContentPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mMoDules[position];
			}

			@Override
			public int getCount() {
				return mMoDules.length;
			}
		});
	}

	/**
	 * idx must be 0 to 3: mRadioTabs[idx] throws ArrayIndexOutOfBoundsException for any other
	 * value.
	 */
	@Override
	public void switchState(int idx,String param) {
		// Checks only the button at idx and unchecks the rest. Checking it fires onCheckedChanged,
		// which passes its view id to the presenter.
		for (int i = 0; i < mRadioTabs.length; i++) {
			RadioButton rb = mRadioTabs[i];
			rb.setChecked(i == idx);
		}

		// On the market tab the key keeps "Supermarket", "service_supermarket" or "fast_send", and
		// any other value becomes "market_send". For example, "recommend_goods" becomes
		// "market_send". Every other tab resets the key to "recommend_goods". param may be null
		// when changeMarketTab got an empty one.
		if(1 == idx){
			if(!RecommendConstants.recommendGoodsKey.equals("Supermarket")&&!"service_supermarket".equals(RecommendConstants.recommendGoodsKey)&&!"fast_send".equals(RecommendConstants.recommendGoodsKey)){
				RecommendConstants.recommendGoodsKey = "market_send";
			}
			((MarketFragment)mMoDules[1]).setIntentParam(param);
		}else{
			RecommendConstants.recommendGoodsKey = "recommend_goods";
		}

		mRadioTabs[idx].setChecked(true);

		// The pager moves only when the presenter's stored index differs, so switching to the tab
		// already shown does not set the page again.
		if (mPresenter.getTabIndex() != idx) {
			mPresenter.setTabIndex(idx);
			mContentPager.setCurrentItem(idx);
		}
	}

	@Override
	public void initReceiver() {
		cartReceiver = new ShoppingCartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		filter.addAction("cn.draratra.buyer.receiver.shoppingdata.new");
		cartReceiver.setDataListener(this);
		registerReceiver(cartReceiver, filter);
	}

	@Override
	public void updateShoppingCartNum(final int count) {

		// A positive count for a logged-in user shows the badge 200 ms later with the number as
		// text (3 becomes "3") and then runs the badge animation. Zero, a negative count or a
		// guest hides the badge at once.
		if (count > 0 && UserSession.isLoggedIn()) {
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one for the delayed update to run.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tv_count.setVisibility(View.VISIBLE);
					tv_count.setText("" + count);
					mAnimationHelper.start();
				}
			}, 200);
		} else {
			tv_count.setVisibility(View.GONE);
		}

	}

	@Override
	public void exitApp() {

		// The receiver is unregistered here or in onDestroy, whichever runs first. The null check
		// covers an exit before initReceiver ran or after the receiver was already unregistered.
		if(cartReceiver!=null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if(cartReceiver!=null){
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * After the cart data has loaded, the presenter refreshes the badge count and the home
	 * fragment updates itself.
	 */
	@Override
	public void onShoppingCartFinish(Intent intent) {
		mPresenter.refreshCartNum();
		((HomeFragment)mMoDules[0]).update();
	}

	@Override
	public void onShoppingDataRefresh() {
		((HomeFragment)mMoDules[0]).onRefresh(null);
	}

	/**
	 * The presenter's return value decides the back key. Returning true consumes it, so the
	 * activity is not closed by default. Other keys keep the normal behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return mPresenter.handleBackPress();
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Starts this activity with the wanted tab index. When the intent reaches a running instance,
	 * onNewIntent reads the index and switches to that tab.
	 */
	public static void changeTab(Context context, int index) {

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", index);
		context.startActivity(intent);
	}
	/**
	 * Always targets tab 1, the market. The parameter is added only when it is not empty, so
	 * onNewIntent passes null to MarketFragment otherwise.
	 */
	public static void changeMarketTab(Context context, String param) {

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", 1);
		if(!TextUtils.isEmpty(param))
			intent.putExtra("param",param);
		context.startActivity(intent);
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Subscribe
	public void onReddotEvent(RedDotEvent event) {
		if (event.hasRedDot) {
			iv_red_dot.setVisibility(View.VISIBLE);
		} else {
			iv_red_dot.setVisibility(View.GONE);
		}
	}

	private VersionUpdatePresenter mVersionUpdatePresenter;
	@Override
	public void getVersionInfoError(String errorMessage) {

	}

	@Override
	public void getVersionInfoSucc(final VersionInfo info) {
		// Acts only when the server's version code is higher than the installed one. For example,
		// server 12 against installed 11 shows the dialog, and 11 against 11 does nothing.
		if (info!=null && info.version_code > DeviceUtils.getVersionCode(this)) {

			// Type 0 is an optional update and is offered at most once per day. If "date_version"
			// already holds today's date, the method returns. Any other type is shown every time.
			if(info.type == 0) {
				String date_version = PrefsHelper.getInstance(getApplicationContext()).getString("date_version", "");
				if(date_version.equals(DateUtils.today())){
					return;
				}
			}
			// Today's date is stored for every update type, but only type 0 reads it back.
			PrefsHelper.getInstance(getApplicationContext()).putString("date_version",DateUtils.today());
			AlertDialogBuilder builder = new AlertDialogBuilder(mContext)
					.title(info.title)
					.message(info.content)
					.positiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Type 0 hands the download to AppUpdater with no progress UI. Other
							// types show a blocking progress dialog.
							if (info.type == 0){
								AppUpdater.update(mContext, info.url);
							}else {
								showUpdateProgressDialog(info);
							}
							dialog.dismiss();
						}
					});

			// Only type 0 gets a dismiss button. With other types the dialog cannot be cancelled
			// either, so the update button is the only way to close it.
			if (info.type == 0) {
				builder.negativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Shows a progress dialog that cannot be cancelled and feeds it each progress value the
	 * download reports.
	 */
	private void showUpdateProgressDialog(VersionInfo info) {
		final DownloadProgressDialog dialog = new DownloadProgressDialog(this);
		dialog.setCancelable(false);
		dialog.show();
		AppUpdater.update(mContext, info.url, new DownloadListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int progress) {
				dialog.setProgress(progress);
			}
		});
	}

}
