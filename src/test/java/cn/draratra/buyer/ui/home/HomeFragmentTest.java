/*
 * Drives the home tab of MainActivity under Robolectric against ShopServer, starting each test
 * from freshSession(1001). Tests open the main screen, pick HomeFragment with tab(), and wait for
 * its list to hold 17 goods before acting. They then read the banners, service grid, address and
 * goods rows out of the one ListView, or click cells and follow the recorded intents. Screens that
 * an intent would open are built by hand from that intent, and results are fed back through
 * receiveResult. Each test ends with a logout.
 */
package cn.draratra.buyer.ui.home;

import static cn.draratra.buyer.ui.MainScreens.app;
import static cn.draratra.buyer.ui.MainScreens.await;
import static cn.draratra.buyer.ui.MainScreens.awaitGoods;
import static cn.draratra.buyer.ui.MainScreens.badge;
import static cn.draratra.buyer.ui.MainScreens.find;
import static cn.draratra.buyer.ui.MainScreens.freshSession;
import static cn.draratra.buyer.ui.MainScreens.goods;
import static cn.draratra.buyer.ui.MainScreens.main;
import static cn.draratra.buyer.ui.MainScreens.names;
import static cn.draratra.buyer.ui.MainScreens.openMain;
import static cn.draratra.buyer.ui.MainScreens.rowOf;
import static cn.draratra.buyer.ui.MainScreens.tab;
import static cn.draratra.buyer.ui.MainScreens.tapRow;
import static cn.draratra.buyer.ui.product.ProductScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.adapter.BannerAdapter;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.BQLifeActivity;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.ui.market.MarketFragment;
import cn.draratra.buyer.view.AutoSlideView;

