// Stand-in for the app's own shop server (api.shop.example, api.store.example, api.market.example,
// api.storefront.example, api.store-app.example, api.grocery.example over https) and for the Baidu
// place suggestion web API (api.map.baidu.com over http), which cannot be had. Written from the
// app's callers: the paths, parameters and reply shapes its handlers parse (core/net). Reached by
// settings only: stubs/hosts (-Djdk.net.hosts.file), this machine's ports 443 and 80, and the
// certificate stubs/shop-server.p12 trusted through -Djavax.net.ssl.trustStore.
package cn.draratra.buyer.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The shop server stand-in: https on 127.0.0.1:443 for the shop API, http on 127.0.0.1:80 for the
 * place suggestion. Its data is read from the directory named by the system property "stubs.dir"
 * (default "stubs") when it starts, and then lives in memory until it stops.
 * <p>
 * One instance per JVM: a copy of this class loaded by a Robolectric sandbox hands start() and
 * stop() to the copy of the outermost class loader that has it.
 */
public class ShopServer {

    /** A reply to one path: the "data" (or "result") part, computed from the request and data. */
    public interface Endpoint {
        JsonElement answer(ShopRequest request, ShopData data);
    }

    /** The body shapes the app's handlers parse. */
    enum Shape {
        /** core/net/CommonHttpResponseHandler, http/BaseHttpResponseHandler: {"code":int,"msg":String,"data":...}, code 0 = ok. */
        CODE_MSG,
        /** core/net/CommonHttpResponseHandler2, CommonResponseHandler, http/CommonHttpResponseHandler: {"error":{"code","message"},"result":...}. */
        ERROR_RESULT
    }

    private static class Route {
        final Shape shape;
        final boolean signed;
        final Endpoint endpoint;

        Route(Shape shape, boolean signed, Endpoint endpoint) {
            this.shape = shape;
            this.signed = signed;
            this.endpoint = endpoint;
        }
    }

    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final Map<String, Route> ROUTES = new HashMap<String, Route>();

