/*
 * Drives the category tab of MainActivity under Robolectric against ShopServer, starting each test
 * from freshSession(1001). openCategoryTab clicks the tab button and waits until the category list
 * is filled. Tests then read the category names, pick a category by row, and wait on the product
 * list through awaitGoods. Paging is checked by scrolling the product list to its end and counting
 * the goods and the footer row. The add test logs in, taps + on a row, idles the main looper and
 * reads the cart line back from ShoppingCartHelper.
 */
package cn.draratra.buyer.ui.market;

import static cn.draratra.buyer.ui.MainScreens.app;
import static cn.draratra.buyer.ui.MainScreens.await;
import static cn.draratra.buyer.ui.MainScreens.awaitGoods;
import static cn.draratra.buyer.ui.MainScreens.badge;
import static cn.draratra.buyer.ui.MainScreens.find;
import static cn.draratra.buyer.ui.MainScreens.freshSession;
import static cn.draratra.buyer.ui.MainScreens.goods;
import static cn.draratra.buyer.ui.MainScreens.names;
import static cn.draratra.buyer.ui.MainScreens.openMain;
import static cn.draratra.buyer.ui.MainScreens.rowOf;
import static cn.draratra.buyer.ui.MainScreens.tab;
import static cn.draratra.buyer.ui.MainScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.Category;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.MainScreens;

/**
 * The category tab against the shop server stand-in: the top categories of store 1001 天府大道店
 * that hold its goods (stubs/server/data categories.json, products.json), 21 of them 酒水饮料.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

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
        freshSession(1001);
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    /** The main screen on its category tab, once the categories and the first one's goods show. */
    private static MarketFragment openCategoryTab(MainActivity main) {
        main.findViewById(R.id.rb_category).performClick();
        final MarketFragment market = tab(main, MarketFragment.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // categories() gives an empty list while the adapter is unset or empty, so the
                // wait holds until at least one category loads.
                return categories(market).size() > 0;
            }
        });
        return market;
    }

    private static List<String> categories(MarketFragment market) {
        ListAdapter adapter = ((ListView) market.getView().findViewById(R.id.listview_category)).getAdapter();
        List<String> names = new ArrayList<String>();
        // The adapter check sits in the loop condition, so a list with no adapter yet gives an
        // empty result instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Category.CategoryCS) adapter.getItem(i)).cate_name);
        }
        return names;
    }

    private static ListView products(MarketFragment market) {
        return (ListView) market.getView().findViewById(R.id.listview_product);
    }

    @Test
    public void listsTheStoresCategoriesAndPagesTheirGoods() {
        MarketFragment market = openCategoryTab(openMain());
        assertEquals(Arrays.asList("新鲜水果", "蔬菜蛋品", "肉禽水产", "粮油调味", "休闲零食", "酒水饮料", "日用百货"), categories(market));
        assertEquals("新鲜水果", ((TextView) market.getView().findViewById(R.id.cate_name)).getText().toString());
        // 新鲜水果, the first category, is selected when the tab opens and has 7 goods.
        assertEquals(7, awaitGoods(products(market), 7).size());

        // Row 5 is 酒水饮料, which has 21 goods, more than one page.
        tapRow((ListView) market.getView().findViewById(R.id.listview_category), 5);
        // Only the first page of 18 loads on selection.
        List<Product> firstPage = awaitGoods(products(market), 18);
        assertEquals("酒水饮料", ((TextView) market.getView().findViewById(R.id.cate_name)).getText().toString());
        assertEquals(18, firstPage.size());
        assertEquals("天然饮用水 550ml", firstPage.get(0).goods_name);

        // Reaching the end loads the next page. 18 + 3 = 21, so it appends the remaining three.
        MainScreens.scrollToEnd(products(market));
        assertEquals(21, awaitGoods(products(market), 21).size());
        // The first 18 names are unchanged, so the second page is appended after them rather than
        // replacing them.
        assertEquals(names(firstPage), names(goods(products(market))).subList(0, 18));
        // Position 21 is one past the last product (indexes 0–20), which is the footer row holding
        // the end text.
        TextView end = find(products(market).getAdapter().getView(21, null, products(market)), TextView.class);
        assertEquals("没有更多商品了", end.getText().toString());
        // The footer stays hidden after the page that finished the list. Only a further scroll
        // shows it.
        assertEquals(View.GONE, end.getVisibility());

        // Scrolling to the end again loads nothing new: the footer shows and the count stays 21.
        MainScreens.scrollToEnd(products(market));
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals(21, goods(products(market)).size());
    }

    @Test
    public void addsAProductToTheCart() {
        TestLogin.login(TestLogin.PHONE_1);
        MainActivity main = openMain();
        MarketFragment market = openCategoryTab(main);
        // Index 0 is the first product of 新鲜水果, the category selected when the tab opens.
        Product apple = awaitGoods(products(market), 7).get(0);

        rowOf(products(market), apple).findViewById(R.id.bt_add).performClick();
        // The + click posts its work. Idling the main looper lets the cart, the badge and the row
        // count update before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        Product inCart = new ShoppingCartHelper(app()).findProduct(1001, apple.goods_id, apple.act_id);
        assertEquals(apple.goods_name, inCart.goods_name);
        assertEquals(1, inCart.quantity);
        TextView badge = badge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertEquals("1", ((TextView) rowOf(products(market), apple).findViewById(R.id.tv_count)).getText().toString());
    }
}
