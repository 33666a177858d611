/*
 * Drives each picker screen through Robolectric against the stub shop server, which is started
 * once for the class, while the database helpers are reset before every test. Each test writes
 * what the screen reads on setup (saved address, cached stores, default destination) through the
 * app's helpers, builds the activity, feeds it text, taps or a dialog button, and waits with
 * waitUntil for answers that arrive from the server's threads. It then reads the result intent the
 * screen finished with. The delivery-time test builds its popup directly and captures the
 * listener's arguments instead.
 */
package cn.draratra.buyer.ui.address;

import static cn.draratra.buyer.ui.address.AddressBookTest.store1001;
import static cn.draratra.buyer.ui.address.Screens.app;
import static cn.draratra.buyer.ui.address.Screens.awaitDialog;
import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.ui.address.Screens.clickButton;
import static cn.draratra.buyer.ui.address.Screens.rowText;
import static cn.draratra.buyer.ui.address.Screens.started;
import static cn.draratra.buyer.ui.address.Screens.tapRow;
import static cn.draratra.buyer.ui.address.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.LocationActivity;
import cn.draratra.buyer.ui.product.ProductScreens;
import cn.draratra.buyer.view.HorizontalListView;
import cn.draratra.buyer.view.wheelview.CityPicker;
import cn.draratra.buyer.view.wheelview.SelectTimePopupWindow;

