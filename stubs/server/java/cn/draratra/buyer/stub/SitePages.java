// Part of the shop server stand-in (see ShopServer): the web pages the app opens in a WebView,
// e.g. ui/account/ProtocolActivity's https://api.shop.example/site/agreement. A page is the file
// <stubs.dir>/server/pages/<path>.html, read at each request.
package cn.draratra.buyer.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Serves a page where one lies at the path; the API paths are answered by the routes.
 */
class SitePages {

    /** Sends the page at the path and returns true, or returns false when there is none. */
    static boolean serve(HttpExchange exchange, String path) throws IOException {
        if (path.contains("..")) {
            return false;
        }
        File page = new File(new File(System.getProperty("stubs.dir", "stubs"), "server/pages"), path + ".html");
        if (!page.isFile()) {
            return false;
        }
        byte[] bytes = Files.readAllBytes(page.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
            exchange.close();
        }
        return true;
    }
}
