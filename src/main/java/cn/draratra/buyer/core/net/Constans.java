/*
 * Network constants: HttpHelper's socket timeouts, the 403 code both handlers check, and the
 * signing key.
 */
package cn.draratra.buyer.core.net;

public class Constans {
    public static final int DEFAULT_TIMEOUT = 10 * 1000;
    public static final boolean DEBUG_MODE = true;
    public static final String DEFAULT_PREFIX = "sss";
    public static final int CODE_FORBIDDEN = 403;
    public static String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
}
