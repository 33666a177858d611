/*
 * Computes MD5 digests and renders bytes as uppercase hex. md5String hashes a string's bytes in
 * the platform default charset and returns 32 hex characters.
 */
package cn.draratra.buyer.util;

import java.security.MessageDigest;

public class CryptTool {
    private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    public static String bytesToHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            stringBuffer.append(byteToHex(bytes[i]));
        }
        return stringBuffer.toString();
    }

    /**
     * Shifts a negative byte into the range 0 to 255 before splitting it into high and low
     * nibbles. For example, -1 becomes 255, which gives "F" and "F".
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static byte[] md5(byte[] data) throws Exception {
        java.security.MessageDigest md = MessageDigest.getInstance("MD5");
        return md.digest(data);
    }

    public static String md5String(String data) throws Exception {
        return bytesToHex(md5(data.getBytes()));
    }
}