    static {
        // path (without the host: every api host is answered alike), reply shape, sign required
        route("stores/localtionArea", Shape.ERROR_RESULT, true, StoreEndpoints.LOCATION_AREA);
        route("stores/locationstore", Shape.ERROR_RESULT, false, StoreEndpoints.LOCATION_STORE);
        route("stores/opencitys", Shape.CODE_MSG, false, StoreEndpoints.OPEN_CITIES);
        route("stores/info", Shape.CODE_MSG, false, StoreEndpoints.STORE_INFO);
        route("stores/menu", Shape.ERROR_RESULT, false, StoreEndpoints.STORE_MENU);
        route("stores/assortment", Shape.CODE_MSG, true, StoreEndpoints.ASSORTMENT);
        route("goods/relatedrecommend", Shape.ERROR_RESULT, false, GoodsEndpoints.RELATED_RECOMMEND);
        route("user/setdefaultstore", Shape.CODE_MSG, false, UserStoreEndpoints.SET_DEFAULT_STORE);
        route("goods/goodslist", Shape.CODE_MSG, true, GoodsEndpoints.GOODS_LIST);
        route("goods/goodsdetail", Shape.CODE_MSG, true, ProductEndpoints.GOODS_DETAIL);
        route("goods/childCategorys", Shape.CODE_MSG, true, ProductEndpoints.CHILD_CATEGORIES);
        route("goods/brands", Shape.CODE_MSG, true, ProductEndpoints.BRANDS);
        route("search/autosuggest", Shape.CODE_MSG, true, ProductEndpoints.AUTO_SUGGEST);
        route("search/search", Shape.CODE_MSG, false, ProductEndpoints.SEARCH);
        route("goods/findbysku", Shape.CODE_MSG, false, ProductEndpoints.FIND_BY_SKU);
        route("stores/lifedetail", Shape.CODE_MSG, true, ProductEndpoints.LIFE_DETAIL);
        route("wechat/get_share_data.json", Shape.ERROR_RESULT, false, ProductEndpoints.SHARE_DATA);
        route("user/address", Shape.CODE_MSG, true, AddressEndpoints.LIST);
        route("shippingaddress/listall", Shape.CODE_MSG, false, AddressEndpoints.LIST);
        route("user/deladdress", Shape.CODE_MSG, true, AddressEndpoints.DELETE);
        route("user/addaddress", Shape.CODE_MSG, true, AddressEndpoints.ADD);
        route("address/edit", Shape.CODE_MSG, true, AddressEndpoints.EDIT);
        route("user/getStoreArea.json", Shape.CODE_MSG, true, AddressEndpoints.STORE_AREAS);
        route("sms/sendcode", Shape.CODE_MSG, true, AccountEndpoints.SEND_CODE);
        route("sms/voicecode", Shape.CODE_MSG, true, AccountEndpoints.VOICE_CODE);
        route("login/verifiycode", Shape.CODE_MSG, false, AccountEndpoints.LOGIN_WITH_CODE);
        route("login/regis", Shape.CODE_MSG, true, AccountEndpoints.REGISTER);
        route("login/retr", Shape.CODE_MSG, true, AccountEndpoints.RETRIEVE_PASSWORD);
        route("wallet/info", Shape.ERROR_RESULT, false, WalletEndpoints.INFO);
        route("wallet/balanceDetails", Shape.ERROR_RESULT, false, WalletEndpoints.BALANCE_DETAILS);
        route("wallet/paypassword", Shape.ERROR_RESULT, true, WalletEndpoints.PAY_PASSWORD);
        route("wallet/rechargeamount", Shape.ERROR_RESULT, false, WalletEndpoints.RECHARGE_AMOUNT);
        route("wallet/rechargeorder", Shape.ERROR_RESULT, true, WalletEndpoints.RECHARGE_ORDER);
        route("wallet/rechargenotify", Shape.CODE_MSG, true, WalletEndpoints.RECHARGE_NOTIFY);
        route("credit/info", Shape.CODE_MSG, false, CreditEndpoints.INFO);
        route("credit/records", Shape.CODE_MSG, false, CreditEndpoints.RECORDS);
        route("credit/registratecalculation", Shape.CODE_MSG, false, CreditEndpoints.REGISTRATE_CALCULATION);
        route("credit/create", Shape.CODE_MSG, false, CreditEndpoints.CREATE);
        route("coupon/lists", Shape.CODE_MSG, true, CouponEndpoints.LISTS);
        route("coupon/activecoupon", Shape.CODE_MSG, true, CouponEndpoints.ACTIVATE);
        route("coupon/reward_for_place_order.json", Shape.ERROR_RESULT, false, CouponEndpoints.REWARD_FOR_PLACE_ORDER);
        route("coupon/reward_for_share.json", Shape.ERROR_RESULT, false, CouponEndpoints.REWARD_FOR_SHARE);
        route("coupon/pickup_reward_for_place_order.json", Shape.ERROR_RESULT, true, CouponEndpoints.PICKUP_FOR_PLACE_ORDER);
        route("coupon/pickup_reward_for_share.json", Shape.ERROR_RESULT, true, CouponEndpoints.PICKUP_FOR_SHARE);
        route("user/getOrderList", Shape.ERROR_RESULT, false, OrderListEndpoints.GET_ORDER_LIST);
        route("user/returnOrders", Shape.CODE_MSG, false, OrderListEndpoints.RETURN_ORDERS);
        route("user/orderList", Shape.CODE_MSG, true, OrderListEndpoints.ORDER_LIST);
        route("user/order", Shape.CODE_MSG, true, OrderListEndpoints.ORDER);
        route("user/orderdetail", Shape.CODE_MSG, true, OrderListEndpoints.ORDER_DETAIL);
        route("user/foldOrderDetail.json", Shape.ERROR_RESULT, true, OrderListEndpoints.FOLD_ORDER_DETAIL);
        route("order/getPaymentModes.json", Shape.ERROR_RESULT, false, OrderListEndpoints.PAYMENT_MODES);
        route("order/cancel_reasons.json", Shape.ERROR_RESULT, false, OrderListEndpoints.CANCEL_REASONS);
        route("user/cancelFoldOrder.json", Shape.ERROR_RESULT, true, OrderListEndpoints.CANCEL_FOLD_ORDER);
        route("user/cannelorder", Shape.CODE_MSG, true, OrderListEndpoints.CANCEL_ORDER);
        route("order/evaluation", Shape.CODE_MSG, true, OrderListEndpoints.EVALUATION);
        route("order/returngoods", Shape.CODE_MSG, true, OrderListEndpoints.RETURN_GOODS);
        route("service/apply.json", Shape.ERROR_RESULT, true, OrderListEndpoints.SERVICE_APPLY);
        route("service/tags.json", Shape.ERROR_RESULT, false, OrderListEndpoints.SERVICE_TAGS);
        route("service/applyList", Shape.ERROR_RESULT, false, OrderListEndpoints.SERVICE_APPLY_LIST);
        route("cart/foldCartLists", Shape.ERROR_RESULT, false, CartEndpoints.FOLD_CART_LISTS);
        route("cart/cartlists", Shape.CODE_MSG, false, CartEndpoints.CART_LISTS);
        route("cart/lists", Shape.CODE_MSG, false, CartEndpoints.LISTS);
        route("cart/updatecart", Shape.CODE_MSG, false, CartEndpoints.UPDATE_CART);
        route("cart/addcart", Shape.CODE_MSG, false, CartEndpoints.ADD_CART);
        route("user/beforeFoldOrder", Shape.ERROR_RESULT, true, OrderEndpoints.BEFORE_FOLD_ORDER);
        route("user/orderTallyAddress", Shape.CODE_MSG, true, OrderEndpoints.ORDER_TALLY_ADDRESS);
        route("user/getShippingFee", Shape.ERROR_RESULT, true, OrderEndpoints.SHIPPING_FEE);
        route("user/addFoldOrder.json", Shape.ERROR_RESULT, true, OrderEndpoints.ADD_FOLD_ORDER);
        route("user/beforeorder", Shape.CODE_MSG, false, OrderEndpoints.BEFORE_ORDER);
        route("user/addorder", Shape.CODE_MSG, false, OrderEndpoints.ADD_ORDER);
        route("order/foldOrderPayment.json", Shape.ERROR_RESULT, true, OrderEndpoints.FOLD_ORDER_PAYMENT);
        route("order/payment", Shape.ERROR_RESULT, true, OrderEndpoints.PAYMENT);
        route("login/login.json", Shape.CODE_MSG, false, OtherEndpoints.LOGIN);
        route("shippingaddress/add", Shape.CODE_MSG, false, OtherEndpoints.ADD_ADDRESS);
        route("inviteactivity/getInfo.json", Shape.ERROR_RESULT, false, OtherEndpoints.INVITE_INFO);
    }

