/*
 * Checks that CryptTool.md5String gives the MD5 digest of its input as 32 uppercase hex
 * characters.
 */
package cn.draratra.buyer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptToolTest {

    @Test
    public void md5StringIsUppercaseHexOfTheDigest() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptTool.md5String("abc"));
    }
}
