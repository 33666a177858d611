package cn.draratra.buyer.core.net;

import cn.draratra.buyer.util.CryptTool;

/**
 * MD5 of a string as hex, in CryptTool's form (upper case). Returns "" if the digest fails.
 */
public class MD5Util {

    public static String md5(String text) {
        try {
            return CryptTool.md5String(text);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
