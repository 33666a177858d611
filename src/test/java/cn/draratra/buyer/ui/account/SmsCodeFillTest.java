/*
 * Installs SmsInbox, logs in, opens VerifyPhoneCodeActiity and requests a code, then delivers two
 * messages to the inbox. The first comes from another sender and contains a six-digit number; the
 * second carries the shop's code. After each message the main looper is idled so that queued work
 * runs before the code field is read. Only the second message fills the field.
 */
package cn.draratra.buyer.ui.account;

import static cn.draratra.buyer.ui.account.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.draratra.buyer.R;
import cn.draratra.buyer.TestLogin;
import cn.draratra.buyer.stub.ShopServer;

/**
 * The code screen reads the code out of the shop's SMS (core/observer/CodeSmsObserver on
 * VerifyPhoneCodeActiity, the screen that watches the inbox).
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeFillTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Test
    public void theShopsSmsFillsTheCodeOtherMessagesDoNot() {
        // Installed before the screen is built, so the sms authority already resolves while the
        // screen starts.
        SmsInbox inbox = SmsInbox.install();
        TestLogin.login(TestLogin.PHONE_1);
        VerifyPhoneCodeActiity screen = Robolectric.buildActivity(VerifyPhoneCodeActiity.class).setup().get();

        String code = TestLogin.requestCode(screen, TestLogin.PHONE_1);
        // Contains a six-digit number and the word for verification, yet the field must stay
        // empty, so a number alone is not enough to fill it.
        inbox.receive("10086", "您本月的流量已使用80%，验证身份请回复123456");
        // Runs the work queued on the main looper, such as change notifications, before the field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(screen, R.id.et_code));

        inbox.receive("10690000", "【示例商城】您的验证码是" + code + "，10分钟内有效，请勿告诉他人。");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, text(screen, R.id.et_code));
    }
}
