/*
 * Starts the shop server once for the class, then checks two screens. The first test opens the
 * agreement screen and checks its title and the address its WebView was asked to load.
 * Robolectric's WebView fetches nothing, so the test then requests that address itself with
 * HttpURLConnection and looks for the agreement title in the HTML. The second test only builds the
 * feedback screen and checks that setup did not finish it.
 */
package cn.draratra.buyer.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.draratra.buyer.R;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The user agreement page and the account package's feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    /**
     * One server serves both tests, started before the first and stopped after the last, so
     * neither test should depend on what the other left on it.
     */
    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void showsTheAgreementPageTheServerServes() throws Exception {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.title)).getText().toString());
        // The shadow records the address passed to the WebView even though nothing is fetched.
        String url = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://api.shop.example/site/agreement", url);

        // what the WebView gets at that address (Robolectric's WebView loads nothing itself)
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end of the
        // stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 so the Chinese title compares as text; another charset
        // would garble it.
        assertTrue(page.toString("UTF-8").contains("<title>用户协议</title>"));
    }

    @Test
    public void accountFeedbackScreenOpens() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // False here means the screen did not call finish() while being created, started and
        // resumed.
        assertFalse(feedback.isFinishing());
    }
}
