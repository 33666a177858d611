// Part of the shop server stand-in (see ShopServer): the app's sign rule, checked on the server's
// side. sign = MD5 (upper-case hex) of "k1=v1&k2=v2&...&secret=<key>" over the caller's parameters
// sorted by name, empty values skipped (core/net/SignUtils, HttpHelper.sendSigned).
package cn.draratra.buyer.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app signs its caller's parameters and then adds p1, p2, uuid (never signed) and sets p9, p10,
 * store_id, access_token and user_id, which the caller may or may not have put in the signed set.
 * So the check accepts a sign that matches the parameters with any choice of those five; an
 * access_token or user_id sent twice was the caller's (the first value) as well as the login's.
 */
public class SignRule {

    private static final List<String> NEVER_SIGNED = Arrays.asList("sign", "p1", "p2", "uuid");
    private static final List<String> MAYBE_SIGNED = Arrays.asList("p9", "p10", "store_id", "access_token", "user_id");

    /** Throws ShopError BAD_SIGN unless the request's sign matches. */
    static void check(List<String[]> params, String secret) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String[] pair : params) {
            if (!values.containsKey(pair[0])) {
                values.put(pair[0], pair[1]);
            }
            Integer count = counts.get(pair[0]);
            counts.put(pair[0], count == null ? 1 : count + 1);
        }
        String sign = values.get("sign");
        if (sign == null || sign.length() == 0) {
            throw new ShopError(ShopError.BAD_SIGN, "缺少签名");
        }
        Map<String, String> fixed = new HashMap<String, String>();
        List<String> optional = new ArrayList<String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = entry.getKey();
            if (NEVER_SIGNED.contains(name)) {
                continue;
            }
            boolean twice = counts.get(name) > 1;
            if (MAYBE_SIGNED.contains(name) && !twice) {
                optional.add(name);
            } else {
                fixed.put(name, entry.getValue());
            }
        }
        for (int mask = 0; mask < (1 << optional.size()); mask++) {
            Map<String, String> signed = new HashMap<String, String>(fixed);
            for (int i = 0; i < optional.size(); i++) {
                if ((mask & (1 << i)) != 0) {
                    signed.put(optional.get(i), values.get(optional.get(i)));
                }
            }
            if (sign.equals(sign(signed, secret))) {
                return;
            }
        }
        throw new ShopError(ShopError.BAD_SIGN, "签名错误");
    }

    /** The sign of a parameter set. */
    static String sign(Map<String, String> params, String secret) {
        List<String> names = new ArrayList<String>(params.keySet());
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            String value = params.get(name);
            if (value != null && value.length() > 0) {
                text.append(name).append('=').append(value).append('&');
            }
        }
        text.append("secret=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
