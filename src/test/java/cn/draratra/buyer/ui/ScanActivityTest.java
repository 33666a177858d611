/*
 * Runs ScanActivity on Robolectric's camera and decodes barcodes the test draws into preview
 * frames. A custom camera shadow records the camera the scanner opens in a static field that each
 * test resets. openScanner builds the activity and calls its surface callbacks by hand so that it
 * opens the camera and starts previewing; showCode then renders an EAN-13 code into an NV21 frame
 * and delivers it through the preview callback. The market-tab tests host MarketFragment in a bare
 * FragmentActivity and route the scanner's result intent back to it by hand. After each test the
 * scanner is taken down, which releases the camera.
 */
package cn.draratra.buyer.ui;

import static cn.draratra.buyer.TestLogin.awaitFinish;
import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitStarted;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import cn.draratra.buyer.R;
import cn.draratra.buyer.ui.market.MarketFragment;
import cn.draratra.buyer.ui.product.ProductActivity;
import cn.draratra.buyer.ui.product.ProductScreens;
import cn.draratra.buyer.stub.ShopServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

/**
 * The barcode scanner on Robolectric's camera: the test shows the camera a preview frame with an
 * EAN-13 code drawn on it, as the lens would. 6900005000033 is 赣南脐橙 (spec 13003), sold in
 * store 1001 (stubs/server/data/products.json); 6901234567892 is no goods of the data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanActivityTest.ShadowOpenedCamera.class)
public class ScanActivityTest {

    /** Robolectric's camera, remembering the one the scanner opened. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        /**
         * Static because the test cannot reach the shadow instance; cleared before each test so a
         * camera from an earlier test never satisfies the check in openScanner.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            // Delegates to Robolectric's own open, so the camera still behaves as its shadow does;
            // this only records it.
            opened = ShadowCamera.open();
            return opened;
        }
    }

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void session() {
        freshSession(1001, "天府大道店");
        ShadowOpenedCamera.opened = null;
        // the beep (raw/beep) as the media player knows it: 200 ms of sound
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 200 ms with no preparation delay, given for every data source the
                // player is handed.
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    /**
     * Stays null in tests that never open the scanner, which closeScanner checks before tearing
     * down.
     */
    private ActivityController<ScanActivity> scanner;

    /** The scanner goes away as the system takes it down, which releases the camera. */
    @After
    public void closeScanner() {
        if (scanner != null) {
            // Pause, stop and destroy in lifecycle order, as the system would.
            scanner.pause().stop().destroy();
        }
    }

    /** Opens the scanner with the intent and lets its preview surface come up. */
    private ScanActivity openScanner(Intent intent) {
        this.scanner = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        ScanActivity scanner = this.scanner.get();
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric creates no surface on its own, so each callback the scanner registered is
        // told the surface exists; without this no camera would open.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertNotNull("the scanner opened no camera", ShadowOpenedCamera.opened);
        assertTrue(shadowOf(ShadowOpenedCamera.opened).isPreviewing());
        return scanner;
    }

    /** Shows the camera a frame with the code drawn on it (NV21: the luminance plane, then colour). */
    private static void showCode(String code) throws Exception {
        Camera.Size size = ShadowOpenedCamera.opened.getParameters().getPreviewSize();
        // NV21 takes width × height luminance bytes plus half as many for colour; a 640 × 480
        // preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte 0xFF makes the luminance plane white, so only the bars drawn below are dark.
        java.util.Arrays.fill(frame, (byte) 0xFF);
        // At most 400 pixels wide and at least 20 pixels short of each edge, and a third of the
        // frame's height.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, Math.min(400, size.width - 40), size.height / 3);
        // Centres the code: left and top are half the space the matrix leaves in each direction.
        int left = (size.width - bars.getWidth()) / 2;
        int top = (size.height - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++) {
            for (int x = 0; x < bars.getWidth(); x++) {
                if (bars.get(x, y)) {
                    // Only luminance bytes, indexed row by row as (top + y) × width + left + x;
                    // the colour plane stays as filled.
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(ShadowOpenedCamera.opened).invokePreviewCallback(frame);
    }

    @Test
    public void aScanFromTheMarketTabOpensTheProduct() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketFragment market = new MarketFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        host.findViewById(R.id.bt_scan).performClick();
        Intent toScanner = started(host, ScanActivity.class);
        // 101 is the request type that makes the scanner hand back its value;
        // onlyAScanAskedForReturnsItsValue shows the scanner staying open without it.
        assertEquals(101, toScanner.getIntExtra("requesttype", 0));

        ScanActivity scanner = openScanner(toScanner);
        showCode("6900005000033");
        // A requested scan finishes with RESULT_OK and the decoded code in the value extra.
        awaitFinish(scanner);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals("6900005000033", result.getStringExtra("value"));

        // Delivers the scanner's result to the host with the intent that started it, as the system
        // would on return.
        shadowOf(host).receiveResult(toScanner, Activity.RESULT_OK, result);
        Intent product = awaitStarted(ProductActivity.class);
        assertEquals("13003", product.getStringExtra("spec_id"));
    }

    // ---- the branches the scan rests on

    @Test
    public void aCodeTheStoreDoesNotSellFindsNothing() throws Exception {
        // Skips the camera and delivers a result directly, since only the lookup of an unsold code
        // is under test.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MarketFragment market = new MarketFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        host.findViewById(R.id.bt_scan).performClick();
        Intent toScanner = started(host, ScanActivity.class);
        shadowOf(host).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("value", "6901234567892"));
        awaitToast("无此商品");
        // Nothing is started after the refusal toast.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void onlyAScanAskedForReturnsItsValue() throws Exception {
        // started without the request type, the scanner stays open after a decode
        ScanActivity browsing = openScanner(new Intent(app(), ScanActivity.class));
        showCode("6900005000033");
        // a decode beeps and buzzes
        final Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // The decode shows by its vibration of 200 ms, which the shadowed vibrator records.
        ProductScreens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(vibrator).getMilliseconds() == 200;
            }
        });
        assertFalse(browsing.isFinishing());
        assertNull(shadowOf(browsing).getResultIntent());
        // The left button closes the scanner; no result was set, so the code is the default
        // RESULT_CANCELED.
        browsing.findViewById(R.id.imv_left).performClick();
        assertTrue(browsing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(browsing).getResultCode());
    }
}
