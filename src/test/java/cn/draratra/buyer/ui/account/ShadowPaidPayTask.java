/*
 * Stands in for PayTask.pay. It reads out_trade_no, total_fee and notify_url from the order string
 * and posts a signed TRADE_SUCCESS notice to notify_url with a blocking client. Only if the
 * server's reply contains "paid":true does it return a result with resultStatus 9000. A failed
 * post, or a reply without that marker, throws AssertionError, so the test fails at the payment
 * itself rather than at a later balance check.
 */
package cn.draratra.buyer.ui.account;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.draratra.buyer.core.net.HttpHelper;

/**
 * Test only: an Alipay that takes the money. It tells the shop (the order's notify_url, signed as
 * the channel does) that the order was paid, then answers "9000" as the SDK does for a paid order.
 * Use with @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app").
 */
@Implements(PayTask.class)
public class ShadowPaidPayTask {

    @Implementation
    protected String pay(String orderInfo) {
        Map<String, String> notice = new HashMap<String, String>();
        // A value missing from the order makes field throw before anything is sent.
        notice.put("out_trade_no", field(orderInfo, "out_trade_no"));
        notice.put("total_fee", field(orderInfo, "total_fee"));
        notice.put("trade_status", "TRADE_SUCCESS");
        // The signature is computed over the three entries put so far; sign is added only
        // afterwards, so it is not part of what is signed.
        notice.put("sign", HttpHelper.sign(notice));
        // The anonymous handler writes the reply into a one-element array. SyncHttpClient runs the
        // callback before post returns, so answer[0] is settled by the check below.
        final String[] answer = new String[1];
        new SyncHttpClient(HttpHelper.createSchemeRegistry()).post(field(orderInfo, "notify_url"), new RequestParams(notice),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String body) {
                        answer[0] = body;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                        answer[0] = "failed: " + error;
                    }
                });
        // Null covers a post that ended without either callback setting a reply.
        if (answer[0] == null || !answer[0].contains("\"paid\":true")) {
            throw new AssertionError("the shop did not take the payment: " + answer[0]);
        }
        // Echoes the order inside result with success="true" appended, for example
        // result={...&success="true"}.
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    private static String field(String orderInfo, String name) {
        // Matches name="value" at the start of the order or after an ampersand. For instance, in
        // out_trade_no="7"&total_fee="50.00" the call field(order, "total_fee") returns 50.00. The
        // value must be quoted and contain no quote character.
        Matcher m = Pattern.compile("(?:^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
        if (!m.find()) {
            throw new AssertionError("no " + name + " in the order: " + orderInfo);
        }
        return m.group(1);
    }
}
