// Part of the shop server stand-in (see ShopServer): an error reply. The server writes it in the
// shape of the path's handler: {"code":code,"msg":message} or {"error":{"code","message"}}; the
// app's handlers hand any code other than 0 (and 403, which opens the login) to onError.
package cn.draratra.buyer.stub;

/**
 * An answer that is an error, with its code and the message the app shows.
 */
public class ShopError extends RuntimeException {

    /** A parameter is missing or not a number. */
    public static final int BAD_PARAMETER = 400;
    /** The sign does not match the request. */
    public static final int BAD_SIGN = 401;
    /** No logged-in user: the app's handlers send the user to login on 403. */
    public static final int FORBIDDEN = 403;
    /** The store, category or goods named does not exist. */
    public static final int NOT_FOUND = 404;

    public final int code;

    public ShopError(int code, String message) {
        super(message);
        this.code = code;
    }
}
