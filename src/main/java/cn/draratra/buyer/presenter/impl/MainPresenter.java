package cn.draratra.buyer.presenter.impl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.draratra.buyer.R;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.util.ToastUtil;
import cn.draratra.buyer.common.util.UserSession;
import cn.draratra.buyer.data.local.ShoppingCartStore;
import cn.draratra.buyer.util.AnalyticsTracker;
import cn.draratra.buyer.view.MainView;
import cn.draratra.buyer.widgets.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Holds main-screen tab state and back-press timing for a MainView. handleBackPress returns to tab
 * 0 from any other tab. On tab 0 it needs two presses within 2000 ms to exit. selectTab maps a
 * tapped radio id to a page position, falls back to 0 for shop or cart when the user is not logged
 * in, and records the tap in analytics. refreshCartNum adds up item quantities from
 * ShoppingCartStore. tabIndex changes only through setTabIndex, so the caller must keep it in step
 * with the tab shown.
 */
public class MainPresenter {
    private MainView view;
    private Context context;

    /**
     * Starting at 0 means the first press on the home tab always shows the toast, because current
     * millis minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0l;
    private int tabIndex = 0;

    public MainPresenter(Context context, MainView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Returns true only when it switched back to tab 0; the toast path returns false, and the exit
     * path terminates the process.
     */
    public boolean handleBackPress(){
        boolean consumed = false;
        if (tabIndex != 0) {
            view.switchState(0, "");
            consumed = true;
        } else {
            // For example, a press at 10000 ms followed by one at 11500 ms gives a difference of
            // 1500, which exits. A second press at 12500 ms gives 2500, which shows the toast
            // again and resets the time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtil.show(context, "再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The view is told to exit before the process is killed, so its cleanup runs
                // first.
                view.exitApp();
                System.exit(0);
            }
        }
        return  consumed;
    }

    public void selectTab(int id){

        // An id not listed below leaves the position at 0.
        int position = 0;
        switch (id) {
            case R.id.rb_home:
                position = 0;
                AnalyticsTracker.trackTab(context, "tab_home");
                break;
            case R.id.rb_shop:
                // Shop checks for a stored account, while cart checks isLogin(context); the two
                // gates use different session checks.
                position = UserSession.getAccount() != null ? 1 : 0;
                AnalyticsTracker.trackTab(context, "tab_market");
                break;
            case R.id.rb_cart:
                position = UserSession.isLogin(context) ? 2 : 0;
                AnalyticsTracker.trackTab(context, "tab_cart");
                break;
            case R.id.rb_me:
                // The me tab is reached regardless of login state.
                position = 3;
                AnalyticsTracker.trackTab(context, "tab_center");
                break;
        }

        view.switchState(position,"");

    }

    public void initialize(){
        // The cart count is refreshed only for a logged-in user; otherwise the badge keeps
        // whatever the view currently shows.
        if(UserSession.isLogin())
            this.refreshCartNum();
        view.initModule();
        view.initReceiver();
    }

    public void refreshCartNum() {

        List<Product> cart = new ShoppingCartStore(context).getProducts();

        // A null or empty cart shows 0.
        if (cart == null || cart.size() == 0) {
            view.updateShoppingCartNum(0);
        }else{
            int cart_num = 0;
            for (Product cartItem : cart) {
                // The badge counts units, not lines; quantities 2 and 3 give 5.
                cart_num += cartItem.quantity;
            }

            // A non-empty cart whose quantities add up to 0 also shows 0.
            if(cart_num == 0)
                view.updateShoppingCartNum(0);
            else{
                view.updateShoppingCartNum(cart_num);
            }
        }

    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Replaces ViewPager's private "mScroller" field through reflection so paging uses
     * ViewPagerScroller with an accelerate-decelerate interpolator.
     */
    public static void setViewPagerScroller(Context ctx, ViewPager target) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            ViewPagerScroller scroller = new ViewPagerScroller(ctx, new AccelerateDecelerateInterpolator());
            mScroller.set(target, scroller);
        } catch (Exception e) {
            // Any reflection failure, such as the field being absent, is printed and leaves the
            // pager's default scroller in place.
            e.printStackTrace();
        }
    }
}
