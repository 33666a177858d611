/*
 * Robolectric tests of the product screen, plus the detail and order-product screens it leads to.
 * Before each test ShopServer is restarted and a session is built in store 1001. openProduct
 * starts ProductActivity from a host activity with a spec id and waits for the name to load.
 * Stepper taps reach the server through started services, so tests run them with
 * runStartedServices and poll the quantity instead of reading it at once. Login, cart, sharing and
 * missing or off-shelf products are checked through toasts and started intents.
 */
package cn.draratra.buyer.ui.product;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.await;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitText;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.chooseMenuItem;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.host;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.runStartedServices;
import static cn.draratra.buyer.ui.product.ProductScreens.sharePicked;
import static cn.draratra.buyer.ui.product.ProductScreens.started;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitSharedAndReward;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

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
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.ui.CartActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.stub.ShopServer;


/**
 * The product screens against the shop server stand-in, in store 1001 (天府大道店): 赣南脐橙
 * (spec 13003, 橙乡, 1kg, 12.80, stock 50) and 红富士苹果 (spec 13001, stock 20) of
 * stubs/server/data/products.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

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
        // Restarts the server, on top of the class-level start, so each test begins with a freshly
        // started server.
        ShopServer.stop();
        ShopServer.start();
        freshSession(1001, "天府大道店");
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    /**
     * Only the spec id is given, so the session's store applies. This returns once tv_name has
     * text.
     */
    private static ProductActivity openProduct(String specId) {
        Activity host = host();
        ProductActivity.startWithSpec(host, specId);
        ProductActivity screen = open(ProductActivity.class, started(host, ProductActivity.class));
        awaitText(screen.tv_name);
        return screen;
    }

    @Test
    public void showsTheProductWithItsDescription() {
        ProductActivity screen = openProduct("13003");

        assertEquals("赣南脐橙", screen.getTitle().toString());
        assertEquals("商品名称: 赣南脐橙", screen.tv_name.getText().toString());
        assertEquals("￥12.80", screen.tv_cprice.getText().toString());
        assertEquals("橙乡", screen.tv_brand.getText().toString());
        assertEquals("1kg", screen.tv_specifications.getText().toString());
        assertEquals(View.GONE, screen.iv_flag.getVisibility());
        // The description is loaded through loadDataWithBaseURL. The page must be a full HTML
        // document containing the description div.
        String page = shadowOf(screen.webview).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("<div class=\"detail\"><p>赣南脐橙，规格 1kg。</p></div>"));
    }

    @Test
    public void stepperChangesBothCartsAndTheBadgeFollows() {
        // Logs in first; stepperNeedsALogin shows the stepper refusing otherwise.
        TestLogin.login(TestLogin.PHONE_1);
        Activity host = host();
        ProductActivity.startWithStoreAndSpec(host, "1001", "13001");
        final ProductActivity screen = open(ProductActivity.class, started(host, ProductActivity.class));
        awaitText(screen.tv_name);
        // Before any tap the count is 0 and the cart badge is hidden.
        assertEquals("0", screen.tv_count.getText().toString());
        assertEquals(View.GONE, screen.tv_count_cart.getVisibility());

        screen.bt_add.performClick();
        // Each tap starts a service. Running it sends the change, and awaitQuantity then polls for
        // the server's answer.
        runStartedServices();
        awaitQuantity(screen, "1");
        assertEquals("1", screen.tv_count_cart.getText().toString());
        screen.bt_add.performClick();
        runStartedServices();
        awaitQuantity(screen, "2");
        assertEquals("2", screen.tv_count_cart.getText().toString());
        // The local cart table holds quantity 2 under store 1001 and product 3001.
        Product inCart = new ShoppingCartHelper(app()).findProduct(1001, 3001);
        assertEquals(2, inCart.quantity);

        screen.bt_reduce.performClick();
        runStartedServices();
        awaitQuantity(screen, "1");
        assertEquals("1", screen.tv_count_cart.getText().toString());

        // the cart button opens the cart now that it holds something
        screen.findViewById(R.id.v_cart).performClick();
        // started asserts that the cart screen was launched.
        started(screen, CartActivity.class);
    }

    /** Each tap is sent by BQService; the screen shows the quantity the cart has once the server took it. */
    private static void awaitQuantity(final ProductActivity screen, final String quantity) {
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Runs started services on every poll, so services started by a reply also
                    // run.
                    runStartedServices();
                    return quantity.equals(screen.tv_count.getText().toString());
                }
            });
        } catch (AssertionError e) {
            // On timeout, rethrows with the shown quantity and the latest toast, which often names
            // the server's refusal.
            throw new AssertionError("quantity " + quantity + " expected, the screen shows " + screen.tv_count.getText()
                    + " (" + ShadowToast.getTextOfLatestToast() + ")", e);
        }
    }

    @Test
    public void cartButtonOnAnEmptyCartSaysSo() {
        ProductActivity screen = openProduct("13003");
        // a cart save still running from the test before may land in this application's cart
        ShoppingCartHelper.clearCartAndNotify(screen);
        screen.findViewById(R.id.v_cart).performClick();

        awaitToast("您的购物车是空的,请选择商品");
        // With an empty cart, no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareOffersAnImageOrALink() {
        TestLogin.login(TestLogin.PHONE_1);
        ProductActivity screen = openProduct("13003");
        // WeChat is installed after the screen opened but before sharing.
        TestLogin.installWeChat();

        screen.findViewById(R.id.v_share).performClick();
        // Menu item 1 is the link, and sharePicked(0) picks the first share target.
        assertEquals("分享连接", chooseMenuItem(1));
        sharePicked(0);
        // the link goes to WeChat at once; a shared link earns the share reward, which the server
        // offers once per page, and its screen opens on the server's answer
        Intent[] sharedAndReward = awaitSharedAndReward();
        // The shared text ends with the product's link. The reward screen receives that same link.
        assertTrue(sharedAndReward[0].getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://m.shop.example/#/goods/detail/13003"));
        assertEquals("赣南脐橙", sharedAndReward[0].getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://m.shop.example/#/goods/detail/13003", sharedAndReward[1].getStringExtra(GetCouponActivity.EXTRA_TYPE_VALUE));

        screen.findViewById(R.id.v_share).performClick();
        // Menu item 0 is the image, which opens ShareImageActivity with a share-image URL.
        assertEquals("分享图片", chooseMenuItem(0));
        Intent image = awaitStarted(ShareImageActivity.class);
        assertTrue(image.getStringExtra("imageurl"), image.getStringExtra("imageurl").startsWith("http://img.shop.example/share?url="));
    }

    @Test
    public void detailScreenAndOrderProductsShowWhatTheyAreGiven() {
        ProductActivity product = openProduct("13003");
        // The detail screen gets the product's detail object as it stands, and wraps the
        // description in a body with a background color.
        ProductDetailActivity.startWithDetail(product, product.detail);
        ProductDetailActivity detail = open(ProductDetailActivity.class, started(product, ProductDetailActivity.class));
        String page = shadowOf(detail.webview).getLastLoadDataWithBaseURL().data;
        assertTrue(page.startsWith("<body bgcolor=\"#fbfbfb\"><p>赣南脐橙，规格 1kg。</p>"));

        ProductActivity apple = openProduct("13001");
        ArrayList<Product> products = new ArrayList<Product>();
        product.detail.quantity = 2;
        apple.detail.quantity = 3;
        products.add(product.detail);
        products.add(apple.detail);
        OrderProductActivity list = open(OrderProductActivity.class,
                new Intent(app(), OrderProductActivity.class).putExtra("data", products));
        // 2 + 3 = 5 units across two rows, so the title reads 共5件.
        assertEquals("共5件", list.getTitle().toString());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        assertEquals(2, rows.getAdapter().getCount());
    }

    // ---- the rules the screen rests on

    @Test
    public void stepperNeedsALogin() {
        ProductActivity screen = openProduct("13003");
        screen.bt_add.performClick();

        // Without login the tap toasts, opens LoginActivity and leaves the count at 0.
        awaitToast("请先登录");
        started(screen, LoginActivity.class);
        assertEquals("0", screen.tv_count.getText().toString());
    }

    @Test
    public void aProductTheStoreDoesNotSellIsOffTheShelf() {
        // 乌龙茶 500ml (13045) is sold in store 1001 only
        freshSession(1002, "交子公园店");
        Activity host = host();
        ProductActivity.startWithSpec(host, "13045");
        ProductActivity screen = open(ProductActivity.class, started(host, ProductActivity.class));
        awaitToast("商品已下架");
        // The close follows the toast after a delay, so the looper is advanced 300 ms before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noSpecClosesTheScreenWithoutARequest() {
        // An empty spec id closes the screen with a toast, and tv_name stays empty.
        ProductActivity screen = open(ProductActivity.class, new Intent(app(), ProductActivity.class).putExtra("spec_id", ""));
        awaitToast("商品不存在");
        assertTrue(screen.isFinishing());
        assertEquals("", screen.tv_name.getText().toString());
    }
}
