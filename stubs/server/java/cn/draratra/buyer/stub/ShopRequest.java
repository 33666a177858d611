// Part of the shop server stand-in (see ShopServer): one request as the app sends it. loopj posts
// its parameters as a form body and adds the device info as a query string; a GET carries them in
// the query string.
package cn.draratra.buyer.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A request's path and parameters. A parameter is looked up in the form body first, then in the
 * query string; when a name comes twice, the first value counts.
 */
public class ShopRequest {

    private final String method;
    private final String path;
    private final List<String[]> query;
    private final List<String[]> form;

    ShopRequest(String method, String path, List<String[]> query, List<String[]> form) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
    }

    static ShopRequest read(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        List<String[]> query = pairs(exchange.getRequestURI().getRawQuery());
        List<String[]> form = new ArrayList<String[]>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0 && (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
            form = pairs(new String(body, "UTF-8"));
        }
        return new ShopRequest(exchange.getRequestMethod(), path, query, form);
    }

    public String method() {
        return method;
    }

    /** The path without its leading "/", e.g. "stores/info". */
    public String path() {
        return path;
    }

    /** The first value of a parameter, or null. */
    public String get(String name) {
        String value = first(form, name);
        return value != null ? value : first(query, name);
    }

    public boolean has(String name) {
        String value = get(name);
        return value != null && value.length() > 0;
    }

    /** The value of a parameter the path needs: a missing or empty one is an error 400. */
    public String require(String name) {
        if (!has(name)) {
            throw new ShopError(ShopError.BAD_PARAMETER, "缺少参数：" + name);
        }
        return get(name).trim();
    }

    public int requireInt(String name) {
        String value = require(name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：" + name + "=" + value);
        }
    }

    public double requireDouble(String name) {
        String value = require(name);
        try {
            double d = Double.parseDouble(value);
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new NumberFormatException();
            }
            return d;
        } catch (NumberFormatException e) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：" + name + "=" + value);
        }
    }

    /** An optional number: absent or empty gives the default, anything else must be a number. */
    public int optInt(String name, int fallback) {
        return has(name) ? requireInt(name) : fallback;
    }

    /**
     * The parameters a sign can cover: the form body of a POST (the query string holds only the
     * device info), the query string of a GET.
     */
    List<String[]> signedPart() {
        return "GET".equalsIgnoreCase(method) || form.isEmpty() ? query : form;
    }

    private static String first(List<String[]> pairs, String name) {
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    static List<String[]> pairs(String encoded) {
        List<String[]> pairs = new ArrayList<String[]>();
        if (encoded == null || encoded.length() == 0) {
            return pairs;
        }
        for (String part : encoded.split("&")) {
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{decode(name), decode(value)});
        }
        return pairs;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
