package cn.draratra.buyer.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CryptToolTest {

    @Test
    public void md5StringIsUppercaseHexOfTheDigest() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptTool.md5String("abc"));
        // a digest byte above 0x7f is shifted into 0..255, not printed negative
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", CryptTool.md5String(""));
    }
}
