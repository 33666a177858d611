package cn.draratra.buyer.ui.cart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestApplication;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.Product;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ShoppingCartHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.CartActivity;

/**
 * What the cart, checkout and payment tests do: a fresh server and session, the cart screen, its
 * rows and buttons, the dialogs, the screens a tap opens. The user 13800000003 (20003, 王五) has a
 * cart on the server (stubs/server/data/carts.json): 天府店 (1001) 红富士苹果 ×2 (6.80) and 猪里脊肉
 * ×1 (22.80); 交子店 (1002) 五常大米 ×1 (59.90), 海南香蕉 ×2 (8.90) and 上海青 ×1 (sold out); a
 * wallet of 500.00 with the pay password 246810, and the address 805 that both stores deliver to.
 */
public final class CartScreens {

    public static final String PHONE_3 = "13800000003";
    public static final String PAY_PASSWORD_3 = "246810";

    private CartScreens() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Fresh server data, an empty local cart, the community 天府花苑小区 and its store 1001 chosen,
     * the user of the phone logged in and the login's sync ended.
     */
    public static void freshSession(String phone) {
        ShopServer.stop();
        ShopServer.start();
        TestLogin.logout();
        ShoppingCartHelper.clearCartAndNotify(app());
        BQStore store = new BQStore();
        store.store_id = 1001;
        store.store_name = store.title = "天府大道店";
        store.store_alias = "天府店";
        store.min_shipping = 20;
        BQStoreHelper.setDefaultStore(app(), store);
        Community community = new Community();
        community.area_id = 501;
        community.area_name = "天府花苑小区";
        community.store_id = 1001;
        DestSearchHelper.setDefaultCommunity(app(), community);
        forgetStarted();
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        TestLogin.login(phone);
        // the login's sync ends first, so its answer cannot replace a cart the test edits
        awaitRequests();
        ShadowToast.reset();
    }

    /** Runs the work the app handed to BQService (Robolectric starts no service by itself). */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (BQService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(BQService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Runs services and the main looper until the condition holds (the server answers on its threads). */
    public static void await(final Callable<Boolean> condition) {
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                runServices();
                return condition.call();
            }
        });
    }

    /** Waits until every request the app sent was answered and its answer handled. */
    public static void awaitRequests() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return requestsEnded();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether no request is on its way and the main looper has handled every answer. */
    public static boolean requestsEnded() {
        return TestApplication.requestsRun() && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Waits until a toast shows and returns its text. */
    public static String awaitToast() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** The cart screen, with the server's cart loaded into it. */
    public static CartFragment openCart(int stores) {
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartFragment cart = (CartFragment) controller.get().getSupportFragmentManager().findFragmentByTag("cart");
        assertNotNull("no cart on the cart screen", cart);
        awaitStores(cart, stores);
        // the screen and its fragment each asked for the cart: both answers are in
        awaitRequests();
        awaitStores(cart, stores);
        return cart;
    }

    public static void awaitStores(final CartFragment cart, final int stores) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cart.mListView.getAdapter() != null && cart.mListView.getAdapter().getCount() == stores
                        && !cart.getProgressDialog().isShowing();
            }
        });
    }

    /** The row of a store cart, as the list draws it. */
    public static View storeRow(CartFragment cart, int store) {
        return cart.mListView.getAdapter().getView(store, null, cart.mListView);
    }

    /** The row of a product in a store cart, as the store's row draws it. */
    public static View productRow(CartFragment cart, int store, int product) {
        ListView products = (ListView) storeRow(cart, store).findViewById(R.id.listview);
        return products.getAdapter().getView(product, null, products);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a view of a product's row. */
    public static void tap(CartFragment cart, int store, int product, int id) {
        productRow(cart, store, product).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The product of the local cart (ShoppingCartHelper), or null. */
    public static Product local(int storeId, int goodsId) {
        return new ShoppingCartHelper(app()).findProduct(storeId, goodsId);
    }

    /** Waits until the local cart holds the quantity of the goods (0: not at all). */
    public static void awaitLocal(final int storeId, final int goodsId, final int quantity) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Product p = local(storeId, goodsId);
                return quantity == 0 ? p == null : p != null && p.quantity == quantity;
            }
        });
    }

    /** The alert dialog now showing. */
    public static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    public static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until a screen of the class given is opened (for a result or not) and returns its
     * intent; screens opened before it (a reward, the login's main screen) are passed over.
     */
    public static Intent awaitStarted(final Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while (found[0] == null && (intent = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Nothing more is opened: the screens opened so far are dropped. */
    public static void forgetStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The intent as another process gets it: its extras written to a parcel and read back. */
    public static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Opens the screen an intent names, as the system would have. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, copy(intent)).setup().get();
    }

    /** Hands the result the opened screen finished with back to the screen that opened it. */
    public static void returnResult(Activity opener, Intent request, Activity opened) {
        // a delayed finish (finishDelayed) comes first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(opened.getClass().getSimpleName() + " has not finished", opened.isFinishing());
        Intent data = shadowOf(opened).getResultIntent();
        shadowOf(opener).receiveResult(request, shadowOf(opened).getResultCode(), data == null ? null : copy(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item with the text in the menu popup now showing (view/wheelview/MenuListPopupWindow). */
    public static void choose(String text) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue("no menu showing", popup != null && popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(text(row, R.id.text))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the menu");
    }

    /** Waits until the view of the screen shows the text. */
    public static void awaitText(final Activity screen, final int id, final String expected) {
        try {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return expected.equals(text(screen, id));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("expected " + expected + ", shows " + text(screen, id), e);
        }
    }

    /** Puts goods in the user's cart as the product screens do (BQService, then the server). */
    public static void addToCart(String userId, int storeId, int goodsId, int specId, String name, String price, int quantity) {
        Product product = new Product();
        product.goods_id = goodsId;
        product.spec_id = specId;
        product.store_id = storeId;
        product.goods_name = name;
        product.price = price;
        product.stock = quantity;
        BQService.addToCart(app(), userId, storeId, product, quantity);
        awaitLocal(storeId, goodsId, quantity);
    }

    /** The cart's total of the selected goods. */
    public static String total(CartFragment cart) {
        return cart.tv_price.getText().toString();
    }

    /** Taps the cart's buy button and returns the checkout it opens. */
    public static Intent buy(CartFragment cart) {
        assertTrue("buy is disabled", cart.v_buy.isEnabled());
        cart.v_buy.performClick();
        return awaitStarted(cn.draratra.buyer.ui.pay.BeforeOrderActivity.class);
    }
}
