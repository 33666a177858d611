/*
 * Checks AddressListActivity.isAddressUsable and isWithinRange directly with stores and addresses
 * built in the test. Then, against ShopServer, it checks the default address, the cache the
 * server's list replaces, a refused session and a phone number the server refuses on edit. Each
 * test starts with a wiped database and a restarted server. Only the tests that need a session log
 * in, and the refused-session test plants an account holding an expired token itself.
 */
package cn.draratra.buyer.ui.address;

import static cn.draratra.buyer.ui.address.AddressBookTest.cached;
import static cn.draratra.buyer.ui.address.AddressBookTest.one;
import static cn.draratra.buyer.ui.address.Screens.app;
import static cn.draratra.buyer.ui.address.Screens.awaitCount;
import static cn.draratra.buyer.ui.address.Screens.awaitDialog;
import static cn.draratra.buyer.TestLogin.awaitToast;
import static cn.draratra.buyer.ui.address.Screens.clickButton;
import static cn.draratra.buyer.ui.address.Screens.clearToasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.baidu.mapapi.utils.DistanceUtil;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.UserAccount;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.db.helper.ReceiverAddressHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.account.LoginActivity;

/**
 * The rules the address book rests on: which addresses a store can deliver to, the default
 * address that cannot be deleted, the cache the server's list replaces, and the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {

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
        Screens.freshDatabase();
        ShopServer.stop();
        ShopServer.start();
        // No login here: each screen test logs in, or plants an account, on its own.
        clearToasts();
    }

    /**
     * An address carrying only a store binding and a position. A storeId of 0 leaves it bound to
     * no store, as the unbound case below uses it.
     */
    private static UserAddress at(int storeId, double lat, double lng) {
        UserAddress address = new UserAddress();
        address.store_id = storeId;
        address.lat = lat;
        address.lng = lng;
        return address;
    }

    /**
     * The type decides which usable rule applies, as the cases in the first test show.
     */
    private static BQStore store(int id, int type, double lat, double lng) {
        BQStore store = new BQStore();
        store.store_id = id;
        store.store_type = type;
        store.latitude = lat;
        store.longitude = lng;
        return store;
    }

    private static Community area(int id) {
        Community community = new Community();
        community.area_id = id;
        return community;
    }

    @Test
    public void anAddressIsUsableByItsStoreOrByDistance() {
        // Both stores are in the same city. bound lies in another city far from both, and near and
        // unbound share one point close to them. The arguments are range, address, area, current
        // store and chosen store.
        BQStore current = store(1001, 1, 30.5741, 104.0655);
        BQStore other = store(1002, 1, 30.5818, 104.0745);
        UserAddress bound = at(1001, 36.6664, 117.027);
        UserAddress near = at(1002, 30.5812, 104.0733);
        UserAddress unbound = at(0, 30.5812, 104.0733);

        // bound to the current area's store: usable wherever it lies
        assertTrue(AddressListActivity.isAddressUsable(3000, bound, area(501), current, other));
        // type 1 in an area: only the addresses bound to the chosen store
        assertTrue(AddressListActivity.isAddressUsable(3000, near, area(501), current, other));
        assertFalse(AddressListActivity.isAddressUsable(3000, unbound, area(501), current, other));
        // type 1 or 2 without an area: the distance from the current store decides
        assertTrue(AddressListActivity.isAddressUsable(3000, unbound, area(0), current, other));
        // The same unbound point passes at 3000 metres but fails at 1000, so its distance from the
        // current store lies between those two bounds.
        assertFalse(AddressListActivity.isAddressUsable(1000, unbound, area(0), current, store(1002, 2, 0, 0)));
        // type 2 in an area: only the current store's addresses
        assertFalse(AddressListActivity.isAddressUsable(3000, near, area(504), current, store(1002, 2, 0, 0)));
        // type 3: the distance from the chosen store, even for an address bound to the current one
        BQStore far = store(3001, 3, 36.658, 117.028);
        assertTrue(AddressListActivity.isAddressUsable(3000, bound, area(501), current, far));
        // A null area with a type 3 store still checks distance. near is far from the chosen store
        // in another city, so it fails.
        assertFalse(AddressListActivity.isAddressUsable(3000, near, null, current, far));
    }

    @Test
    public void theRangeCountsWholeMetresAndHoldsItsBound() {
        BQStore store = store(1001, 1, 30.5741, 104.0655);
        UserAddress address = at(0, 30.5812, 104.0733);
        // The expected distance comes from the Baidu DistanceUtil on both getLocation() values.
        double distance = DistanceUtil.getDistance(store.getLocation(), address.getLocation());

        // The range is the distance cast to int, so fractions are dropped. For a distance of
        // 1234.6, a range of 1234 passes and 1233 fails, which shows whole metres are compared and
        // the bound is inclusive.
        assertTrue(AddressListActivity.isWithinRange(store, (int) distance, address));
        assertFalse(AddressListActivity.isWithinRange(store, (int) distance - 1, address));
        // A range of 0 still accepts an address at the store's own position.
        assertTrue(AddressListActivity.isWithinRange(store, 0, at(0, store.latitude, store.longitude)));
    }

    @Test
    public void theDefaultAddressIsKeptAndCannotBeDeleted() {
        TestLogin.login(TestLogin.PHONE_1);
        clearToasts();
        Intent intent = new Intent(app(), AddressListActivity.class).putExtra("needresult", false);
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListView list = (ListView) book.findViewById(R.id.listview);
        ListAdapter adapter = list.getAdapter();
        awaitCount(adapter, 3);

        // a long press offers to make it the default
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        clickButton(awaitDialog(), 0);
        // The default is kept locally and read through ReceiverAddressHelper.
        assertEquals(801, ReceiverAddressHelper.getDefaultAddress(app()).addr_id);

        book.findViewById(R.id.title_right).performClick();
        adapter.getView(0, null, list).findViewById(R.id.delete).performClick();
        clickButton(awaitDialog(), 0);
        // Deleting the default is refused with a toast, and the list keeps three rows.
        assertEquals("当前地址不可删除", awaitToast());
        assertEquals(3, adapter.getCount());
        assertEquals(801, ReceiverAddressHelper.getDefaultAddress(app()).addr_id);

        // the server still has it
        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        ListAdapter reloaded = ((ListView) again.findViewById(R.id.listview)).getAdapter();
        awaitCount(reloaded, 3);
        assertEquals(801, ((UserAddress) reloaded.getItem(0)).addr_id);
    }

    @Test
    public void theServersListReplacesTheCache() {
        TestLogin.login(TestLogin.PHONE_1);
        clearToasts();
        final ReceiverAddressHelper cache = new ReceiverAddressHelper(app());
        // One old address, 799, is planted in the cache before the book opens.
        cache.replaceAll(one(cached(799, "旧联系人")));
        Intent intent = new Intent(app(), AddressListActivity.class).putExtra("needresult", false);
        AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        awaitCount(((ListView) book.findViewById(R.id.listview)).getAdapter(), 3);

        // The cache is polled on its own, apart from the adapter count, because the list may show
        // three rows before the cache has been rewritten.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cache.queryAll().size() == 3;
            }
        });
        List<Integer> ids = new ArrayList<Integer>();
        for (UserAddress address : cache.queryAll()) {
            ids.add(address.addr_id);
        }
        // The exact list shows 799 is gone and the server's three addresses replaced it in order.
        assertEquals(Arrays.asList(801, 802, 803), ids);
    }

    @Test
    public void aRefusedSessionKeepsTheCacheAndOpensLogin() {
        // The account is set by hand with the token "expired" and the login flag, instead of
        // through TestLogin, so the server refuses the session.
        UserAccount stale = new UserAccount();
        stale.user_id = "20001";
        stale.user_name = TestLogin.PHONE_1;
        stale.access_token = "expired";
        BQApplication.setUserAccount(stale);
        BQApplication.setLogin(app(), true);
        ReceiverAddressHelper cache = new ReceiverAddressHelper(app());
        cache.replaceAll(one(cached(799, "旧联系人")));

        Intent intent = new Intent(app(), AddressListActivity.class).putExtra("needresult", false);
        final AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        // Before the server answers, the list shows the one cached address.
        assertEquals(1, ((ListView) book.findViewById(R.id.listview)).getAdapter().getCount());
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return book.isFinishing();
            }
        });
        // The refusal finishes the book and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
        // The cached 799 is still the only row, so a refused list does not clear the cache.
        assertEquals(799, cache.queryAll().get(0).addr_id);
        assertEquals(1, cache.queryAll().size());
    }

    @Test
    public void theServerRefusesABadPhoneNumberOnEdit() {
        TestLogin.login(TestLogin.PHONE_1);
        clearToasts();
        UserAddress address = cached(801, "测试用户");
        address.address = "3栋2单元501";
        address.region_name = "天府花苑小区";
        address.store_id = 1001;
        address.area_id = 501;
        address.lat = 30.5701;
        address.lng = 104.0702;
        Intent intent = new Intent(app(), AddressEditActivity.class).putExtra("address", address);
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        // the form only asks for a number; the server wants a mobile number
        ((EditText) edit.findViewById(R.id.et_phone)).setText("23800000000");
        edit.findViewById(R.id.bt_save).performClick();
        assertEquals("请输入正确的手机号码", awaitToast());
        // Idling the main looper for 300 ms lets any delayed finish run before the checks that the
        // screen stays open and sets no result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());
    }
}
