/*
 * Tests SearchActivity, with its suggestions, history and keyword checks, and SearchActivity2,
 * with its paged result grid, against ShopServer in store 1001. Each test starts with the saved
 * search history cleared. search() types a word, taps search and returns the intent for the
 * results screen; the test then opens that screen itself with open(). openResults waits until the
 * grid's adapter holds the expected number of goods.
 */
package cn.draratra.buyer.ui;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.await;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitCount;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitStarted;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.names;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.runStartedServices;
import static cn.draratra.buyer.ui.product.ProductScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.core.db.helper.SearchHistoryHelper;
import cn.draratra.buyer.stub.ShopServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Search against the shop server stand-in, in store 1001: 可乐 names four goods; 饮料 (the
 * category 酒水饮料) finds 21, more than a page of 18.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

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
        // History persists between tests, and history left over would fill suggestAdapter and the
        // clear button's visibility.
        new SearchHistoryHelper(app()).clearHistory();
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    private static SearchActivity openSearch() {
        return open(SearchActivity.class, new Intent(app(), SearchActivity.class));
    }

    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are compared by their string form, for suggestions and history alike.
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    /** Types the word and taps search; returns the results screen the app opened. */
    private static Intent search(SearchActivity screen, String word) {
        screen.et_search.setText(word);
        screen.findViewById(R.id.bt_search).performClick();
        // Returns the started intent only; SearchActivity2 does not run until the test opens it.
        return started(screen, SearchActivity2.class);
    }

    private static SearchActivity2 openResults(Intent intent, int count) {
        SearchActivity2 results = open(SearchActivity2.class, intent);
        // The grid sits inside a pull-to-refresh view; getRefreshableView gives the inner grid
        // whose adapter holds the goods.
        awaitCount(results.mGridView.getRefreshableView().getAdapter(), count);
        return results;
    }

    @Test
    public void suggestsWordsAndOpensTheResults() {
        final SearchActivity screen = openSearch();
        screen.et_search.setText("可乐");
        // Suggestions arrive after typing, so the test polls until the adapter fills.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.suggestAdapter.getCount() > 0;
            }
        });
        assertEquals(Arrays.asList("可乐 330ml", "可乐 500ml", "可乐 2L", "可乐 330ml×24"), rows(screen.suggestAdapter));
        // The clear button stays hidden because the history is empty.
        assertEquals(View.GONE, screen.bt_clear.getVisibility());

        // a suggestion is searched for when tapped
        shadowOf(screen.mListview).performItemClick(1);
        Intent intent = started(screen, SearchActivity2.class);
        assertEquals("可乐 500ml", intent.getStringExtra("words"));
        SearchActivity2 results = openResults(intent, 1);
        assertEquals(Arrays.asList("可乐 500ml"), names(results.mGridView.getRefreshableView().getAdapter()));

        // The same search screen searches again; the plain word finds all four goods in the
        // server's order.
        SearchActivity2 all = openResults(search(screen, "可乐"), 4);
        assertEquals(Arrays.asList("可乐 330ml", "可乐 500ml", "可乐 2L", "可乐 330ml×24"), names(all.mGridView.getRefreshableView().getAdapter()));
    }

    @Test
    public void resultsPageOnAndTheCartItemOpensTheCart() {
        // 王五 (13800000003) has goods in his cart on the server
        TestLogin.login("13800000003");
        // Runs the services the login started, so their work is done before the search.
        runStartedServices();
        SearchActivity2 results = openResults(search(openSearch(), "饮料"), 18);
        // The first page holds 18; pulling up loads the remaining 3 for 21.
        results.onPullUpToRefresh(results.mGridView);
        awaitCount(results.mGridView.getRefreshableView().getAdapter(), 21);
        // With no further page, only pull-down refresh is left.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, results.mGridView.getMode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        runStartedServices();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idles inside the poll so main-thread work posted since the last check runs
                // before the local cart is read again.
                shadowOf(Looper.getMainLooper()).idle();
                return !new cn.draratra.buyer.core.db.helper.ShoppingCartHelper(app()).getAllProducts().isEmpty();
            }
        });
        // The cart item opens CartActivity once the local cart holds goods.
        results.findViewById(R.id.v_cart).performClick();
        awaitStarted(CartActivity.class);
    }

    // ---- the rules search rests on

    @Test
    public void anEmptyKeywordIsRefused() {
        SearchActivity screen = openSearch();
        // Spaces only count as an empty keyword.
        screen.et_search.setText("   ");
        screen.findViewById(R.id.bt_search).performClick();

        awaitToast("请输入关键词");
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused keyword is not stored in the history.
        assertTrue(new SearchHistoryHelper(app()).getHistory().isEmpty());
    }

    @Test
    public void aWordNothingMatchesShowsNoResults() {
        SearchActivity2 results = open(SearchActivity2.class, search(openSearch(), "榴莲"));
        awaitToast("无此商品");
        assertEquals(0, results.mGridView.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void historyKeepsTheLatest20NewestFirst() {
        SearchActivity screen = openSearch();
        // 21 distinct words and then 词5 again make 22 searches; keeping 20 drops 词1, the oldest,
        // and moves 词5 to the front.
        for (int i = 1; i <= 21; i++) {
            search(screen, "词" + i);
        }
        // searching a word again moves it to the front instead of listing it twice
        search(screen, "词5");

        // A new screen reads the history from storage, so it shows what was saved: 词5, then 词21
        // down to 词6, then 词4 to 词2, 20 in all.
        SearchActivity again = openSearch();
        List<String> history = rows(again.suggestAdapter);
        assertEquals(20, history.size());
        assertEquals("词5", history.get(0));
        assertEquals("词21", history.get(1));
        assertEquals("词20", history.get(2));
        assertEquals("词2", history.get(19));
        assertTrue(!history.contains("词1"));
        // 词5 appears exactly once after its repeat search.
        assertEquals(history.indexOf("词5"), history.lastIndexOf("词5"));
        assertEquals(View.VISIBLE, again.bt_clear.getVisibility());

        // Clearing empties the list and hides the button again.
        again.bt_clear.performClick();
        assertEquals(0, again.suggestAdapter.getCount());
        assertEquals(View.GONE, again.bt_clear.getVisibility());
        ShadowToast.reset();
    }
}
