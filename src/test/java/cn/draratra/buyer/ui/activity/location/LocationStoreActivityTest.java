/*
 * Tests the delivery-place screen against the local ShopServer, once logged in as PHONE_1 and once
 * as a guest. Each test opens the screen and polls until the near-places list, and for the user
 * also the address list, has rows, then checks those rows and the login button's visibility. A
 * picked address, or a place chosen in the search screen, must become the default destination
 * DestSearchHelper returns and finish the screen; the user test also checks that the add button
 * opens AddAddressActivity with the area check turned off.
 */
package cn.draratra.buyer.ui.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.data.cache.StoreCache;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.account.LoginActivity;
import cn.draratra.buyer.ui.activity.address.AddAddressActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * "选择收货地址": the places near the device (stubs/location.properties: 天府大道北段966号) and, for a
 * logged-in user, the user's addresses; a pick becomes the place deliveries go to.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationStoreActivityTest {

    /**
     * Each test builds its own controller, because the login state and cached store must be set up
     * before the screen opens.
     */
    private ActivityController<LocationStoreActivity> controller;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Logging out after each test keeps the user test's session from carrying into the guest
        // test.
        TestLogin.logout();
    }

    /**
     * Looks the id up inside the given row only, so rows holding views with the same ids are read
     * separately.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNearPlacesAndTheUsersAddressesAndTakesTheOnePicked() {
        TestLogin.login(TestLogin.PHONE_1);
        controller = Robolectric.buildActivity(LocationStoreActivity.class).setup();
        LocationStoreActivity activity = controller.get();
        final ViewGroup near = (ViewGroup) activity.findViewById(R.id.ll_near_address);
        final ViewGroup often = (ViewGroup) activity.findViewById(R.id.ll_often_address);
        // Both lists fill asynchronously, so the test polls until each has at least one row.
        TestLogin.waitUntil(() -> near.getChildCount() > 0 && often.getChildCount() > 0);

        assertEquals("天府大道北段966号", text(near.getChildAt(0), R.id.tv_near_location_name));
        // The near list ends with a 更多地址 row after the found places; the guest test clicks it to
        // open the place search.
        assertEquals("更多地址", text(near.getChildAt(near.getChildCount() - 1), R.id.tv_near_location_name));
        // The user has three saved addresses, so the address list has exactly three rows, and row
        // 0 shows name, phone and address.
        assertEquals(3, often.getChildCount());
        assertEquals("测试用户", text(often.getChildAt(0), R.id.tv_often_location_name));
        assertEquals("13800000001", text(often.getChildAt(0), R.id.tv_often_location_phone));
        assertEquals("天府花苑小区 3栋2单元501", text(often.getChildAt(0), R.id.tv_often_location_addr));
        // With a user logged in the login button is GONE; for a guest it is VISIBLE and the
        // address list is GONE instead.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_location_store_login).getVisibility());

        activity.findViewById(R.id.right_textview).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), add.getComponent().getClassName());
        // Passing true as the default makes this assertion fail when the extra is missing, so the
        // intent must carry is_check_address_area set to false.
        assertFalse(add.getExtras().getBoolean("is_check_address_area", true));

        // Clicking row 1 must store that address as the default destination and finish the screen,
        // both checked right after the click.
        often.getChildAt(1).performClick();
        assertEquals("交子公园", DestSearchHelper.getDefaultDest(RuntimeEnvironment.getApplication()).name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestIsAskedToLogInAndCanSearchMorePlaces() {
        TestLogin.logout();
        // the current store, whose city the place search uses
        BQStore store = new BQStore();
        // Only the city is set, and it is the value the search intent must carry in
        // EXTRA_CITY_NAME.
        store.city_name = "成都市";
        StoreCache.saveStore(RuntimeEnvironment.getApplication(), store);
        controller = Robolectric.buildActivity(LocationStoreActivity.class).setup();
        LocationStoreActivity activity = controller.get();
        final ViewGroup near = (ViewGroup) activity.findViewById(R.id.ll_near_address);
        TestLogin.waitUntil(() -> near.getChildCount() > 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_location_store_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_often_address).getVisibility());
        activity.findViewById(R.id.btn_location_store_login).performClick();
        // Idling lets the login click's posted work start LoginActivity before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // "更多地址": the place search of the located city; its pick is kept and closes this screen
        near.getChildAt(near.getChildCount() - 1).findViewById(R.id.tv_near_location_name).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("成都市", search.getStringExtra(PoiSearchActivity.EXTRA_CITY_NAME));
        // The search screen is built by hand from the captured intent; its results arrive
        // asynchronously, so the list is polled before row 0 is clicked.
        ActivityController<PoiSearchActivity> searchScreen = Robolectric.buildActivity(PoiSearchActivity.class, search).setup();
        ((EditText) searchScreen.get().findViewById(R.id.et_poi_search)).setText("桂溪公园");
        final ListView results = (ListView) searchScreen.get().findViewById(R.id.lv_poi_result);
        TestLogin.waitUntil(() -> results.getCount() > 0);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        // The search screen stores the picked place as the default destination before the location
        // screen receives any result.
        assertEquals("桂溪公园", DestSearchHelper.getDefaultDest(RuntimeEnvironment.getApplication()).name);

        // The search screen's result code is fed back to this screen with the original intent and
        // no data, after which this screen must be finishing.
        shadowOf(activity).receiveResult(search, shadowOf(searchScreen.get()).getResultCode(), null);
        searchScreen.pause().stop().destroy();
        assertTrue(activity.isFinishing());
    }
}
