/*
 * Main screen holding four fragment pages in a ViewPager, switched by four radio buttons. Both are
 * kept in arrays indexed by the TAB_ constants. Every check change goes through selectTab, which
 * keeps the buttons, the pager and currentTab in step. A cart broadcast receiver is registered in
 * initData; its callbacks recount the badge from ShoppingCartHelper and refresh the home fragment,
 * and it is unregistered in finish or onDestroy, whichever runs first. Back returns to the home
 * tab first, then needs a second press within two seconds to exit.
 */
package cn.draratra.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.base.BaseFragment;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.receiver.ShoppingCartReceiver;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.ui.account.MeFragment;
import cn.draratra.buyer.ui.cart.CartFragment;
import cn.draratra.buyer.ui.home.HomeFragment;
import cn.draratra.buyer.ui.market.MarketFragment;
import cn.draratra.buyer.util.AppUtil;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.ScaleAnimationHelper;
import cn.draratra.buyer.view.FixedSpeedScroller;

import com.umeng.message.PushAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 主界面
 * 
 * 包含4个module, 由ViewPager + RadioButton控制切换，每个module使用Fragment加载
 */
public class MainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		ShoppingCartReceiver.OnShoppingCartChangedListener, ShoppingCartReceiver.OnShoppingCartEditListener,
		ShoppingCartReceiver.OnShoppingDataRefreshListener {

	/**
	 * These values are indexes into fragments, tabButtons and the pager positions at once, so the
	 * four arrays and adapter pages must stay in this order.
	 */
	public static final int TAB_HOME = 0;
	public static final int TAB_CATEGORY = 1;
	public static final int TAB_CART = 2;
	public static final int TAB_ME = 3;

	@InjectView(R.id.viewpager)
	ViewPager mContentPager;
	@InjectView(R.id.rb_home)
	RadioButton rb_home;
	@InjectView(R.id.rb_cart)
	RadioButton rb_cart;
	@InjectView(R.id.rb_category)
	RadioButton rb_category;
	@InjectView(R.id.rb_me)
	RadioButton rb_me;
	@InjectView(R.id.tv_count)
	TextView tv_count;

	/**
	 * selectTab compares against this value, so selecting TAB_HOME while already on home does not
	 * move the pager.
	 */
	private int currentTab = TAB_HOME; // 当前模块
	/**
	 * The array length is also the adapter's page count.
	 */
	private BaseFragment[] fragments = new BaseFragment[4]; // 模块
	private RadioButton[] tabButtons = new RadioButton[4]; // 导航button

	/**
	 * Starting at 0 makes the first back press always show the toast, since the difference from
	 * the current clock is far above 2000.
	 */
	private long lastBackPressTime = 0; // 上次点击back的时间

	private ShoppingCartReceiver cartReceiver;

	ShoppingCartHelper cartHelper;
	public ScaleAnimationHelper scaleAnimationHelper;

	/**
	 * 启动主Activity
	 * 
	 * @param context
	 */
	public static void start(Context context, int which) {
		// The "index" extra holds one of the TAB_ constants and is read in onNewIntent.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", which);
		// Brings the running instance to the front, so the extra reaches onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra defaults to 0, which is TAB_HOME.
		selectTab(intent.getIntExtra("index", 0));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.a_main;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#initViews()
	 */
	@Override
	protected void initViews() {
		findViewById(R.id.main_tab_rdg);
		tabButtons[TAB_HOME] = rb_home;
		tabButtons[TAB_CATEGORY] = rb_category;
		tabButtons[TAB_CART] = rb_cart;
		tabButtons[TAB_ME] = rb_me;

		// Each button reports to onCheckedChanged, which turns the check into a tab index.
		for (RadioButton radioButton : tabButtons) {
			radioButton.setOnCheckedChangeListener(this);
		}

		// updateCartBadge starts this helper, so it has to exist before initData computes the
		// badge.
		scaleAnimationHelper = new ScaleAnimationHelper(context, tv_count);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see cn.draratra.buyer.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		DensityUtil.initScreenSize(this);

		// 1.enable the push service: This enable the push message
		PushAgent.getInstance(context).enable();

		// 2.init online config
		OnlineConfigAgent.getInstance().updateOnlineConfig(context);

		// 4).init umeng analytics
		AppUtil.initUmeng(getApplicationContext());

		// 5).init feedback
		AppUtil.syncFeedback(getApplicationContext());

		// cartHelper is read again by every receiver callback, so it must be set before
		// registerCartReceiver runs below.
		if (cartHelper == null)
			cartHelper = new ShoppingCartHelper(context);

		// The badge first shows the locally stored cart, before any server sync.
		List<Product> productList = cartHelper.getAllProducts();
		if (productList != null)
			updateCartBadge(productList);

		// 初始化模块
		initFragments();

		// 解决ViewPager跳着界面速度太快的问题
		setViewPagerScroller(context);
		// 注册相关广播
		registerCartReceiver();

		// 加载购物车
		if (BQApplication.isLoggedIn()) {
			BQService.requestStoreCartSync(context, getUid());
		}
	}

	private void initFragments() {

		fragments[TAB_HOME] = new HomeFragment();
		fragments[TAB_CART] = new CartFragment();

		fragments[TAB_CATEGORY] = new MarketFragment();
		fragments[TAB_ME] = new MeFragment();

		// A limit of 1 keeps only the pages next to the current one alive in the pager.
		mContentPager.setOffscreenPageLimit(1);
		// The adapter reads the fragments array directly, so the array is filled above before this
		// call.
		mContentPager.setAdapter(new ModulePagerAdapter(getSupportFragmentManager()));
	}

	/**
	 * Calls setViewsEnabled(false) on every page except home. All four slots must already be
	 * filled by initFragments, or this throws a NullPointerException.
	 */
	public void disableOtherFragments() {
		for (int i = 0; i < fragments.length; i++) {
			if (i != MainActivity.TAB_HOME) {
				fragments[i].setViewsEnabled(false);
			}
		}
	}

	/**
	 * Swaps ViewPager's private mScroller for a FixedSpeedScroller through reflection, so
	 * setCurrentItem animates at that scroller's pace. If the field cannot be found or set, the
	 * stack trace is printed and the default scroller stays.
	 */
	private void setViewPagerScroller(Context context) {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(context, new AccelerateDecelerateInterpolator());
			mScroller.set(mContentPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
	 * (android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Un-check events are ignored. This is why the setChecked(false) calls in selectTab come
		// back here without recursing.
		if (isChecked) {
			int checkedId = buttonView.getId();
			int selectedTab = TAB_HOME;

			// 选中Radio
			switch (checkedId) {
			case R.id.rb_home:
				selectedTab = TAB_HOME;
				break;
			case R.id.rb_category:
				// 未设置门店时停留在首页
				selectedTab = (getStoreId() == 0 ? TAB_HOME : TAB_CATEGORY);
				break;
			case R.id.rb_cart:
				// If checkLogin fails, selectedTab is the current tab, so selectTab re-checks the
				// previous button. Example: on home, tapping cart while logged out checks rb_home
				// again and the pager stays at 0.
				selectedTab = BQApplication.checkLogin(context) ? TAB_CART : currentTab;
				break;
			case R.id.rb_me:
				selectedTab = TAB_ME;
				break;
			}
			// 切换
			selectTab(selectedTab);
		}
	}

	/**
	 * The loop syncs every button to which first; only a real change moves the pager, so repeated
	 * calls with the same tab are cheap.
	 */
	private void selectTab(int which) {

		// 弹起暗色图标
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setChecked(i == which);
		}

		if (currentTab != which) {
			currentTab = which;

			tabButtons[which].setChecked(true);
			mContentPager.setCurrentItem(currentTab);

			if (currentTab == TAB_CART) {

			} else if (currentTab == TAB_CATEGORY) {
				// The category page is refreshed each time it is entered.
				fragments[TAB_CATEGORY].refresh();
			}
		}
	}

	// 注册购物车接收
	private void registerCartReceiver() {

		// Five actions are routed to this receiver; the activity handles its callbacks.
		cartReceiver = new ShoppingCartReceiver(this, this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.finish");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.getdata.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.start");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingcart.edit.finish");
		intentFilter.addAction("cn.draratra.buyer.receiver.shoppingdata.new");

		cartReceiver.setOnShoppingDataRefreshListener(this);
		registerReceiver(cartReceiver, intentFilter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#finish()
	 */
	@Override
	public void finish() {

		// finish and onDestroy both unregister. Nulling the field makes the later call skip,
		// because unregistering a receiver twice throws IllegalArgumentException.
		if (cartReceiver != null) {
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}

		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (cartReceiver != null) {
			unregisterReceiver(cartReceiver);
			cartReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 更新顶部购物车数量
	 * 
	 * @param productList
	 */
	private void updateCartBadge(List<Product> productList) {
		// A null or empty list hides the badge.
		if (productList == null || productList.size() == 0) {
			tv_count.setVisibility(View.GONE);
			return;
		}

		// The badge shows the summed quantities, not the product count. Example: quantities 2 and
		// 3 show "5"; if all are 0, the badge is hidden.
		int count = 0;
		for (Product product : productList) {
			count += product.quantity;
		}

		if (count == 0) {
			tv_count.setVisibility(View.GONE);
		} else {
			tv_count.setVisibility(View.VISIBLE);
			// The scale animation plays on every update that leaves the badge visible.
			scaleAnimationHelper.start();
			tv_count.setText(count + "");
		}
	}

	@Override
	public void onShoppingCartChanged(int type) {

		// The type argument is not used; the whole cart is re-read from the helper.
		updateCartBadge(cartHelper.getAllProducts());

		fragments[TAB_HOME].refresh();
	}

	@Override
	public void onShoppingCartEditStart() {
		// 显示菊花
	}

	@Override
	public void onShoppingDataRefresh(Intent intent) {

		updateCartBadge(cartHelper.getAllProducts());

		fragments[TAB_HOME].refresh();
	}

	@Override
	public void onShoppingCartEditFinish(int result) {

		// 关闭菊花
	}

	@Override
	public void onShoppingCartRefreshDone() {
		// Forwards the sync-done signal only to the home fragment.
		fragments[TAB_HOME].onCartRefreshDone();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 如果按下的Back,并且当前页面不是第一页，跳转到第一页
		boolean handled = false;
		// Back on any non-home tab jumps to home and consumes the key. On home it goes to
		// handleBackPress and returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTab != TAB_HOME) {
				selectTab(TAB_HOME);
				handled = true;
			} else
				handleBackPress();
		} else
			handled = super.onKeyDown(keyCode, event);

		return handled;
	}

	/**
	 * 处理后退按钮被点击
	 */
	public void handleBackPress() {

		{
			// Two presses within 2000 ms exit. Example: presses at 10000 and 11500 give diff 1500,
			// so the app exits; a press at 13000 after one at 10000 only shows the toast again.
			long current = System.currentTimeMillis();

			long diff = current - lastBackPressTime;

			if (diff > 2000) {

				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} else {

				// 退出程序
				finish();
				// After finish, the whole process is ended.
				System.exit(0);
			}
		}

	}

	// 内容区
	private class ModulePagerAdapter extends FragmentPagerAdapter {

		public ModulePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances made in initFragments; FragmentPagerAdapter calls getItem only
			// when its FragmentManager holds no fragment for that position.
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
	}
}