    /** The "msg" ("message") of the reply being made on this thread, when an endpoint sets one instead of "ok". */
    private static final ThreadLocal<String> MESSAGE = new ThreadLocal<String>();

    /** Sets the text the app shows for the answer of the endpoint running now (e.g. a toast). */
    static void message(String text) {
        MESSAGE.set(text);
    }

    private static void route(String path, Shape shape, boolean signed, Endpoint endpoint) {
        ROUTES.put(path, new Route(shape, signed, endpoint));
    }

    private static ShopServer running;

    private final ShopData data;
    private final HttpsServer https;
    private final HttpServer http;
    private final ExecutorService executor;

    private ShopServer(File dir) throws Exception {
        data = ShopData.load(dir);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "shop-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        // another loopback address (with a hosts file to match) lets two test runs share the machine
        InetAddress loopback = InetAddress.getByName(System.getProperty("stubs.bind", "127.0.0.1"));
        https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir, data)));
        https.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveApi(exchange);
            }
        });
        https.setExecutor(executor);
        try {
            http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                servePlain(exchange);
            }
        });
        http.setExecutor(executor);
        https.start();
        http.start();
    }

    /**
     * Starts the server unless it runs already in this JVM. Throws IllegalStateException when it
     * cannot (data unreadable, port taken, no right to bind ports below 1024).
     */
    public static void start() {
        Class<?> outer = outerCopy();
        if (outer != null) {
            invoke(outer, "start");
            return;
        }
        synchronized (ShopServer.class) {
            if (running != null) {
                return;
            }
            File dir = new File(System.getProperty("stubs.dir", "stubs"));
            try {
                running = new ShopServer(dir);
            } catch (Exception e) {
                throw new IllegalStateException("shop server stand-in: cannot start on 127.0.0.1:"
                        + HTTPS_PORT + " and :" + HTTP_PORT + " with data from " + dir.getAbsolutePath()
                        + ": " + e, e);
            }
        }
    }

    /** Stops the server if it runs; its in-memory state is dropped (the next start reloads the data). */
    public static void stop() {
        Class<?> outer = outerCopy();
        if (outer != null) {
            invoke(outer, "stop");
            return;
        }
        synchronized (ShopServer.class) {
            if (running == null) {
                return;
            }
            running.https.stop(0);
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /** This class as loaded by the outermost loader above this copy's, or null when this is it. */
    private static Class<?> outerCopy() {
        ClassLoader parent = ShopServer.class.getClassLoader() == null ? null : ShopServer.class.getClassLoader().getParent();
        if (parent == null) {
            return null;
        }
        try {
            Class<?> c = Class.forName(ShopServer.class.getName(), true, parent);
            return c == ShopServer.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void invoke(Class<?> c, String method) {
        try {
            c.getMethod(method).invoke(null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext sslContext(File dir, ShopData data) throws Exception {
        char[] password = data.setting("keystore_password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(dir, data.setting("keystore")));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        // Conscrypt's TLS where it can be had (the test class path has it): Robolectric puts
        // Conscrypt first among the security providers (again before each test), and the JDK's own
        // TLS then fails inside, as it asks that first provider for its EC parameters. Conscrypt's
        // TLS does its crypto itself. An engine is made at once, so a TLS that cannot serve fails start().
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            try {
                conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            } catch (Exception | LinkageError e) {
                conscrypt = null;
            }
        }
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine().setUseClientMode(false);
        return context;
    }

    private void serveApi(HttpExchange exchange) throws IOException {
        try {
            ShopRequest request = ShopRequest.read(exchange);
            if (SitePages.serve(exchange, request.path())) {
                return;
            }
            Route route = ROUTES.get(request.path());
            if (route == null) {
                JsonObject body = errorBody(Shape.CODE_MSG, 404, "接口不存在：" + request.path());
                body.add("error", errorBody(Shape.ERROR_RESULT, 404, "接口不存在：" + request.path()).get("error"));
                send(exchange, 404, body);
                return;
            }
            JsonObject body;
            int status = 200;
            try {
                // A request that carries a sign is checked; a signed-only path needs one.
                if (route.signed || request.has("sign")) {
                    SignRule.check(request.signedPart(), data.setting("sign_key"));
                }
                JsonElement answer;
                MESSAGE.remove();
                synchronized (data) {
                    answer = route.endpoint.answer(request, data);
                }
                body = okBody(route.shape, answer);
            } catch (ShopError e) {
                body = errorBody(route.shape, e.code, e.getMessage());
                // a lapsed session comes with status 403 where the handlers read it from a failure
                if (e.code == ShopError.FORBIDDEN && route.shape == Shape.ERROR_RESULT) {
                    status = 403;
                }
            }
            send(exchange, status, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, errorBody(Shape.CODE_MSG, 500, "服务器内部错误"));
        }
    }

    private void servePlain(HttpExchange exchange) throws IOException {
        try {
            ShopRequest request = ShopRequest.read(exchange);
            if ("place/v2/suggestion".equals(request.path())) {
                send(exchange, 200, PlaceSuggestion.answer(request, data));
            } else if (!ProductEndpoints.servePage(exchange, request, data)) {
                send(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, null);
        }
    }

    static JsonObject okBody(Shape shape, JsonElement answer) {
        JsonObject body = new JsonObject();
        if (shape == Shape.CODE_MSG) {
            body.addProperty("code", 0);
            body.addProperty("msg", MESSAGE.get() != null ? MESSAGE.get() : "ok");
            body.add("data", answer == null ? JsonNull.INSTANCE : answer);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", 0);
            error.addProperty("message", MESSAGE.get() != null ? MESSAGE.get() : "ok");
            body.add("error", error);
            body.add("result", answer == null ? JsonNull.INSTANCE : answer);
        }
        return body;
    }

    static JsonObject errorBody(Shape shape, int code, String message) {
        JsonObject body = new JsonObject();
        if (shape == Shape.CODE_MSG) {
            body.addProperty("code", code);
            body.addProperty("msg", message);
            body.add("data", JsonNull.INSTANCE);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("message", message);
            body.add("error", error);
            body.add("result", JsonNull.INSTANCE);
        }
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
            exchange.close();
        }
    }
}
