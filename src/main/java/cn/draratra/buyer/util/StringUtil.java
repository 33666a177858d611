package cn.draratra.buyer.util;

public class StringUtil {

    public static final int PHONE_LENGTH = 11;

    /**
     * True when the text, without surrounding spaces, has at least the 11 characters of a mobile
     * number; false for null.
     */
    public static boolean isLongEnough(String text) {
        return text != null && text.trim().length() >= PHONE_LENGTH;
    }
}
