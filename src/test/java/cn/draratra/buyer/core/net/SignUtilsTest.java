/*
 * Checks SignUtils.createSign against an MD5 worked out by hand. Parameters are sorted by key,
 * empty and null values are dropped, and the rest are joined as key=value with ampersands, with
 * the secret appended last.
 */
package cn.draratra.buyer.core.net;

import static org.junit.Assert.assertEquals;

import cn.draratra.buyer.util.CryptTool;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

    @Test
    public void signsSortedNonEmptyParametersThenTheSecret() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p9", "app");
        params.put("a", "1");
        params.put("empty", "");
        params.put("none", null);
        // The space goes into the signed string as is, without URL encoding.
        params.put("b", "x y");

        String expected = CryptTool.md5String("a=1&b=x y&p9=app&secret=KEY");
        assertEquals(expected, SignUtils.createSign(params, "KEY"));
    }
}
