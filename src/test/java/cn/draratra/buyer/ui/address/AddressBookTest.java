/*
 * Exercises the address book screens against ShopServer. Before each test the database is wiped,
 * the server is restarted and the user logs in as PHONE_1, so deletes, edits and adds made in one
 * test do not reach the next. Loading goes through the server asynchronously, so the tests wait on
 * adapter counts, dialogs, toasts and finishing through the Screens and TestLogin helpers. The
 * tests cover listing, deleting in manage mode, editing with an area choice, adding after the form
 * refuses a bad phone number, picking an address within a store's range, the order's picker after
 * adding, and BQService filling the local address cache. AddressRulesTest also uses store1001,
 * cached and one.
 */
package cn.draratra.buyer.ui.address;

import static cn.draratra.buyer.ui.address.Screens.app;
import static cn.draratra.buyer.ui.address.Screens.awaitCount;
import static cn.draratra.buyer.ui.address.Screens.awaitDialog;
import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.address.Screens.clickButton;
import static cn.draratra.buyer.ui.address.Screens.clickItem;
import static cn.draratra.buyer.ui.address.Screens.clearToasts;
import static cn.draratra.buyer.ui.address.Screens.rowText;
import static cn.draratra.buyer.ui.address.Screens.started;
import static cn.draratra.buyer.ui.address.Screens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.service.BQService;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The address book (AddressListActivity) and its forms against the shop server stand-in, for the
 * user 13800000001 whose addresses are 801 (天府花苑小区, store 1001), 802 (交子公园, store
 * 1002) and 803 (泉城广场, store 3001) in stubs/server/data/addresses.json; also the order's
 * address picker (OrderTallyAddressActivity). The server starts afresh for each test, as the tests
 * change the addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * Starts one server for the class, so that stopServer has one to stop even though freshData
     * restarts it before every test.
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
    public void freshData() {
        // Order matters here. The database is wiped, then the server is restarted, then the user
        // logs in against the fresh server. clearToasts runs last, so awaitToast cannot return a
        // toast left over from the login or from an earlier test.
        Screens.freshDatabase();
        ShopServer.stop();
        ShopServer.start();
        TestLogin.login(TestLogin.PHONE_1);
        clearToasts();
    }

    /** The address book as "我的" opens it. */
    private static AddressListActivity openBook() {
        Intent intent = new Intent(app(), AddressListActivity.class)
                .putExtra("needresult", false).putExtra("customadd", true);
        return Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /**
     * Reads addr_id row by row in display order. Each item is cast to UserAddress, so a row of any
     * other type fails the test with a ClassCastException.
     */
    private static List<Integer> ids(ListAdapter adapter) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((UserAddress) adapter.getItem(i)).addr_id);
        }
        return ids;
    }

    @Test
    public void listsTheUsersAddressesFromTheServer() {
        AddressListActivity book = openBook();
        ListAdapter adapter = list(book).getAdapter();
        // The list fills only after the server answers, so the test waits for exactly three rows
        // before reading them.
        awaitCount(adapter, 3);

        assertEquals(java.util.Arrays.asList(801, 802, 803), ids(adapter));
        assertEquals("李四", rowText(adapter, 1, R.id.name));
        assertEquals("13900000002", rowText(adapter, 1, R.id.phone));
        // The detail line is the region name and the street address joined by two spaces.
        assertEquals("交子公园  交子大道100号8楼", rowText(adapter, 1, R.id.detail));
    }

    @Test
    public void deletesAnAddressInManageMode() {
        AddressListActivity book = openBook();
        ListAdapter adapter = list(book).getAdapter();
        awaitCount(adapter, 3);

        // title_right switches the book into manage mode, and its label changes to show it.
        book.findViewById(R.id.title_right).performClick();
        assertEquals("完成", ((TextView) book.findViewById(R.id.title_right)).getText().toString());
        // Row 1 (802) is built from the adapter to reach its delete button. Button 0 of the dialog
        // that follows confirms.
        adapter.getView(1, null, list(book)).findViewById(R.id.delete).performClick();
        clickButton(awaitDialog(), 0);
        assertEquals("删除成功", awaitToast());
        // After the success toast the adapter has dropped 802, leaving 801 and 803 in their old
        // order.
        assertEquals(java.util.Arrays.asList(801, 803), ids(adapter));

        // the server forgot it too
        ListAdapter again = list(openBook()).getAdapter();
        // A new book loads its list from the server again, so two rows here show the delete
        // reached the server and not only the local list.
        awaitCount(again, 2);
        assertEquals(java.util.Arrays.asList(801, 803), ids(again));
    }

    @Test
    public void editsAnAddressAndItsArea() {
        AddressListActivity book = openBook();
        ListAdapter adapter = list(book).getAdapter();
        awaitCount(adapter, 3);
        // Manage mode is entered first, as in the delete test, before row 0's edit button is
        // tapped.
        book.findViewById(R.id.title_right).performClick();
        adapter.getView(0, null, list(book)).findViewById(R.id.edit).performClick();
        // started() returns the intent the book launched. The test builds the edit screen from
        // that intent itself.
        Intent intent = started(book);
        assertEquals(AddressEditActivity.class.getName(), intent.getComponent().getClassName());

        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        assertEquals("3栋2单元501", ((EditText) edit.findViewById(R.id.et_detail)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        // the areas of store 1001 (user/getStoreArea.json)
        edit.findViewById(R.id.et_store).performClick();
        // The store field opens a dialog of store 1001's areas. The area picked here shows up in
        // the row's detail text after the save.
        clickItem(awaitDialog(), "锦城广场");
        edit.findViewById(R.id.bt_save).performClick();
        // Saving is a server round trip, so the test waits for the form to finish before reading
        // its result code.
        awaitFinish(edit);
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        // The result is handed back to the book by hand. The book then reloads, so row 0 is polled
        // until it shows the new name.
        shadowOf(book).receiveResult(intent, Activity.RESULT_OK, null);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "王五".equals(rowText(list(book).getAdapter(), 0, R.id.name));
            }
        });
        // The detail shows the newly chosen area with the street address unchanged.
        assertEquals("锦城广场  3栋2单元501", rowText(list(book).getAdapter(), 0, R.id.detail));
    }

    @Test
    public void addsAnAddressAfterRefusingABadPhone() {
        AddressListActivity book = openBook();
        awaitCount(list(book).getAdapter(), 3);
        book.findViewById(R.id.v_add).performClick();
        Intent intent = started(book);
        assertEquals(AddAddress2Activity.class.getName(), intent.getComponent().getClassName());
        // as the order screens open it: for store 1001, whose areas come first
        intent.putExtra("needresult", true).putExtra("store", store1001());

        AddAddress2Activity form = Robolectric.buildActivity(AddAddress2Activity.class, intent).setup().get();
        final TextView area = (TextView) form.findViewById(R.id.et_store);
        // The area arrives asynchronously, so the test waits for it before filling the form.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "天府花苑小区".equals(area.getText().toString());
            }
        });
        // The phone field starts out holding the logged-in account's number.
        assertEquals(TestLogin.PHONE_1, ((EditText) form.findViewById(R.id.et_phone)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.et_detail)).setText("9栋1单元302");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
        // The form rejects the 7-digit number itself. It shows a toast and stays open, and no
        // server call is needed for that check.
        form.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入正确的手机号码", awaitToast());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.et_phone)).setText("13700000007");
        form.findViewById(R.id.bt_save).performClick();
        awaitFinish(form);
        ShadowActivity shadow = shadowOf(form);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        UserAddress added = (UserAddress) shadow.getResultIntent().getSerializableExtra("addr");
        assertEquals("赵六", added.consignee);
        // The server gives the new address an id above those in its data. Only this lower bound is
        // checked, not an exact id.
        assertTrue(added.addr_id > 804);

        // Passing the form's result intent lets the book append the new address as row 3, after
        // the three from the server.
        shadowOf(book).receiveResult(intent, Activity.RESULT_OK, shadow.getResultIntent());
        awaitCount(list(book).getAdapter(), 4);
        assertEquals(added.addr_id, ((UserAddress) list(book).getAdapter().getItem(3)).addr_id);
        assertEquals("天府花苑小区  9栋1单元302", rowText(list(book).getAdapter(), 3, R.id.detail));
    }

    @Test
    public void picksAnAddressTheStoreDelivers() {
        Community community = new Community();
        community.area_id = 501;
        DestSearchHelper.setDefaultCommunity(app(), community);
        // A default community (area 501), a store and a 3000 metre range put the list into picker
        // mode. In that mode each row gets a useable flag of 1 or 0.
        Intent intent = new Intent(app(), AddressListActivity.class).putExtra("needresult", true)
                .putExtra("store", store1001())
                .putExtra(AddressListActivity.SHIPPING_RANGE_EXTRA, 3000);
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListAdapter adapter = list(picker).getAdapter();
        awaitCount(adapter, 3);

        // store 1001 serves only the addresses bound to it; they come first
        assertEquals(801, ((UserAddress) adapter.getItem(0)).addr_id);
        assertEquals(1, ((UserAddress) adapter.getItem(0)).useable);
        assertEquals(0, ((UserAddress) adapter.getItem(1)).useable);
        // Tapping an unusable row only shows the out-of-range toast. Tapping a usable row finishes
        // the picker with the address under "data".
        tapRow(list(picker), 1);
        assertEquals("您选择的地址不在配送范围内", awaitToast());
        assertFalse(picker.isFinishing());

        tapRow(list(picker), 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(801, ((UserAddress) shadowOf(picker).getResultIntent().getSerializableExtra("data")).addr_id);
    }

    @Test
    public void picksAnAddressForAnOrderAfterAddingOne() {
        // The default store and community are set before the picker opens, so its filter works
        // with store 1001 in area 501.
        BQStoreHelper.setDefaultStore(app(), store1001());
        Community home = new Community();
        home.area_id = 501;
        DestSearchHelper.setDefaultCommunity(app(), home);
        Intent intent = new Intent(app(), OrderTallyAddressActivity.class).putExtra(OrderTallyAddressActivity.STORE_ID_KEY, "1001")
                .putExtra(OrderTallyAddressActivity.SELLER_ID_KEY, "1001").putExtra(OrderTallyAddressActivity.ADDR_ID_KEY, 802);
        OrderTallyAddressActivity tally = Robolectric.buildActivity(OrderTallyAddressActivity.class, intent).setup().get();
        ListAdapter adapter = list(tally).getAdapter();
        // store 1001 does not deliver to 803 in 济南
        awaitCount(adapter, 2);
        assertEquals(java.util.Arrays.asList(801, 802), ids(adapter));
        // ADDR_ID_KEY 802 marks the current address, so row 1 shows its check mark.
        assertEquals(android.view.View.VISIBLE, adapter.getView(1, null, list(tally)).findViewById(R.id.chk).getVisibility());

        tally.findViewById(R.id.v_add).performClick();
        Intent add = started(tally);
        // Unlike the book test, the launched intent is used unchanged, and the area field still
        // fills with the same community.
        AddAddress2Activity form = Robolectric.buildActivity(AddAddress2Activity.class, add).setup().get();
        final TextView area = (TextView) form.findViewById(R.id.et_store);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "天府花苑小区".equals(area.getText().toString());
            }
        });
        ((EditText) form.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.et_detail)).setText("9栋1单元302");
        // The phone field is left as prefilled, so the save goes through on the first try.
        form.findViewById(R.id.bt_save).performClick();
        awaitFinish(form);
        shadowOf(tally).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The new address is appended as the third row, and tapping it succeeds: the returned
        // store id 1001 shows it is bound to the picker's store.
        awaitCount(adapter, 3);

        tapRow(list(tally), 2);
        assertTrue(tally.isFinishing());
        UserAddress picked = (UserAddress) shadowOf(tally).getResultIntent().getSerializableExtra("data");
        assertEquals("赵六", picked.consignee);
        assertEquals(1001, picked.getStore_id());
    }

    @Test
    public void theServiceFillsTheAddressCacheAfterLogin() {
        // This call only queues a service intent. The test takes that intent from the shadow
        // application and drives create and startCommand on the service itself.
        BQService.requestAddressListAsync(app(), "20001");
        Intent intent = shadowOf(app()).getNextStartedService();
        ServiceController<BQService> service = Robolectric.buildService(BQService.class, intent).create().startCommand(0, 1);
        final ReceiverAddressHelper cache = new ReceiverAddressHelper(app());
        // The service fills the cache in the background, so the test polls until the three
        // addresses are stored.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.queryAll().size() == 3;
            }
        });
        // The cache keeps the server's order, so row 2 is address 803.
        assertEquals("泉城广场", cache.queryAll().get(2).region_name);
        service.destroy();
    }

    /** Store 1001 of stores.json as the app keeps it. */
    static BQStore store1001() {
        // Each pair of fields (store_name and title, s_lat and latitude, s_long and longitude)
        // gets one value, so whichever field of a pair a screen reads, it sees the same store.
        BQStore store = new BQStore();
        store.store_id = 1001;
        store.store_name = store.title = "天府大道店";
        store.store_type = 1;
        store.s_lat = store.latitude = 30.5741;
        store.s_long = store.longitude = 104.0655;
        store.shipping_range = 3000;
        store.city_name = "成都市";
        return store;
    }

    /** An address of the cache, as an older session left it. */
    static UserAddress cached(int id, String name) {
        // Only the fields a list row shows are filled. The address has no store, area or position.
        UserAddress address = new UserAddress();
        address.addr_id = id;
        address.consignee = name;
        address.phone_mob = "13800000001";
        address.region_name = "旧小区";
        address.address = "旧地址";
        return address;
    }

    static List<UserAddress> one(UserAddress address) {
        // Copied into an ArrayList so the caller gets a list it can change, rather than the
        // fixed-size singleton.
        return new ArrayList<UserAddress>(Collections.singletonList(address));
    }
}
