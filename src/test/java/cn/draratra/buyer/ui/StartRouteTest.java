/*
 * Follows the app's start path under Robolectric against ShopServer. It begins at the manifest's
 * launcher entry and goes through GuideActivity, SelectStoreActivity and CommunityActivity to
 * MainActivity. Each test first prepares state with MainScreens.freshInstall or freshSession and
 * then launches the launcher intent. Robolectric starts no activity by itself, so each started
 * intent is checked with opened and built with open, and results are handed back with
 * receiveResult. The guide tests also check that only the last pager page shows the start button
 * and that tapping that page leads on just as the button does.
 */
package cn.draratra.buyer.ui;

import static cn.draratra.buyer.ui.MainScreens.app;
import static cn.draratra.buyer.ui.MainScreens.await;
import static cn.draratra.buyer.ui.MainScreens.awaitGoods;
import static cn.draratra.buyer.ui.MainScreens.freshInstall;
import static cn.draratra.buyer.ui.MainScreens.freshSession;
import static cn.draratra.buyer.ui.MainScreens.tab;
import static cn.draratra.buyer.ui.MainScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.core.db.helper.BQStoreHelper;
import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.address.CommunityActivity;
import cn.draratra.buyer.ui.home.HomeFragment;

/**
 * How the app starts from its launcher: the guide on a version's first run, the store choice while
 * no store is saved, then the main screen (stubs/location.properties puts the device by store 1001
 * 天府大道店).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    /** The launcher, started as the system starts it. */
    private static Activity launch() {
        // Resolves the intent the package manager gives for MAIN/LAUNCHER, so the test fails if
        // the manifest names any other launcher activity.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity", intent);
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        // Building the activity with the launcher intent makes getIntent() return what the system
        // would pass.
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /** The screen the activity opened next, which must be of the class given. */
    private static Intent opened(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen is checked once, and a second call returns the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened, " + screen.getSimpleName() + " expected", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so its
     * views and first requests exist on return.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView homeGoods(MainActivity main) {
        return (ListView) tab(main, HomeFragment.class).getView().findViewById(R.id.listview);
    }

    @Test
    public void aFirstRunShowsTheGuideChoosesAStoreAndEndsOnTheMainScreen() {
        // A fresh install, on which the launcher must stay on the guide instead of finishing.
        freshInstall();
        Activity guide = launch();
        assertFalse(guide.isFinishing());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.pager);
        // There are four pages, and index 3 is the last one, where the start button is shown.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        guide.findViewById(R.id.btn_start).performClick();
        assertTrue(guide.isFinishing());
        // Leaving the guide with its button sets the guide's started flag.
        assertTrue(GuideActivity.isStarted(guide));

        final Activity choice = open(SelectStoreActivity.class, opened(guide, SelectStoreActivity.class));
        // The store choice loads communities asynchronously, so the test waits until it has
        // started the picker.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(choice).peekNextStartedActivity() != null;
            }
        });
        Intent pick = opened(choice, CommunityActivity.class);
        Activity picker = open(CommunityActivity.class, pick);
        // Row 1 is the community whose store is 1001, which the checks below expect as the saved
        // store.
        tapRow((ListView) picker.findViewById(R.id.listview_addr), 1);
        // Hands the picker's result to the store choice, which saves the store and then opens the
        // main screen.
        shadowOf(choice).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        MainActivity main = open(MainActivity.class, opened(choice, MainActivity.class));
        // The test expects 17 goods on the home list for store 1001 once they have loaded.
        assertEquals(17, awaitGoods(homeGoods(main), 17).size());
        assertEquals("天府花苑小区", ((TextView) tab(main, HomeFragment.class).getView().findViewById(R.id.tv_addr)).getText().toString());
        assertEquals("天府大道店", BQStoreHelper.getDefaultStore(app()).store_name);
    }

    @Test
    public void aLaterRunOpensTheMainScreenOfTheSavedStore() {
        // A session with store 1001 saved: the guide finishes at once and opens the main screen
        // directly.
        freshSession(1001);
        Activity guide = launch();
        assertTrue(guide.isFinishing());

        MainActivity main = open(MainActivity.class, opened(guide, MainActivity.class));
        assertEquals("红富士苹果", awaitGoods(homeGoods(main), 17).get(0).goods_name);
    }

    @Test
    public void aSeenGuideWithoutAStoreGoesToTheStoreChoice() {
        // With store id 0 the guide still finishes at once but routes to the store choice, so 0
        // counts as no store saved.
        freshSession(0);
        Activity guide = launch();
        assertTrue(guide.isFinishing());
        opened(guide, SelectStoreActivity.class);
    }

    @Test
    public void theGuidesLastPageLeadsOnAsItsButtonDoes() {
        freshInstall();
        Activity guide = launch();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.pager);
        View start = guide.findViewById(R.id.btn_start);
        // On pages 0 to 2 the start button stays hidden and the page views carry no click
        // listener.
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page);
            assertEquals(View.GONE, start.getVisibility());
            assertFalse(tappable(pages, page));
        }
        pages.setCurrentItem(3);
        // Runs the work posted to the main looper by the page change before the button's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, start.getVisibility());

        // Tapping the last page itself must do what the button does: finish the guide, set the
        // started flag and open the store choice.
        pageView(pages, 3).performClick();
        assertTrue(guide.isFinishing());
        assertTrue(GuideActivity.isStarted(guide));
        opened(guide, SelectStoreActivity.class);
    }

    /** The page the pager shows at the position. */
    private static View pageView(ViewPager pages, int position) {
        // Idling first lets the pager lay out its children, so that their left edges are set.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup group = pages;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Decor children such as a strip of tabs belong to the pager but are not pages, so
            // they are skipped.
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            // Pages sit side by side, each as wide as the pager, so page n starts at n times the
            // width. With a width of 480, for example, page 3's left edge is 1440.
            if (child.getLeft() == position * pages.getWidth()) {
                return child;
            }
        }
        // Reached when no non-decor child starts at that position, which is also the case for a
        // page the pager does not currently hold as a child.
        throw new AssertionError("page " + position + " is not shown");
    }

    private static boolean tappable(ViewPager pages, int position) {
        // A page counts as tappable only when a click listener is set on its root view.
        return pageView(pages, position).hasOnClickListeners();
    }
}
