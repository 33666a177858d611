package cn.draratra.buyer.ui.product;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.await;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitSharedAndReward;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitStarted;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.host;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.sharePicked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.stub.ShopServer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Sharing a page as an image: the shop server stand-in names the page's share image (a QR code of
 * the page it serves), the screen downloads it and shares it through the share stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    /**
     * The QR code in the shared image must decode to exactly this address.
     */
    private static final String PAGE = "http://m.shop.example/#/goods/detail/13003";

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
        TestLogin.installWeChat();
    }

    @After
    public void logout() {
        TestLogin.logout();
    }

    @Test
    public void sharesThePagesImageAndAsksForTheReward() throws Exception {
        TestLogin.login(TestLogin.PHONE_1);
        Activity host = host();
        ShareImageActivity.launch(host, PAGE);
        // The launch intent is looked for among the application's started screens, and any screen
        // opened before it is passed over.
        Intent intent = awaitStarted(ShareImageActivity.class);
        final ShareImageActivity screen = open(ShareImageActivity.class, intent);

        // once the image is down, the platforms are offered
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // Index 0 picks the first platform offered, and the ACTION_SEND intent that follows
        // carries the image as its stream.
        sharePicked(0);
        // the image goes to WeChat at once; the reward screen opens on the server's answer, which
        // may come first
        Intent[] sharedAndReward = awaitSharedAndReward();
        // The stream URI's path is the downloaded file, which must sit directly in the app's files
        // directory.
        File image = new File(((Uri) sharedAndReward[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(app().getFilesDir(), image.getParentFile());
        BufferedImage png = ImageIO.read(image);
        // With offset 0 and scan width equal to the image width, the rows are packed into one ARGB
        // array, the layout RGBLuminanceSource reads.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        assertEquals(PAGE, text);

        // The screen finishes once it has handed the share on.
        assertTrue(screen.isFinishing());
        assertEquals(intent.getStringExtra("imageurl"), sharedAndReward[1].getStringExtra(GetCouponActivity.EXTRA_TYPE_VALUE));
    }

    @Test
    public void withoutAnImageTheScreenCloses() {
        // The intent carries no extras, so the screen has no image to fetch and finishes during
        // setup.
        ShareImageActivity screen = open(ShareImageActivity.class, new Intent(app(), ShareImageActivity.class));
        assertTrue(screen.isFinishing());
    }
}
