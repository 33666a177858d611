package cn.draratra.buyer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.draratra.buyer.stub.ShopServer;
import cn.draratra.buyer.ui.cart.CartScreens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README: starts the shop server stand-in and runs the app as Android
 * would, from the manifest's MAIN/LAUNCHER activity (Robolectric creates the Application first),
 * following every screen the app opens (results go back to the screen that asked for them) until
 * one waits for the user: nothing opens, no request is running and the main looper has had nothing
 * to do for a second. It prints the texts on that screen and writes its picture to
 * target/start.png. The system property start.activity names another activity to open instead.
 * Not a test: surefire's default includes leave it out; it runs only when named (-Dtest=StartRunner).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = BQApplication.class)
public class StartRunner {

    private static final long TICK_MS = 20;
    private static final long QUIET_MS = 1000;
    private static final long LIMIT_MS = 60000;

    /** A screen on the stack and the request code it was started with (-1: no result wanted). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Screen> stack = new ArrayList<Screen>();
    private int toastsSeen;

    @BeforeClass
    public static void startServer() throws Exception {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        TestApplication.countRequests(app);
        String name = System.getProperty("start.activity", "").trim();
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        assertNotNull("the manifest names no MAIN/LAUNCHER activity", intent);
        open(intent, -1);
        Activity activity = follow();
        if (activity != null) {
            show(activity);
        }
    }

    /** Follows the app until a screen waits for the user; returns that screen, or null when the app closed. */
    private Activity follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        while (true) {
            Thread.sleep(TICK_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
            boolean moved = printToasts();
            // Robolectric hands the started screens back newest first; they open in the order started.
            List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
            while (shadowOf(app).getNextStartedActivity() != null) {
                started.add(0, shadowOf(app).getNextStartedActivityForResult());
            }
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null) {
                    System.out.println("Not an app screen, left to the system: " + next.intent);
                } else {
                    open(next.intent, next.requestCode);
                }
                moved = true;
            }
            moved |= closeFinished();
            if (stack.isEmpty() && shadowOf(app).peekNextStartedActivity() == null) {
                System.out.println("The app closed.");
                return null;
            }
            long now = System.currentTimeMillis();
            if (moved || !CartScreens.requestsEnded()) {
                quietSince = now;
            } else if (now - quietSince >= QUIET_MS) {
                break;
            }
            if (now - begin > LIMIT_MS) {
                System.out.println("Still busy after " + LIMIT_MS / 1000 + " s; showing the screen as it is.");
                break;
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Prints the texts on the screen and writes its picture. */
    private void show(Activity activity) throws Exception {
        System.out.println();
        System.out.println("Waiting for the user: " + activity.getClass().getName());
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        for (String text : texts) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + screenshot(activity).getPath());
    }

    /** Opens a screen on top, as Android does: the one below pauses, the new one starts, the one below stops. */
    private void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opens: " + cls.getName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).controller;
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        stack.add(new Screen(controller, requestCode));
        // A screen that finishes in onCreate (a launcher that routes on) is never shown.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    /**
     * Closes the finished screens. When the top one closes, the one below gets its result (if it
     * asked for one) and comes back.
     */
    private boolean closeFinished() {
        boolean closed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            closed = true;
            System.out.println("Closes: " + activity.getClass().getName());
            screen.controller.pause().stop().destroy();
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1).controller;
                if (back.get().isFinishing()) {
                    continue;
                }
                System.out.println("Back to: " + back.get().getClass().getName());
                // restart() starts it again too; Android hands the result over just before onResume.
                back.restart();
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(activity);
                    shadowOf(back.get()).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                if (!back.get().isFinishing()) {
                    back.resume().visible().windowFocusChanged(true);
                }
                // What it opens or closes now is seen on the next look.
                return true;
            }
        }
        return closed;
    }

    /** Prints the toast shown since the last look. */
    private boolean printToasts() {
        if (ShadowToast.shownToastCount() == toastsSeen) {
            return false;
        }
        toastsSeen = ShadowToast.shownToastCount();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        return true;
    }

    /** The texts (or the hints of empty fields) of the views that can be seen, in layout order. */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text.length() == 0 && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("basedir", "."), "target/start.png");
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }
}
