/*
 * Robolectric tests for the topic web screen, the store topic grid, the plain web screen and a
 * store's category screen and fragment, all run against a local shop server that is started once
 * for the class. Before each test freshSession is called with store 1001, and after each test
 * TestLogin.logout runs. Screens open through the ProductScreens helpers: a static start method on
 * a host activity, started() to read the intent it launched, and open() to build the screen from
 * that intent. Since no page script runs here, fetch downloads the page with the cookies the app
 * stored for it. call then finds a bridge call in that page text and invokes the matching bridge
 * method by reflection on a separate thread, as a WebView would.
 */
package cn.draratra.buyer.ui.product;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.await;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitCount;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitStarted;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.drawFrame;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.host;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.runStartedServices;
import static cn.draratra.buyer.ui.product.ProductScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.ui.BQLifeActivity;
import cn.draratra.buyer.ui.CommonWebActivity;
import cn.draratra.buyer.ui.SearchActivity2;
import cn.draratra.buyer.ui.category.CategoryFragment;
import cn.draratra.buyer.ui.home.CategoryActivity;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The web topic page, the store topic grid, the plain web page and a store's category list, against
 * the shop server stand-in: the topic 春季上新 (http://pages.example/topic/spring, store 1001) and
 * 营养早餐 (breakfast, store 1001) of stubs/server/data/topics.json.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicPagesTest {

    /**
     * The topic address, also the key under which the app's cookies for it are read back from
     * CookieManager.
     */
    private static final String SPRING = "http://pages.example/topic/spring";

    /**
     * Once per class, since every test reaches the server; stopServer shuts it down after the last
     * test.
     */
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

    /**
     * Runs after each test so a login made in one test does not carry into the next.
     */
    @After
    public void logout() {
        TestLogin.logout();
    }

    /** Fetches the page as the WebView would, with the cookies the app set for it. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Null when nothing is stored for the URL, and then no Cookie header is sent, as for a
        // logged-out page.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the copy; each pass copies only the n bytes
        // just read.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Chinese page text compares with the literals in the tests.
        return out.toString("UTF-8");
    }

    /**
     * Runs the page's call of the app's JS bridge that starts with the text given, as the page's script would:
     * on a thread of its own, as the WebView runs the bridge, then lets the main thread run what it was handed.
     */
    private static void call(TopicActivity topic, String page, String callStart) throws Exception {
        // Group 1 is the bridge method name and group 2 the raw argument text, which cannot
        // contain ')'; for "BeiquanJSBridge.showCart('1')" that gives showCart and '1'.
        Matcher calls = Pattern.compile("BeiquanJSBridge\\.(\\w+)\\(([^)]*)\\)").matcher(page);
        while (calls.find()) {
            // callStart is matched against the start of the whole call text, so a prefix such as
            // "addProduct('1001','13001'" picks the first call whose text begins that way.
            if (!calls.group().startsWith("BeiquanJSBridge." + callStart)) {
                continue;
            }
            List<String> args = new ArrayList<String>();
            // Only single-quoted arguments are collected, as strings: showDetail('1001','13003')
            // gives ["1001", "13003"], and that count must equal the method's parameter count.
            Matcher arg = Pattern.compile("'([^']*)'").matcher(calls.group(2));
            while (arg.find()) {
                args.add(arg.group(1));
            }
            // The object the screen registered on its WebView under that name, read back from the
            // Robolectric shadow.
            final Object bridge = shadowOf(topic.webView).getJavascriptInterface("BeiquanJSBridge");
            for (final Method method : bridge.getClass().getDeclaredMethods()) {
                // Only methods marked @JavascriptInterface count, because only those are reachable
                // from a page's script.
                if (method.getName().equals(calls.group(1)) && method.getParameterTypes().length == args.size()
                        && method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                    // Lets invoke reach the method even when the bridge class itself is not
                    // public.
                    method.setAccessible(true);
                    // the page runs its script on a screen already laid out
                    drawFrame(topic);
                    // A one-element array carries an exception out of the lambda, which cannot
                    // assign a local variable.
                    final Throwable[] failure = new Throwable[1];
                    Thread bridgeThread = new Thread(() -> {
                        try {
                            method.invoke(bridge, args.toArray());
                        } catch (Throwable e) {
                            failure[0] = e;
                        }
                    });
                    bridgeThread.start();
                    // join waits for the thread to finish, so failure[0] is read only after the
                    // invoke has returned or failed.
                    bridgeThread.join();
                    if (failure[0] != null) {
                        // An exception thrown inside the bridge method arrives wrapped in an
                        // InvocationTargetException and fails the test here.
                        throw new AssertionError(failure[0]);
                    }
                    // Runs what the bridge posted to the main thread, such as view changes, toasts
                    // and loadUrl, so the assertions that follow can see it.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            // Once a call in the page matches, a missing method fails the test; later calls in the
            // page are not tried.
            throw new AssertionError("the bridge has no " + calls.group(1) + " the page can call");
        }
        // Reached when no call in the page text starts with callStart.
        throw new AssertionError("the page has no call " + callStart);
    }

    @Test
    public void topicPageLoadsWithTheLoginAndAnswersItsBridge() throws Exception {
        TestLogin.login(TestLogin.PHONE_1);
        runStartedServices();
        Activity host = host();
        TopicActivity.start(host, "春季上新", SPRING);
        // started() gives the intent the host launched, and open builds the TopicActivity from it.
        final TopicActivity topic = open(TopicActivity.class, started(host, TopicActivity.class));
        WebView web = topic.webView;
        assertEquals(SPRING, shadowOf(web).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie(SPRING);
        assertTrue(cookies, cookies.contains("user_id=20001") && cookies.contains("access_token="));

        String page = fetch(SPRING);
        // The server greets the test user only if the request carried the login cookies the screen
        // set.
        assertTrue(page, page.contains("欢迎，测试用户") && page.contains("红富士苹果 500g"));
        // No page loads in Robolectric, so the title callback is fired by hand to check that the
        // screen copies it into its title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "春季上新");
        assertEquals("春季上新", ((TextView) topic.findViewById(R.id.title)).getText().toString());

        // 加入购物车 on 红富士苹果: the cart gets it, the page is told its count
        call(topic, page, "addProduct('1001','13001'");
        runStartedServices();
        awaitToast("添加成功");
        // The screen answers the page by loading a javascript: URL with the spec id 13001 and the
        // new count 1.
        assertEquals("javascript:updateCount(13001,1)", shadowOf(web).getLastLoadedUrl());
        // Reads the cart database through ShoppingCartHelper to confirm it holds one of the
        // product.
        assertEquals(1, new cn.draratra.buyer.core.db.helper.ShoppingCartHelper(app()).findProduct(1001, 3001).quantity);

        call(topic, page, "showCart('1')");
        assertEquals(View.VISIBLE, topic.findViewById(R.id.v_cart).getVisibility());
        // a page that hides the cart
        call(topic, "BeiquanJSBridge.showCart('0')", "showCart('0')");
        assertEquals(View.GONE, topic.findViewById(R.id.v_cart).getVisibility());

        call(topic, page, "showDetail('1001','13003')");
        Intent detail = awaitStarted(ProductActivity.class);
        assertEquals("13003", detail.getStringExtra("spec_id"));

        // The prefix stops after the title, so it matches whatever address the page passes; that
        // address is checked below.
        call(topic, page, "loadUrl('夏日饮品'");
        Intent next = awaitStarted(TopicActivity.class);
        assertEquals("http://pages.example/topic/drinks", next.getStringExtra("url"));
        assertEquals("夏日饮品", next.getStringExtra("title"));
    }

    @Test
    public void aLinkInThePageOpensATopicScreenThatSendsTheLoginToTheSameSiteOnly() throws Exception {
        TestLogin.login(TestLogin.PHONE_1);
        runStartedServices();
        Activity host = host();
        TopicActivity.start(host, "春季上新", SPRING);
        ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class,
                started(host, TopicActivity.class)).setup();
        TopicActivity topic = controller.get();
        WebView web = topic.webView;
        // coming back to the screen again and again leaves one cart receiver
        int receivers = shadowOf(app()).getRegisteredReceivers().size();
        controller.pause().resume().pause().resume();
        assertEquals(receivers, shadowOf(app()).getRegisteredReceivers().size());

        String elsewhere = "http://elsewhere.example/offer";
        // true means the WebView does not load the address itself; instead the screen starts
        // another TopicActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, elsewhere));
        Intent next = started(topic, TopicActivity.class);
        assertEquals(elsewhere, next.getStringExtra("url"));
        TopicActivity other = open(TopicActivity.class, next);
        String cookies = CookieManager.getInstance().getCookie(elsewhere);
        // A null cookie string, meaning no cookies at all for that host, also passes.
        assertTrue(String.valueOf(cookies), cookies == null || !cookies.contains("access_token"));
        // a page of the first site opened from there has the login again
        shadowOf(other.webView).getWebViewClient().shouldOverrideUrlLoading(other.webView, "http://pages.example/topic/drinks");
        open(TopicActivity.class, started(other, TopicActivity.class));
        assertTrue(CookieManager.getInstance().getCookie("http://pages.example/topic/drinks").contains("access_token="));
    }

    @Test
    public void topicPageWithoutALoginClearsTheCookies() throws Exception {
        // A cookie planted before the screen opens, so that its removal can be seen.
        CookieManager.getInstance().setCookie(SPRING, "user_id=20001");
        Activity host = host();
        // A null title makes the screen show the default 活动专题.
        TopicActivity.start(host, null, SPRING);
        TopicActivity topic = open(TopicActivity.class, started(host, TopicActivity.class));
        assertEquals("活动专题", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        String cookies = CookieManager.getInstance().getCookie(SPRING);
        assertTrue(String.valueOf(cookies), cookies == null || !cookies.contains("user_id"));
        // Fetched after the cookies are cleared, so the server serves the logged-out version of
        // the page.
        assertTrue(fetch(SPRING).contains("登录后可加入购物车"));
    }

    @Test
    public void storeTopicFillsItsGrid() {
        Activity host = host();
        BQLifeActivity.start(host, "1001", "营养早餐", "http://img.shop.example/share?url=breakfast", "breakfast");
        BQLifeActivity life = open(BQLifeActivity.class, started(host, BQLifeActivity.class));
        GridView grid = (GridView) life.findViewById(R.id.griview);
        // the header image takes the first row (two cells) before the goods
        awaitCount(grid.getAdapter(), 2 + 5);
        List<String> names = new ArrayList<String>();
        // Starts at 2 to skip the header cells; from there each item is a Product.
        for (int i = 2; i < grid.getAdapter().getCount(); i++) {
            names.add(((Product) grid.getAdapter().getItem(i)).goods_name);
        }
        assertEquals(Arrays.asList("土鸡蛋", "原味蛋糕", "纯牛奶 250ml×12", "原味酸奶 200g×4", "全麦苏打饼干"), names);
        assertEquals("营养早餐", ((TextView) life.findViewById(R.id.title)).getText().toString());

        // Position 3 is the second product, 原味蛋糕, whose spec_id is 13022.
        shadowOf(grid).performItemClick(2 + 1);
        assertEquals("13022", started(life, ProductActivity.class).getStringExtra("spec_id"));
    }

    @Test
    public void aTopicTheStoreDoesNotHaveIsTakenDown() {
        Activity host = host();
        // 居家清洁 is a topic of store 1002 only
        BQLifeActivity.start(host, "1001", "居家清洁", null, "cleaning");
        BQLifeActivity life = open(BQLifeActivity.class, started(host, BQLifeActivity.class));
        awaitToast("专题已下架");
        // A topic the store lacks makes the screen close itself after the toast.
        assertTrue(life.isFinishing());
    }

    @Test
    public void commonWebShowsAPageAndBackWalksItsHistory() {
        Activity host = host();
        CommonWebActivity.start(host, "春季上新", SPRING);
        CommonWebActivity web = open(CommonWebActivity.class, started(host, CommonWebActivity.class));
        WebView view = (WebView) web.findViewById(R.id.webview);
        assertEquals(SPRING, shadowOf(view).getLastLoadedUrl());
        // The plain web screen keeps JavaScript off, so a page shown there cannot reach a bridge.
        assertFalse(view.getSettings().getJavaScriptEnabled());
        assertEquals("春季上新", ((TextView) web.findViewById(R.id.title)).getText().toString());

        // With history set on the shadow, the back key must step back in the WebView and report
        // the key as handled.
        shadowOf(view).setCanGoBack(true);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void categoryScreenListsTheStoresCategoriesAndSuggests() {
        Activity host = host();
        CategoryActivity.startWithStoreId(host, 1001);
        final CategoryActivity categories = open(CategoryActivity.class, started(host, CategoryActivity.class));
        ListView list = (ListView) categories.findViewById(R.id.listview);
        // The categories arrive from the server asynchronously, so the check polls until the
        // adapter has rows.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) categories.findViewById(R.id.listview);
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // rows turns each item into text with String.valueOf, so each item's toString must be its
        // category name.
        assertEquals(Arrays.asList("新鲜水果", "蔬菜蛋品", "肉禽水产", "粮油调味", "休闲零食", "酒水饮料", "日用百货"), rows(list.getAdapter()));

        // Row 5 is 酒水饮料, which the server lists with category id 15.
        shadowOf(list).performItemClick(5);
        Intent drinks = started(categories, ProductListActivity.class);
        assertEquals("1001", drinks.getStringExtra("storeid"));
        assertEquals("15", drinks.getStringExtra("cateid"));
        assertEquals("酒水饮料", drinks.getStringExtra("catetitle"));

        // two characters bring suggestions over the list
        ((EditText) categories.findViewById(R.id.et_search)).setText("橙汁");
        final ListView suggestions = (ListView) categories.findViewById(R.id.listview_search);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(Arrays.asList("橙汁 300ml", "橙汁 1L"), rows(suggestions.getAdapter()));
        shadowOf(suggestions).performItemClick(1);
        assertEquals("橙汁 1L", started(categories, SearchActivity2.class).getStringExtra("words"));
    }

    @Test
    public void categoryFragmentListsTheStoresCategories() {
        // A plain FragmentActivity has no store in its intent, so the storeid 1001 asserted below
        // comes from the session set before the test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CategoryFragment fragment = new CategoryFragment();
        // commitNow adds the fragment at once, so its list view can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) host.findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 7;
            }
        });
        shadowOf(list).performItemClick(0);
        Intent fruit = started(host, ProductListActivity.class);
        assertEquals("10", fruit.getStringExtra("cateid"));
        assertEquals("1001", fruit.getStringExtra("storeid"));
    }

    /**
     * Each item's toString in adapter order; a null item becomes "null".
     */
    private static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }
}