/**
 * The other pickers, each from its start: the destination searches, the cached stores with their
 * distances, the stores near a saved address, the map of nearby stores (the stores the map cloud
 * search finds are the shop's, stubs/server/data/stores.json), the empty city screen, the label list
 * and the delivery-time wheels.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /**
     * One server serves every test of the class; stopServer shuts it down after the last one.
     */
    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /**
     * Must run before any helper is used in a test: it drops the static database helpers, so a
     * test never sees rows left by an earlier test's database.
     */
    @Before
    public void freshDatabase() {
        Screens.freshDatabase();
    }

    /**
     * Address 801 ties area 501 and store 1001 to a point; the search test expects its region_name
     * as the returned destination name and 1001 as the returned store.
     */
    private static UserAddress home() {
        UserAddress home = new UserAddress();
        home.addr_id = 801;
        home.consignee = "测试用户";
        home.phone_mob = "13800000001";
        home.region_name = "天府花苑小区";
        home.address = "3栋2单元501";
        home.area_id = 501;
        home.store_id = 1001;
        home.lat = 30.5701;
        home.lng = 104.0702;
        return home;
    }

    /**
     * Replaces every cached receiver address with this single one, so the saved-address list holds
     * only home.
     */
    private static void cacheHome() {
        new ReceiverAddressHelper(app()).replaceAll(new ArrayList<UserAddress>(Arrays.asList(home())));
    }

    /**
     * Polls until the view turns VISIBLE, for views that are shown only once an asynchronous
     * answer has come in.
     */
    private static void awaitVisible(final View view) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void searchAreaSuggestsPlacesAndReturnsASavedAddressWithItsStore() {
        // The search screen is opened with the showaddr extra, so it has a saved-address list next
        // to the suggestion list.
        TestLogin.login(TestLogin.PHONE_1);
        cacheHome();
        Activity search = Robolectric.buildActivity(SearchAreaActivity.class,
                new Intent(app(), SearchAreaActivity.class).putExtra("showaddr", true)).setup().get();
        ListView addresses = (ListView) search.findViewById(R.id.listview_addr);
        ListView suggestions = (ListView) search.findViewById(R.id.listview);

        ((EditText) search.findViewById(R.id.et_search)).setText("公园");
        // Suggestions come from the server, so the test waits for their list to show; while it
        // shows, the address list is GONE.
        awaitVisible(suggestions);
        assertEquals(View.GONE, addresses.getVisibility());
        assertEquals("桂溪公园", rowText(suggestions.getAdapter(), 0, R.id.tv_suggest_name));
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // Clearing the text brings the address list back at once, with no wait.
        assertEquals(View.VISIBLE, addresses.getVisibility());

        // Position 1 counts the list's header rows, as tapRow does; the test expects this row to
        // be the home address.
        tapRow(addresses, 1);
        awaitFinish(search);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("天府花苑小区", ((DestSuggestResult) result.getSerializableExtra("dest")).name);
        assertEquals(1001, ((BQStore) result.getSerializableExtra("store")).store_id);
        // Picking the saved address also makes it the default address.
        assertEquals(801, ReceiverAddressHelper.getDefaultAddress(app()).addr_id);
    }

    @Test
    public void searchArea2ReturnsTheSuggestedPlace() {
        Activity search = Robolectric.buildActivity(SearchAreaActivity2.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("地铁站");
        final ListView suggestions = (ListView) search.findViewById(R.id.listview);
        // The wait is for more than one row, so the list holds several suggestions before row 0 is
        // tapped.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getAdapter().getCount() > 1;
            }
        });
        tapRow(suggestions, 0);
        awaitFinish(search);
        DestSuggestResult dest = (DestSuggestResult) shadowOf(search).getResultIntent().getSerializableExtra("dest");
        // Only the suffix is checked, so the test holds whichever suggestion comes first.
        assertTrue(dest.name.endsWith("地铁站"));
        assertTrue(dest.hasLocation());
    }

    @Test
    public void storeSelectorShowsTheCachedStoresWithTheirDistance() {
        DestSuggestResult here = new DestSuggestResult();
        here.name = "天府大道北段";
        here.location.lat = 30.5728;
        here.location.lng = 104.0668;
        // The default destination is the point the row distances are measured from.
        DestSearchHelper.setDefaultDest(app(), here);
        BQStore near = store1001();
        BQStore far = new BQStore();
        far.store_id = 3001;
        far.title = "泉城广场店";
        far.address = "济南市历下区泺源大街22号";
        far.city_name = "济南市";
        far.latitude = 36.658;
        far.longitude = 117.028;
        near.address = "成都市武侯区天府大道北段1000号";
        new BQStoreHelper(app()).replaceStores(new ArrayList<BQStore>(Arrays.asList(near, far)));
        // The default store is the far one, yet the asserts below expect the near store in row 0.
        BQStoreHelper.setDefaultStore(app(), far);

        Activity selector = Robolectric.buildActivity(StoreSelectorActivity.class).setup().get();
        ListView list = (ListView) selector.findViewById(R.id.listview);
        // The expected text uses the same DistanceUtil call from the same point and truncates to
        // whole metres, as the row shows them.
        int metres = (int) DistanceUtil.getDistance(new LatLng(30.5728, 104.0668), near.getLocation());
        assertEquals("距离约" + metres + "米", rowText(list.getAdapter(), 0, R.id.distance));
        // The row text lacks the city part at the start of the stored address.
        assertEquals("武侯区天府大道北段1000号", rowText(list.getAdapter(), 0, R.id.tv_addr));
        // The far store lies more than 5 km away, so its row shows that text instead of metres.
        assertEquals("大于5公里", rowText(list.getAdapter(), 1, R.id.distance));

        // Tapping a store finishes the selector at once; its result carries the picked store under
        // "data".
        tapRow(list, 0);
        assertTrue(selector.isFinishing());
        assertEquals(1001, ((BQStore) shadowOf(selector).getResultIntent().getSerializableExtra("data")).store_id);
    }

    @Test
    public void localStoresShowsTheNearbyStoresAndReturnsThePickedOne() {
        Activity map = Robolectric.buildActivity(LocalStoresActivity.class).setup().get();
        ProductScreens.tap(map, map.findViewById(R.id.tv_addr));
        final HorizontalListView row = (HorizontalListView) map.findViewById(R.id.listview);
        // The horizontal row of nearby stores shows only after the map search answers.
        awaitVisible(row);
        ViewGroup items = (ViewGroup) row.getChildAt(0);
        assertEquals(2, items.getChildCount());
        assertEquals("当前位置：天府大道北段", ((TextView) map.findViewById(R.id.tv_addr)).getText().toString());
        assertEquals("交子公园店", ((TextView) items.getChildAt(1).findViewById(R.id.textview1)).getText().toString());

        // Tapping a store opens a confirmation dialog; clickButton maps 0 to BUTTON_POSITIVE.
        items.getChildAt(1).performClick();
        clickButton(awaitDialog(), 0);
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        @SuppressWarnings("unchecked")
        List<BQStore> stores = (List<BQStore>) result.getSerializableExtra("stores");
        // The returned list puts the picked store 1002 first, then store 1001.
        assertEquals(1002, stores.get(0).store_id);
        assertEquals(1001, stores.get(1).store_id);
        assertEquals(2, stores.size());
        assertEquals("交子公园附近", ((DestSuggestResult) result.getSerializableExtra("dest")).name);
    }

    @Test
    public void theCityScreenAndTheLabelListOpen() {
        Activity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        assertFalse(city.isFinishing());
        Activity labels = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The label screen's content view has a ListView as its first child; the test expects five
        // rows, and row 3 reads "地址".
        ListView list = (ListView) ((ViewGroup) labels.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("地址", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
    }

    @Test
    public void theDeliveryTimeWheelsFollowTheDay() {
        Activity host = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The anonymous listener can write only to an effectively final holder, so the day and
        // time go into this array.
        final String[] picked = new String[2];
        SelectTimePopupWindow popup = new SelectTimePopupWindow(host, SelectTimePopupWindow.buildDeliveryTimes(),
                new SelectTimePopupWindow.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int dayIndex, String day, int timeIndex, String time) {
                        picked[0] = day;
                        picked[1] = time;
                    }
                });
        ViewGroup layout = (ViewGroup) popup.getContentView().findViewById(R.id.pop_layout);
        // The CityPicker is taken as the last child of pop_layout; it holds two wheels, the day
        // (getProvince) and the time (getCity).
        CityPicker wheels = (CityPicker) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(2, wheels.getChildCount());
        assertEquals("明天", wheels.getProvince());
        assertEquals("10-11", wheels.getCity());

        ((cn.draratra.buyer.view.wheelview.WheelView) wheels.findViewById(R.id.text)).setDefault(1);
        popup.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("后天", picked[0]);
        assertEquals("10-11", picked[1]);
    }
}