/**
 * The home tab against the shop server stand-in: store 1001 天府大道店 of stubs/server/data (its
 * banners and services of menus.json, its goods tagged "selected" in products.json, its topic
 * breakfast of topics.json), and 1002 交子公园店 after a store change.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void session() {
        // Every test starts with store 1001 as the default store, which the 17-goods counts and
        // the 1001 assertions depend on.
        freshSession(1001);
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    private static ListView list(HomeFragment home) {
        return (ListView) home.getView().findViewById(R.id.listview);
    }

    private static String addressShown(HomeFragment home) {
        return ((TextView) home.getView().findViewById(R.id.tv_addr)).getText().toString();
    }

    /**
     * Finds the AutoSlideView nested in the list, then its ViewPager, and asks the BannerAdapter
     * for getRealCount rather than the pager's own count.
     */
    private static int bannerCount(HomeFragment home) {
        AutoSlideView banners = find(list(home), AutoSlideView.class);
        return ((BannerAdapter) find(banners, ViewPager.class).getAdapter()).getRealCount();
    }

    /**
     * Each grid item must be a Category.CategoryFW, otherwise the cast fails. The titles come back
     * in adapter order.
     */
    private static List<String> serviceTitles(HomeFragment home) {
        ListAdapter services = find(list(home), GridView.class).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < services.getCount(); i++) {
            titles.add(((Category.CategoryFW) services.getItem(i)).title);
        }
        return titles;
    }

    /** The cell of the two-product row that shows the product. */
    private static View cellOf(ListView list, Product product) {
        // Each child of the row must have a tv_name, otherwise the lookup below fails with a null
        // pointer.
        ViewGroup row = (ViewGroup) rowOf(list, product);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView name = (TextView) row.getChildAt(i).findViewById(R.id.tv_name);
            if (product.goods_name.equals(name.getText().toString())) {
                return row.getChildAt(i);
            }
        }
        // Failing with the product's name makes a missing cell show up as a plain assertion
        // failure.
        throw new AssertionError("no cell shows " + product.goods_name);
    }

    @Test
    public void showsTheStoresBannersServicesAndRecommendedGoods() {
        HomeFragment home = tab(openMain(), HomeFragment.class);
        // awaitGoods blocks until the list holds 17 products and returns them in display order.
        List<Product> goods = awaitGoods(list(home), 17);

        assertEquals(17, goods.size());
        assertEquals(Arrays.asList("红富士苹果", "赣南脐橙", "海南香蕉"), names(goods).subList(0, 3));
        assertEquals(4, bannerCount(home));
        // 家政服务 is not shown (is_show 0)
        assertEquals(Arrays.asList("新鲜水果", "蔬菜蛋品", "酒水饮料", "每日签到", "营养早餐"), serviceTitles(home));
        assertEquals("天府花苑小区", addressShown(home));
        assertEquals("天府大道店", BQStoreHelper.getDefaultStore(app()).store_name);
    }

    @Test
    public void aLifeServiceOpensTheStoresTopicGrid() {
        MainActivity main = openMain();
        HomeFragment home = tab(main, HomeFragment.class);
        awaitGoods(list(home), 17);

        // Grid cell 4 is 营养早餐, the fifth title in the services list above. Its intent must carry
        // store 1001 and the topic name "breakfast".
        tap(main, find(list(home), GridView.class).getChildAt(4));
        Intent toLife = shadowOf(main).getNextStartedActivity();
        assertEquals(BQLifeActivity.class.getName(), toLife.getComponent().getClassName());
        assertEquals("1001", toLife.getStringExtra("store_id"));
        assertEquals("breakfast", toLife.getStringExtra("name"));
        // The recorded intent is not started by Robolectric, so BQLifeActivity is built from it
        // directly. Its grid is then polled for the topic's 5 entries.
        final GridView grid = (GridView) Robolectric.buildActivity(BQLifeActivity.class, toLife).setup().get().findViewById(R.id.griview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 5;
            }
        });
    }

    @Test
    public void addsAProductToTheCartWithItsPlusButton() {
        TestLogin.login(TestLogin.PHONE_1);
        MainActivity main = openMain();
        ListView list = list(tab(main, HomeFragment.class));
        // Index 1 is 赣南脐橙, the second of the recommended goods.
        Product orange = awaitGoods(list, 17).get(1);

        cellOf(list, orange).findViewById(R.id.bt_add).performClick();
        // The + click posts its work. Idling the main looper lets the cart row, the badge and the
        // cell count settle before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The cart line is found by store 1001, goods_id and act_id, and a first add stores
        // quantity 1.
        Product inCart = new ShoppingCartHelper(app()).findProduct(1001, orange.goods_id, orange.act_id);
        assertEquals("赣南脐橙", inCart.goods_name);
        assertEquals(1, inCart.quantity);
        TextView badge = badge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("1", ((TextView) cellOf(list, orange).findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void moreOpensTheCategoryTab() {
        // The controller is kept so the "more" intent can later be delivered to this same activity
        // instance.
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        ListView list = list(tab(main, HomeFragment.class));
        awaitGoods(list, 17);

        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the "more" row. A fresh view is made for it and clicked,
        // since it may not be on screen.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), more.getComponent().getClassName());
        // the main screen on top gets the intent again (Android's single-top start)
        assertTrue((more.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // Delivers the intent as a new intent to the running instance, which must switch to
        // TAB_CATEGORY and check rb_category.
        controller.newIntent(more);

        assertEquals(MainActivity.TAB_CATEGORY, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_category)).isChecked());
        final ListView categories = (ListView) tab(main, MarketFragment.class).getView().findViewById(R.id.listview_category);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return categories.getAdapter() != null && categories.getAdapter().getCount() > 0;
            }
        });
    }

    @Test
    public void aStoreChangeReloadsHome() {
        TestLogin.login(TestLogin.PHONE_1);
        MainActivity main = openMain();
        final HomeFragment home = tab(main, HomeFragment.class);
        awaitGoods(list(home), 17);

        // The location bar opens CommunityActivity. That activity is built from the recorded
        // intent like the other started screens.
        home.getView().findViewById(R.id.llyt_location).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(CommunityActivity.class, pick).setup().get();
        // The location button fills the community list. The wait needs more than 4 rows so that
        // row 4 exists to tap.
        picker.findViewById(R.id.location).performClick();
        final ListView communities = (ListView) picker.findViewById(R.id.listview_addr);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return communities.getAdapter() != null && communities.getAdapter().getCount() > 4;
            }
        });
        tapRow(communities, 4);
        // Robolectric does not return results by itself, so the picker's result code and intent
        // are handed to main here.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Store 1002 has 12 recommended goods. Waiting on that count shows the home tab
                // reloaded for the new store.
                return goods(list(home)).size() == 12;
            }
        });
        assertEquals(Arrays.asList("红富士苹果", "海南香蕉", "麒麟西瓜"), names(goods(list(home))).subList(0, 3));
        // 1002 has no 营养早餐 service, unlike 1001.
        assertEquals(Arrays.asList("新鲜水果", "蔬菜蛋品", "酒水饮料", "每日签到"), serviceTitles(home));
        assertEquals("交子公园", addressShown(home));
        assertEquals(1002, BQStoreHelper.getDefaultStore(app()).store_id);
        // The reload happens inside the same main screen rather than by finishing it.
        assertFalse(main.isFinishing());
    }
}
