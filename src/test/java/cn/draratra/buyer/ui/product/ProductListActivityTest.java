package cn.draratra.buyer.ui.product;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.await;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitCount;
import static cn.draratra.buyer.ui.product.ProductScreens.drawFrame;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.host;
import static cn.draratra.buyer.ui.product.ProductScreens.names;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.started;
import static cn.draratra.buyer.ui.product.ProductScreens.tap;
import static cn.draratra.buyer.ui.product.ProductScreens.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestApplication;
import cn.draratra.buyer.adapter.MStickyGridHeadersSimpleArrayAdapter;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.MainScreens;
import cn.draratra.buyer.ui.cart.CartScreens;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

/**
 * The goods list of a category against the shop server stand-in: 酒水饮料 (15) in store 1001
 * holds 21 goods of stubs/server/data/products.json in four sub-categories; 碳酸饮料 (152) holds
 * the six 气泡 drinks; the brands are 清泉, 气泡, 果然 and 雪原.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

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
        freshSession(1001, "天府大道店");
    }

    private static ProductListActivity openDrinks() throws Exception {
        ProductListActivity screen = openCategory("15", "酒水饮料", 18);
        awaitChips(screen, 4);
        return screen;
    }

    /**
     * Opens a category of store 1001 as the app does, with the goods before the chips. The
     * stand-in answers the chips first, so the app's requests are let through one at a time: the
     * goods, and once they are drawn, the chips and the rest.
     */
    private static ProductListActivity openCategory(String cateId, String title, int goods) throws Exception {
        Semaphore turns = TestApplication.holdRequests(app());
        Activity host = host();
        ProductListActivity.start(host, "1001", cateId, title, null);
        ProductListActivity screen = open(ProductListActivity.class, started(host, ProductListActivity.class));
        turns.release();
        awaitCount(products(screen), goods);
        drawFrame(screen);
        turns.release(Integer.MAX_VALUE / 2);
        return screen;
    }

    private static MStickyGridHeadersSimpleArrayAdapter products(ProductListActivity screen) {
        return (MStickyGridHeadersSimpleArrayAdapter) ((StickyGridHeadersBaseAdapterWrapper) screen.viewHolder.gridView.getAdapter()).getWrappedAdapter();
    }

    /** Scrolls the grid to its last cell and lets it come to rest, as a finger would. */
    private static void scrollToEnd(ProductListActivity screen) {
        GridView grid = screen.viewHolder.gridView;
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Taps a view of the grid's header (the sorts, the brand, the chips) as a finger does, with
     * the list back at its top, where the header scrolls with it.
     */
    private static void tapHeader(final ProductListActivity screen, View view) {
        screen.viewHolder.gridView.setSelection(0);
        tapDrawn(screen, view);
    }

    /**
     * Taps the middle of a view of the header where the grid draws it
     * (StickyGridHeadersGridView.dispatchDraw draws each header from the grid's left padding and
     * its cell's top).
     */
    private static void tapDrawn(ProductListActivity screen, View view) {
        drawFrame(screen);
        GridView grid = screen.viewHolder.gridView;
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        float left = at[0] + grid.getPaddingLeft() + view.getWidth() / 2f;
        float top = at[1] + view.getHeight() / 2f;
        for (View v = view; v != null; v = (View) v.getParent()) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).getTag() == v) {
                    tapAt(screen, left, top + grid.getChildAt(i).getTop());
                    return;
                }
            }
            left += v.getLeft();
            top += v.getTop();
        }
        throw new AssertionError("the header is not on the screen");
    }

    private static void awaitChips(final ProductListActivity screen, final int chips) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.viewHolder.subCategoryContainer.getChildCount() == chips;
            }
        });
    }

    private static List<String> chips(ProductListActivity screen) {
        List<String> chips = new ArrayList<String>();
        for (int i = 0; i < screen.viewHolder.subCategoryContainer.getChildCount(); i++) {
            chips.add(((TextView) screen.viewHolder.subCategoryContainer.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    @Test
    public void listsTheCategoryWithItsChildrenAndLoadsMore() throws Exception {
        final ProductListActivity screen = openDrinks();
        assertEquals(Arrays.asList("饮用水", "碳酸饮料", "果汁茶饮", "牛奶乳品"), chips(screen));
        assertEquals("天然饮用水 550ml", products(screen).getItem(0).goods_name);

        scrollToEnd(screen);
        awaitCount(products(screen), 21);
        assertEquals("原味酸奶 1kg", products(screen).getItem(20).goods_name);
    }

    @Test
    public void brandScreenReturnsTheChosenBrand() throws Exception {
        ProductListActivity screen = openDrinks();
        tapHeader(screen, screen.viewHolder.brandView);
        Intent toBrands = started(screen, BrandActivity.class);
        assertEquals("15", toBrands.getStringExtra("cate_id"));

        BrandActivity brands = open(BrandActivity.class, toBrands);
        final ListView list = (ListView) brands.findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 5;
            }
        });
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            shown.add(((cn.draratra.buyer.bean.Brand) list.getAdapter().getItem(i)).brand);
        }
        assertEquals(Arrays.asList("全部", "清泉", "气泡", "果然", "雪原"), shown);
        tap(brands, list.getChildAt(2));
        assertTrue(brands.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
        assertEquals("气泡", shadowOf(brands).getResultIntent().getStringExtra("brand"));

        shadowOf(screen).receiveResult(toBrands, Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        assertEquals("气泡", screen.viewHolder.brandView.getText().toString());
        awaitCount(products(screen), 6);
        for (Product product : products(screen).getItems()) {
            assertTrue(product.goods_name, product.goods_name.startsWith("可乐") || product.goods_name.startsWith("柠檬汽水"));
        }
    }

    // ---- the rules the list rests on: paging and sort parameters

    @Test
    public void pagesHold18AndAShortPageIsTheLast() throws Exception {
        ProductListActivity screen = openDrinks();
        scrollToEnd(screen);
        awaitCount(products(screen), 21);

        // nothing is asked for past the short page
        scrollToEnd(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, products(screen).getCount());

        // a new order starts again at page 1, where load-more works again
        tapHeader(screen, screen.viewHolder.priceSortButton);
        awaitCount(products(screen), 18);
        scrollToEnd(screen);
        awaitCount(products(screen), 21);
    }

    @Test
    public void sortsByPriceOrSalesEitherWayAndBackToDefault() throws Exception {
        final ProductListActivity screen = openDrinks();
        final List<String> byDefault = names(products(screen));

        // a first tap sorts downwards, the next upwards
        tapHeader(screen, screen.viewHolder.priceSortButton);
        awaitFirst(screen, "纯牛奶 250ml×24");
        assertSorted(screen, false);
        // the reloaded list stays at its top, the sort bar shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawFrame(screen);
        assertEquals(0, screen.viewHolder.gridView.getFirstVisiblePosition());
        assertEquals(0, screen.viewHolder.gridView.getChildAt(0).getTop());
        tapHeader(screen, screen.viewHolder.priceSortButton);
        awaitFirst(screen, "天然饮用水 550ml");
        assertSorted(screen, true);

        tapHeader(screen, screen.viewHolder.salesSortButton);
        awaitFirst(screen, "可乐 2L");
        assertEquals("苏打水 410ml", products(screen).getItem(1).goods_name);
        assertTrue(screen.viewHolder.salesSortButton.isChecked());

        tapHeader(screen, screen.viewHolder.defaultSortButton);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(products(screen)).equals(byDefault);
            }
        });
    }

    /**
     * Opened as a person opens it on a 720x1280 screen (from the main screen, a finger on the home
     * tile 酒水饮料), with the chips answered after the goods were laid out and no frame drawn
     * between (which answer comes first is the server's timing, so the test lets the goods'
     * request go first, then the chips'): the header's row takes the whole header, chips and sort
     * bar, and 价格 takes a tap where it is drawn.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aListOpenedFromTheHomeTileShowsItsSortBarAboveTheGoods() throws Exception {
        MainActivity main = MainScreens.openMain();
        final View home = main.findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainScreens.find(home, GridView.class) != null && CartScreens.requestsEnded();
            }
        });
        GridView tiles = MainScreens.find(home, GridView.class);
        drawFrame(main);
        // the goods' request goes as the list sends it, the chips' waits until the goods are laid out
        Semaphore turns = TestApplication.holdRequests(app());
        turns.release();
        tap(main, tiles.getChildAt(2));
        final ProductListActivity screen = open(ProductListActivity.class, started(main, ProductListActivity.class));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.viewHolder.gridView.getChildCount() > 4;
            }
        });
        turns.release(Integer.MAX_VALUE / 2);
        awaitChips(screen, 4);
        CartScreens.awaitRequests();
        drawFrame(screen);
        // the header (a_productlist_header1: the chips, then the sort bar) and the row it is drawn in
        View header = (View) screen.viewHolder.sortGroup.getParent().getParent();
        GridView grid = screen.viewHolder.gridView;
        int row = 0;
        while (grid.getChildAt(row).getTag() != header) {
            row++;
        }
        assertEquals(header.getMeasuredHeight(), grid.getChildAt(row).getHeight());
        // the row's other cell, then the first goods
        assertEquals(header.getMeasuredHeight(), grid.getChildAt(row + 1).getHeight());
        assertTrue(grid.getChildAt(row + 2).getTop() >= grid.getChildAt(row).getBottom());

        tapDrawn(screen, screen.viewHolder.priceSortButton);
        awaitFirst(screen, "纯牛奶 250ml×24");
    }

    @Test
    public void aChipNarrowsTheListAndTappedAgainWidensIt() throws Exception {
        final ProductListActivity screen = openDrinks();
        TextView carbonated = (TextView) screen.viewHolder.subCategoryContainer.getChildAt(1);
        tapHeader(screen, carbonated);
        awaitCount(products(screen), 6);
        assertTrue(carbonated.isSelected());

        tapHeader(screen, carbonated);
        awaitCount(products(screen), 18);
        assertTrue(!carbonated.isSelected());
    }

    private static void awaitFirst(final ProductListActivity screen, final String name) {
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return products(screen).getCount() > 0 && name.equals(products(screen).getItem(0).goods_name);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(name + " first expected, the list shows " + names(products(screen)), e);
        }
    }

    private static void assertSorted(ProductListActivity screen, boolean ascending) {
        List<Product> items = products(screen).getItems();
        for (int i = 1; i < items.size(); i++) {
            float before = items.get(i - 1).getPrice();
            float after = items.get(i).getPrice();
            assertTrue(before + " then " + after, ascending ? before <= after : before >= after);
        }
    }
}
