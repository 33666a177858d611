/*
 * Tests the add-address screen for user PHONE_1 against the local ShopServer. The first test picks
 * a community through the place search screen, fills name and detail, marks the address default
 * and saves, then fetches the user's address list into the local table and expects the new entry
 * as the fourth. The other two tests check refusals: a save with no community picked, which is
 * awaited by polling, and malformed phone numbers, which the screen reports without reaching the
 * server.
 */
package cn.draratra.buyer.ui.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.service.StartedServices;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.activity.location.PoiSearchActivity;
import cn.draratra.buyer.ui.cart.CartScreens;
import cn.draratra.buyer.ui.product.ProductScreens;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Adding a delivery address: the community is picked in the place search, the address is saved on
 * the server (shippingaddress/add).
 */
@RunWith(RobolectricTestRunner.class)
public class AddAddressActivityTest {

    private ActivityController<AddAddressActivity> controller;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void login() {
        // Every test starts logged in as PHONE_1; the phone field comes prefilled from that
        // account, as the first test checks with 13800000001.
        TestLogin.login(TestLogin.PHONE_1);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        TestLogin.logout();
    }

    private AddAddressActivity open() {
        // The screen is opened with customadd and is_check_address_area both false, the same
        // area-check value the location screen passes when it starts this screen.
        controller = Robolectric.buildActivity(AddAddressActivity.class, new Intent()
                .putExtra("customadd", false).putExtra("is_check_address_area", false)).setup();
        return controller.get();
    }

    @Test
    public void savesTheAddressAtThePlacePicked() {
        // The store is cached before the screen opens, so its city and coordinates are already
        // stored when the screen is created.
        BQStore store = new BQStore();
        store.store_id = 1001;
        store.city_name = "成都市";
        store.latitude = 30.5741;
        store.longitude = 104.0655;
        StoreCache.saveStore(RuntimeEnvironment.getApplication(), store);
        AddAddressActivity activity = open();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.et_phone)).getText().toString());

        activity.findViewById(R.id.ll_store).performClick();
        // Idling the main looper lets the click's posted work start the search screen before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoiSearchActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric does not launch started activities by itself, so the search screen is built
        // by hand from the captured intent.
        ActivityController<PoiSearchActivity> searchScreen = Robolectric.buildActivity(PoiSearchActivity.class, search).setup();
        ((EditText) searchScreen.get().findViewById(R.id.et_poi_search)).setText("锦城广场");
        final ListView results = (ListView) searchScreen.get().findViewById(R.id.lv_poi_result);
        // Search results come back asynchronously, so the test polls until the list holds at least
        // one row and then clicks row 0.
        TestLogin.waitUntil(() -> results.getCount() > 0);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        searchScreen.pause().stop().destroy();
        // No activity result is handed back to the address screen here, yet the picked place must
        // already show in its store field.
        assertEquals("锦城广场", ((TextView) activity.findViewById(R.id.et_store)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_detail)).setText("8栋1单元302");
        shadowOf(Looper.getMainLooper()).idle();
        // The default mark is set before saving; the record fetched afterwards is checked for
        // enable equal to "1".
        activity.findViewById(R.id.iv_address_default).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_save).performClick();
        TestLogin.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // the server lists it with the user's addresses
        BQService.requestAddressListAsync(activity, "20001");
        StartedServices.run();
        final ReceiverAddressHelper addresses = new ReceiverAddressHelper(RuntimeEnvironment.getApplication());
        // The user already has three addresses, so a total of four means the new one has arrived,
        // and it is expected at index 3.
        TestLogin.waitUntil(() -> addresses.queryAll().size() == 4);
        UserAddress added = addresses.queryAll().get(3);
        assertEquals("王五", added.consignee);
        assertEquals("锦城广场", added.region_name);
        assertEquals("8栋1单元302", added.address);
        assertEquals("1", added.enable);
    }

    @Test
    public void anAddressWithoutAPlaceIsRefusedByTheServer() {
        AddAddressActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_detail)).setText("8栋1单元302");
        // With only name and detail filled, the save must be refused; the latest toast is cleared
        // so the poll below can only see the toast from this click.
        ShadowToast.reset();
        activity.findViewById(R.id.bt_save).performClick();
        TestLogin.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("请选择所在小区", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPhoneNumberIsToldBeforeSending() {
        AddAddressActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1380000");
        ShadowToast.reset();
        activity.findViewById(R.id.bt_save).performClick();
        // A seven-digit number is rejected on the click itself, so idling the looper is enough for
        // the toast to appear.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // eleven digits that are no mobile number are told here too: nothing reaches the (stopped) server
        ((EditText) activity.findViewById(R.id.et_phone)).setText("23800000000");
        // With the server stopped, no request from this tap can succeed, so the second, different
        // message shows the eleven-digit 23800000000 is refused on the screen.
        ShopServer.stop();
        ProductScreens.tap(activity, activity.findViewById(R.id.bt_save));
        CartScreens.awaitRequests();
        // The server is restarted because later tests in the class share the one started in
        // startServer.
        ShopServer.start();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
