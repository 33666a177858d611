/*
 * Opens CommunityActivity with ShopServer running for the whole class and a fresh database per
 * test. Launch extras choose the mode: a position ("lat"/"lng"), "backable", or "showaddr" for
 * saved addresses. awaitRows waits for the list to fill and returns each row's text, skipping the
 * header at position 0. A chosen row finishes the screen, with the community under "dest" and the
 * store under "store" in the result intent.
 */
package cn.draratra.buyer.ui.address;

import static cn.draratra.buyer.ui.address.Screens.app;
import static cn.draratra.buyer.ui.address.Screens.awaitDialog;
import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.ui.address.Screens.clickItem;
import static cn.draratra.buyer.ui.address.Screens.tapRow;
import static cn.draratra.buyer.ui.address.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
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

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.util.Settings;

/**
 * CommunityActivity: the delivery areas near a position (stores/localtionArea), a community
 * without a store (stores/locationstore), place suggestions while typing, the open cities, the
 * device position (stubs/location.properties: 天府大道北段, 成都市) and the saved addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    /**
     * The position passed as the "lat" and "lng" extras. The server answers it with the nearby
     * delivery areas.
     */
    private static final double LAT = 30.5728;
    private static final double LNG = 104.0668;

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshDatabase() {
        Screens.freshDatabase();
    }

    private static CommunityActivity open(Intent intent) {
        return Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
    }

    /** The rows of the community/address list (its header left out), once there are some. */
    private static List<String> awaitRows(final CommunityActivity screen) {
        // One list holds either community rows or saved-address rows.
        final ListView list = (ListView) screen.findViewById(R.id.listview_addr);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may be null until the first answer, and position 0 is a header, so
                // more than one row means real content has arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() > 1;
            }
        });
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts at 1 to skip the header, so rows index 0 matches list position 1.
        for (int i = 1; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Community rows carry their name in R.id.text, and address rows carry theirs in
            // R.id.detail.
            TextView text = (TextView) (row.findViewById(R.id.text) != null ? row.findViewById(R.id.text) : row.findViewById(R.id.detail));
            rows.add(text.getText().toString());
        }
        return rows;
    }

    private static Community resultCommunity(Activity screen) {
        return (Community) shadowOf(screen).getResultIntent().getSerializableExtra("dest");
    }

    private static BQStore resultStore(Activity screen) {
        return (BQStore) shadowOf(screen).getResultIntent().getSerializableExtra("store");
    }

    @Test
    public void listsTheCommunitiesNearThePositionAndReturnsOne() {
        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("backable", false));
        assertEquals(Arrays.asList("天府花苑小区", "锦绣社区", "锦城广场", "交子公园", "益州花园小区", "其他"), awaitRows(screen));

        // tapRow counts the header, so position 4 is rows index 3, the fourth community. It
        // returns area 504 with store 1002.
        tapRow((ListView) screen.findViewById(R.id.listview_addr), 4);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(504, resultCommunity(screen).area_id);
        assertEquals(1002, resultStore(screen).store_id);
    }

    @Test
    public void findsTheStoreOfACommunityThatNamesNone() {
        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class)
                .putExtra("lat", LAT).putExtra("lng", LNG).putExtra("backable", false));
        assertEquals("锦绣社区", awaitRows(screen).get(1));

        // Position 2 is the second community, which names no store. The screen looks the store up
        // before finishing, which is why the test waits for the finish here.
        tapRow((ListView) screen.findViewById(R.id.listview_addr), 2);
        awaitFinish(screen);
        assertEquals("锦绣社区", resultCommunity(screen).area_name);
        assertEquals(1001, resultStore(screen).store_id);
        assertEquals("天府大道店", resultStore(screen).store_name);
        // Choosing it also stores its city as the default search area.
        assertEquals("成都市", Settings.getInstance().getString("default_searcharea"));
    }

    @Test
    public void suggestsPlacesWhileTypingAndLooksUpTheChosenOne() {
        // The default search city is set before the screen opens, so the typed text is searched
        // within that city.
        Settings.init(app());
        Settings.getInstance().putString("default_searcharea", "成都市");
        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class).putExtra("backable", true));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_back).getVisibility());
        ((EditText) screen.findViewById(R.id.et_search)).setText("锦城广场");
        final ListView suggestions = (ListView) screen.findViewById(R.id.listview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getAdapter().getCount() == 2;
            }
        });
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("锦城广场地铁站", Screens.rowText(suggestions.getAdapter(), 1, R.id.tv_suggest_name));

        // Tapping a suggestion lists the communities around it in the main list and keeps the
        // screen open.
        tapRow(suggestions, 0);
        assertEquals("锦城广场", awaitRows(screen).get(0));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void switchesToAnOpenCity() {
        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class).putExtra("backable", true));
        // Tapping the title opens the dialog of open cities. The chosen city becomes both the
        // title and the stored search area.
        screen.findViewById(R.id.title).performClick();
        clickItem(awaitDialog(), "济南市");
        assertEquals("济南市", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("济南市", Settings.getInstance().getString("default_searcharea"));
    }

    @Test
    public void locatesTheDeviceAndListsItsCommunities() {
        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class).putExtra("backable", true));
        // The address line stays empty until the device is located.
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_addr)).getText().toString());
        screen.findViewById(R.id.location).performClick();
        assertEquals("天府花苑小区", awaitRows(screen).get(0));
        assertEquals("天府大道北段", ((TextView) screen.findViewById(R.id.tv_addr)).getText().toString());
        assertEquals("成都市", ((TextView) screen.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void offersTheSavedAddressesThatHaveAPosition() {
        TestLogin.login(TestLogin.PHONE_1);
        UserAddress home = new UserAddress();
        home.addr_id = 801;
        home.consignee = "测试用户";
        home.region_name = "天府花苑小区";
        home.address = "3栋2单元501";
        home.area_id = 501;
        home.store_id = 1001;
        home.lat = 30.5701;
        home.lng = 104.0702;
        UserAddress old = new UserAddress();
        old.addr_id = 700;
        old.consignee = "测试用户";
        old.region_name = "旧小区";
        old.address = "没有位置";
        new ReceiverAddressHelper(app()).replaceAll(new ArrayList<UserAddress>(Arrays.asList(old, home)));

        CommunityActivity screen = open(new Intent(app(), CommunityActivity.class)
                .putExtra("showaddr", true).putExtra("backable", true));
        // The cached address without a position is left out, so only the one that has coordinates
        // is offered, shown as region and street joined by two spaces.
        assertEquals(Arrays.asList("天府花苑小区  3栋2单元501"), awaitRows(screen));

        // Position 1 is the first row after the header. It returns that address's area and store
        // as the result.
        tapRow((ListView) screen.findViewById(R.id.listview_addr), 1);
        assertTrue(screen.isFinishing());
        assertEquals(501, resultCommunity(screen).area_id);
        assertEquals(1001, resultStore(screen).store_id);
    }
}
