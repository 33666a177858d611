/*
 * Drives the first-run store choice under Robolectric against ShopServer, with a freshly reset
 * database before each test. Each test builds SelectStoreActivity and then waits, because the
 * activity answers only after a background request. The answer is either a CommunityActivity
 * launch that carries the nearby communities, a finish after a store is saved, or a toast when no
 * store delivers there. The device position comes from the stubs.lat/stubs.lng system properties,
 * and the @After hook clears them so the next test falls back to the default position.
 */
package cn.draratra.buyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.core.db.helper.DestSearchHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.ui.address.Screens;
import cn.draratra.buyer.util.Settings;

/**
 * The first-run store choice (SelectStoreActivity): the device position (stubs/location.properties
 * or stubs.lat/stubs.lng), its communities or else the store that delivers there, then the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectStoreActivityTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, so every test in it talks to the same server instance
        // and sees what earlier tests changed there.
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void freshDatabase() {
        // Resets the app's database before each test. The last test's check that no default store
        // exists relies on this, since a store saved by an earlier test would otherwise still be
        // there.
        Screens.freshDatabase();
    }

    @After
    public void devicePositionBack() {
        // System properties are global to the JVM, so a position left set here would move the
        // device for every later test. Clearing both restores the default position.
        System.clearProperty("stubs.lat");
        System.clearProperty("stubs.lng");
    }

    /**
     * Polls with TestLogin.waitUntil until the activity has started another one, then consumes
     * that intent. The peek inside the loop leaves the intent queued, so the final get returns
     * that same intent and removes it.
     */
    private static Intent awaitStarted(final Activity activity) {
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void choosesACommunityNearTheDeviceAndItsStore() {
        // setup() creates and resumes the activity, which then asks for the position's communities
        // asynchronously; the wait below covers that request.
        SelectStoreActivity first = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        Intent intent = awaitStarted(first);
        assertEquals(CommunityActivity.class.getName(), intent.getComponent().getClassName());
        // The default position yields five communities, handed to the picker as a serializable
        // list under the "communitys" key.
        assertEquals(5, ((List<Community>) intent.getSerializableExtra("communitys")).size());
        // The search area and the default destination are already saved before any community is
        // picked.
        assertEquals("成都市", Settings.getInstance().getString("default_searcharea"));
        assertEquals("天府大道北段", DestSearchHelper.getDefaultDest(first).name);

        // The picker is built from the intent the store choice sent, so it receives the same five
        // communities.
        Activity picker = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview_addr);
        // Position 1 is the second row. performItemClick returns true only when an item-click
        // listener was set and ran.
        assertTrue(list.performItemClick(null, 1, 0));
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between activities on its own. This hands the picker's
        // result code and data to the store choice, whose result handling saves the store and
        // opens the main screen.
        shadowOf(first).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(1001, BQStoreHelper.getDefaultStore(first).store_id);
        assertEquals("天府花苑小区", DestSearchHelper.getDefaultCommunity(first).area_name);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void takesTheStoreThatDeliversWhereNoCommunityIs() {
        // north of 交子公园: no delivery area, but store 1002 (1.5 km) and 1001 (2.5 km) deliver
        System.setProperty("stubs.lat", "30.595");
        System.setProperty("stubs.lng", "104.075");
        // With no community at this position, the activity saves a delivering store and finishes
        // without opening the picker, so finishing is the only signal to wait for.
        final SelectStoreActivity first = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        BQStore store = BQStoreHelper.getDefaultStore(first);
        assertNotNull(store);
        // Of the two stores that deliver here, the test expects the nearer one.
        assertEquals(1002, store.store_id);
        // The saved default community carries the device's own latitude, to within 1e-9.
        assertEquals(30.595, DestSearchHelper.getDefaultCommunity(first).s_lat, 1e-9);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saysSoWhereNoStoreDelivers() {
        // A position where the server has no store that delivers.
        System.setProperty("stubs.lat", "39.9087");
        System.setProperty("stubs.lng", "116.3975");
        SelectStoreActivity first = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        // The toast is the only outcome to wait for, because nothing is started or saved.
        TestLogin.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("该地区暂未开通店铺服务", ShadowToast.getTextOfLatestToast());
        // A failed choice leaves the activity open and no store saved.
        assertFalse(first.isFinishing());
        assertEquals(null, BQStoreHelper.getDefaultStore(RuntimeEnvironment.getApplication()));
    }
}
