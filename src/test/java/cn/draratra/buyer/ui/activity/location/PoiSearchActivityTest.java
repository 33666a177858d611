/*
 * Drives PoiSearchActivity under Robolectric and records what it posts on the RxBus. Each test
 * registers a Picks subscriber before it runs and unregisters it afterwards. pick() types a query,
 * waits for results and clicks the row whose text matches. The first test checks the posted
 * LocationEvent, the result code and that the screen finishes, then reopens the screen to find the
 * pick in the history list and clears it. The second saves a store with a 3000 metre range and
 * checks which of two picks are flagged out of area.
 */
package cn.draratra.buyer.ui.activity.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.common.rxbus.EventThread;
import cn.draratra.buyer.common.rxbus.RxBus;
import cn.draratra.buyer.common.rxbus.Subscribe;
import cn.draratra.buyer.data.cache.StoreCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The place search of a city (stubs/places.json): a pick is posted as a LocationEvent, kept in the
 * history and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchActivityTest {

    /** What the screen posts on the bus. */
    public static class Picks {
        /**
         * Filled by onPicked in posting order, so index 0 is a test's first pick; JUnit builds a
         * new test instance per test, so each test starts with an empty list.
         */
        final List<LocationEvent> events = new ArrayList<LocationEvent>();

        /**
         * The assertions read events right after the click with no wait, so they depend on this
         * delivery having happened by then.
         */
        @Subscribe(thread = EventThread.MAIN_THREAD)
        public void onPicked(LocationEvent event) {
            events.add(event);
        }
    }

    private final Picks picks = new Picks();

    @Before
    public void listen() {
        // Registered before any screen is built, so a pick made during the test always has a
        // listener.
        RxBus.getInstance().register(picks);
    }

    @After
    public void stop() {
        // Paired with register in listen(), so one test's subscriber is not left on the shared
        // singleton bus when the next test runs.
        RxBus.getInstance().unRegister(picks);
    }

    /**
     * Entry 1002 and request code 1001 are the values the first test expects back on the event.
     * checkArea is set true only by the test that saves a store range and checks isOutOfArea.
     */
    private static Intent search(boolean checkArea) {
        return new Intent().putExtra(PoiSearchActivity.EXTRA_CITY_NAME, "成都市")
                .putExtra(PoiSearchActivity.EXTRA_ENTRY, 1002).putExtra(PoiSearchActivity.EXTRA_REQUEST_CODE, 1001)
                .putExtra(PoiSearchActivity.EXTRA_CHECK_AREA, checkArea);
    }

    /** Types the text and picks the result named so. */
    private static void pick(PoiSearchActivity activity, String text, String name) {
        ((EditText) activity.findViewById(R.id.et_poi_search)).setText(text);
        final ListView results = (ListView) activity.findViewById(R.id.lv_poi_result);
        // Results fill in asynchronously, so the loop below only runs once the list has at least
        // one row.
        TestLogin.waitUntil(() -> results.getCount() > 0);
        for (int i = 0; i < results.getCount(); i++) {
            // Each row is built from the adapter rather than read from the ListView's children,
            // which need not be laid out. The name is read from the standard text1 view.
            View row = results.getAdapter().getView(i, null, results);
            if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                // Passing i as both position and id calls the screen's item listener the way a tap
                // on that row would.
                results.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row's text equals name, so a mistyped expected name fails here
        // instead of later when no event is found.
        throw new AssertionError("no result " + name);
    }

    @Test
    public void aPickIsPostedRememberedAndClosesTheSearch() {
        ActivityController<PoiSearchActivity> first = Robolectric.buildActivity(PoiSearchActivity.class, search(false)).setup();
        pick(first.get(), "公园", "交子公园");

        // Exactly one event shows that a single click posts once.
        assertEquals(1, picks.events.size());
        LocationEvent event = picks.events.get(0);
        assertEquals(1002, event.entry);
        assertEquals(1001, event.requestCode);
        assertEquals("交子公园", event.poiInfo.name);
        assertEquals(PoiSearchActivity.RESULT_PICKED, shadowOf(first.get()).getResultCode());
        assertTrue(first.get().isFinishing());
        // The first screen is destroyed before the second opens, so the history the second shows
        // must come from storage and not from the first instance.
        first.pause().stop().destroy();

        PoiSearchActivity again = Robolectric.buildActivity(PoiSearchActivity.class, search(false)).setup().get();
        // The second screen has no text typed, so it shows the history panel, and its result list
        // holds the one earlier pick.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_poi_history).getVisibility());
        ListView history = (ListView) again.findViewById(R.id.lv_poi_result);
        assertEquals(1, history.getCount());
        // Clearing both hides the panel and empties the list.
        again.findViewById(R.id.tv_poi_history_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_poi_history).getVisibility());
        assertEquals(0, history.getCount());
    }

    @Test
    public void aPlaceBeyondTheStoresRangeIsMarkedOutOfArea() {
        BQStore store = new BQStore();
        store.store_id = 1001;
        store.latitude = 30.5741;
        store.longitude = 104.0655;
        store.shipping_range = 3000;
        // The store is saved before either screen opens, so both picks are checked against its
        // position and 3000 metre range.
        StoreCache.saveStore(RuntimeEnvironment.getApplication(), store);

        // A pick closes the screen, so each pick needs a fresh screen. events 0 and 1 follow this
        // order.
        pick(Robolectric.buildActivity(PoiSearchActivity.class, search(true)).setup().get(), "天府广场", "天府广场");
        pick(Robolectric.buildActivity(PoiSearchActivity.class, search(true)).setup().get(), "锦城广场", "锦城广场");

        // The first place lies beyond the range and the second lies within it.
        assertTrue(picks.events.get(0).isOutOfArea());
        assertFalse(picks.events.get(1).isOutOfArea());
    }
}
