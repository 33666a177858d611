// Part of the shop server stand-in (see ShopServer): a product's detail, a category's children and
// brands, search, barcode lookup, store topics, share data, and the web pages the app opens (topic
// pages on pages.example, share images on img.shop.example, over http). Shapes from the callers:
// ui/product/ProductActivity (goodsdetail), ProductListActivity (childCategorys), BrandActivity
// (brands), ui/SearchActivity, ui/home/CategoryActivity, ui/category/CategoryFragment (autosuggest),
// ui/SearchActivity2 (search), service/BQService.findProductBySku (findbysku), ui/BQLifeActivity
// (lifedetail), ui/product/ShareImageActivity (get_share_data.json) and ui/product/TopicActivity
// (the topic page and its JS bridge); the fields the app's beans read.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * Goods lookups of a store and the pages around them. Goods are answered as GoodsEndpoints.product
 * builds them (the spec asked for, or the store's first spec).
 */
class ProductEndpoints {

    /** topics.json: a store's topic: its goods (specs, in order) and the topics its page links to. */
    static class Topic {
        String name;
        String title;
        int store_id;
        List<Integer> spec_ids;
        List<String> links;
    }

    /** Suggestions at most. */
    private static final int MAX_SUGGESTIONS = 10;

    /** The host of the share images get_share_data.json names. */
    private static final String SHARE_IMAGE_URL = "http://img.shop.example/share?url=";

    /** The topics of each loaded data set (a server start reloads them with the rest). */
    private static final Map<ShopData, List<Topic>> TOPICS = new WeakHashMap<ShopData, List<Topic>>();

    /**
     * spec_id, store_id (optional: else the first store that has the spec) → the product with its
     * spec text and description (HTML); null data when the store does not sell the spec (the app
     * says it is off the shelf); an unknown spec is 404.
     */
    static final ShopServer.Endpoint GOODS_DETAIL = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            int specId = request.requireInt("spec_id");
            ShopData.Goods goods = goodsOfSpec(data, specId);
            if (goods == null) {
                throw new ShopError(ShopError.NOT_FOUND, "商品不存在：" + specId);
            }
            ShopData.Spec spec = spec(goods, specId);
            int storeId;
            if (request.has("store_id")) {
                storeId = data.requireStore(request).store_id;
            } else if (spec.stock != null && !spec.stock.isEmpty()) {
                storeId = Integer.parseInt(spec.stock.keySet().iterator().next());
            } else {
                return JsonNull.INSTANCE;
            }
            if (spec.stock == null || !spec.stock.containsKey(String.valueOf(storeId))) {
                return JsonNull.INSTANCE;
            }
            JsonObject item = GoodsEndpoints.product(goods, spec, storeId);
            item.addProperty("description", goods.description);
            return item;
        }
    };

    /**
     * cate_id (an existing category), store_id (optional) → its child categories [{cate_id,
     * cate_name}] in the data's order; with a store, those holding goods the store sells.
     */
    static final ShopServer.Endpoint CHILD_CATEGORIES = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String cateId = request.require("cate_id");
            if (data.category(cateId) == null) {
                throw new ShopError(ShopError.NOT_FOUND, "分类不存在：" + cateId);
            }
            List<ShopData.Goods> sold = request.has("store_id") ? data.storeGoods(data.requireStore(request).store_id) : data.goods;
            JsonArray list = new JsonArray();
            for (ShopData.Category category : data.categories) {
                if (!cateId.equals(category.parent_id)) {
                    continue;
                }
                for (ShopData.Goods goods : sold) {
                    if (data.inCategory(goods.cate_id, category.cate_id)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("cate_id", category.cate_id);
                        item.addProperty("cate_name", category.cate_name);
                        list.add(item);
                        break;
                    }
                }
            }
            return list;
        }
    };

    /** store_id, cate_id → the brands [{brand}] of the store's goods in the category (or below), first seen first. */
    static final ShopServer.Endpoint BRANDS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            String cateId = request.require("cate_id");
            if (data.category(cateId) == null) {
                throw new ShopError(ShopError.NOT_FOUND, "分类不存在：" + cateId);
            }
            Set<String> brands = new LinkedHashSet<String>();
            for (ShopData.Goods goods : data.storeGoods(store.store_id)) {
                if (data.inCategory(goods.cate_id, cateId) && goods.brand != null && goods.brand.length() > 0) {
                    brands.add(goods.brand);
                }
            }
            JsonArray list = new JsonArray();
            for (String brand : brands) {
                JsonObject item = new JsonObject();
                item.addProperty("brand", brand);
                list.add(item);
            }
            return list;
        }
    };

    /**
     * keyword, store_id (0 or none: every store) → at most 10 words holding the keyword (any case):
     * names of goods the store sells, then brands, then category names.
     */
    static final ShopServer.Endpoint AUTO_SUGGEST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String keyword = request.require("keyword").toLowerCase();
            List<ShopData.Goods> goods = optionalStoreGoods(request, data);
            Set<String> words = new LinkedHashSet<String>();
            for (ShopData.Goods g : goods) {
                if (contains(g.goods_name, keyword)) {
                    words.add(g.goods_name);
                }
            }
            for (ShopData.Goods g : goods) {
                if (contains(g.brand, keyword)) {
                    words.add(g.brand);
                }
            }
            for (ShopData.Category category : data.categories) {
                if (contains(category.cate_name, keyword)) {
                    words.add(category.cate_name);
                }
            }
            JsonArray list = new JsonArray();
            for (String word : words) {
                if (list.size() == MAX_SUGGESTIONS) {
                    break;
                }
                list.add(word);
            }
            return list;
        }
    };

    /**
     * store_id, keyword, p (page from 1; "page" is read too, default 1), limit (default 18) → the
     * store's goods whose name, brand or category (or a category above it) holds the keyword, in
     * the data's order.
     */
    static final ShopServer.Endpoint SEARCH = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            String keyword = request.require("keyword").toLowerCase();
            int page = request.has("p") ? request.requireInt("p") : request.optInt("page", 1);
            int limit = request.optInt("limit", 18);
            List<ShopData.Goods> found = new ArrayList<ShopData.Goods>();
            for (ShopData.Goods goods : data.storeGoods(store.store_id)) {
                if (contains(goods.goods_name, keyword) || contains(goods.brand, keyword) || inNamedCategory(data, goods, keyword)) {
                    found.add(goods);
                }
            }
            return GoodsEndpoints.products(ShopData.page(found, page, limit), store.store_id);
        }
    };

    /** sku (a barcode), store_id → the store's specs with that barcode ([] when none). */
    static final ShopServer.Endpoint FIND_BY_SKU = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String sku = request.require("sku");
            ShopData.Store store = data.requireStore(request);
            JsonArray list = new JsonArray();
            for (ShopData.Goods goods : data.goods) {
                for (ShopData.Spec spec : goods.specs) {
                    if (sku.equals(spec.barcode) && spec.stock != null && spec.stock.containsKey(String.valueOf(store.store_id))) {
                        list.add(GoodsEndpoints.product(goods, spec, store.store_id));
                    }
                }
            }
            return list;
        }
    };

    /**
     * store_id, name (a topic of the store), page (from 1, default 1), limit (default 18) → the
     * topic's goods the store sells, in the topic's order; [] for a topic the store does not have.
     */
    static final ShopServer.Endpoint LIFE_DETAIL = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            String name = request.require("name");
            int page = request.optInt("page", 1);
            int limit = request.optInt("limit", 18);
            Topic topic = null;
            for (Topic t : topics(data)) {
                if (t.store_id == store.store_id && t.name.equals(name)) {
                    topic = t;
                }
            }
            JsonArray list = new JsonArray();
            if (topic != null) {
                for (JsonObject item : ShopData.page(topicProducts(data, topic), page, limit)) {
                    list.add(item);
                }
            }
            return list;
        }
    };

    /**
     * url (the page to share) → {url, img4share}: the address of the page's share image, a QR code
     * of the page served by servePage.
     */
    static final ShopServer.Endpoint SHARE_DATA = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            String url = request.require("url");
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            try {
                result.addProperty("img4share", SHARE_IMAGE_URL + URLEncoder.encode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }
    };

    /**
     * Serves the http pages: topic/&lt;name&gt; (pages.example) and share?url= (img.shop.example).
     * Returns false for any other path, which the caller answers.
     */
    static boolean servePage(HttpExchange exchange, ShopRequest request, ShopData data) throws IOException {
        String path = request.path();
        if (path.startsWith("topic/")) {
            String html;
            synchronized (data) {
                html = topicPage(data, path.substring("topic/".length()), exchange.getRequestHeaders().getFirst("Cookie"));
            }
            if (html == null) {
                send(exchange, 404, "text/html; charset=utf-8", "<html><body>专题不存在</body></html>".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        }
        if (path.equals("share")) {
            if (!request.has("url")) {
                send(exchange, 400, "text/plain; charset=utf-8", "缺少参数：url".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "image/png", qrPng(request.get("url")));
            }
            return true;
        }
        return false;
    }

    /**
     * The topic page: its goods with price and stock, links to its other topics, and the calls of
     * the app's JS bridge (BeiquanJSBridge) on them; updateCount(spec_id, quantity), which the app
     * calls, shows the cart quantity. The cookies user_id and access_token of a session greet the
     * user; without them the page asks for a login.
     */
    private static String topicPage(ShopData data, String name, String cookieHeader) {
        Topic topic = null;
        for (Topic t : topics(data)) {
            if (t.name.equals(name)) {
                topic = t;
                break;
            }
        }
        if (topic == null) {
            return null;
        }
        String userId = cookie(cookieHeader, "user_id");
        String token = cookie(cookieHeader, "access_token");
        String userName = null;
        if (userId != null && token != null && userId.equals(data.sessions.get(token))) {
            for (ShopData.User user : data.users) {
                if (user.user_id.equals(userId)) {
                    userName = user.user_name;
                }
            }
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(escape(topic.title)).append("</title>\n");
        html.append("<script>function updateCount(specId, quantity) { var e = document.getElementById('count-' + specId);"
                + " if (e) { e.innerHTML = quantity; } }</script>\n</head><body>\n");
        html.append("<h1>").append(escape(topic.title)).append("</h1>\n");
        html.append(userName != null ? "<p class=\"user\">欢迎，" + escape(userName) + "</p>\n" : "<p class=\"user\">登录后可加入购物车</p>\n");
        html.append("<ul>\n");
        for (JsonObject item : topicProducts(data, topic)) {
            String storeId = item.get("store_id").getAsString();
            String specId = item.get("spec_id").getAsString();
            String goodsId = item.get("goods_id").getAsString();
            String actId = item.get("act_id").getAsString();
            int stock = item.get("stock").getAsInt();
            html.append("<li id=\"goods-").append(specId).append("\"><span class=\"name\">").append(escape(item.get("goods_name").getAsString()))
                    .append(' ').append(escape(item.get("spec").getAsString())).append("</span> <span class=\"price\">￥")
                    .append(escape(item.get(item.has("cuxiao_price") ? "cuxiao_price" : "price").getAsString()))
                    .append("</span>\n  <a href=\"javascript:BeiquanJSBridge.showDetail('").append(storeId).append("','").append(specId).append("')\">详情</a>\n");
            if (stock > 0) {
                html.append("  <a href=\"javascript:BeiquanJSBridge.addProduct('").append(storeId).append("','").append(specId).append("','")
                        .append(goodsId).append("','").append(actId).append("','").append(stock).append("')\">加入购物车</a>\n");
            } else {
                html.append("  <span class=\"soldout\">已售罄</span>\n");
            }
            html.append("  <span id=\"count-").append(specId).append("\">0</span></li>\n");
        }
        html.append("</ul>\n<a href=\"javascript:BeiquanJSBridge.showCart('1')\">查看购物车</a>\n");
        if (topic.links != null) {
            for (String link : topic.links) {
                for (Topic t : topics(data)) {
                    if (t.name.equals(link)) {
                        html.append("<a href=\"javascript:BeiquanJSBridge.loadUrl('").append(escape(t.title))
                                .append("','http://pages.example/topic/").append(t.name).append("')\">").append(escape(t.title)).append("</a>\n");
                        break;
                    }
                }
            }
        }
        html.append("<script>BeiquanJSBridge.updateProducts();</script>\n</body></html>\n");
        return html.toString();
    }

    /** The topic's goods the store sells (the spec named), in the topic's order. */
    private static List<JsonObject> topicProducts(ShopData data, Topic topic) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (Integer specId : topic.spec_ids) {
            ShopData.Goods goods = goodsOfSpec(data, specId);
            ShopData.Spec spec = goods == null ? null : spec(goods, specId);
            if (spec != null && spec.stock != null && spec.stock.containsKey(String.valueOf(topic.store_id))) {
                list.add(GoodsEndpoints.product(goods, spec, topic.store_id));
            }
        }
        return list;
    }

    /** The goods that has the spec, or null. */
    static ShopData.Goods goodsOfSpec(ShopData data, int specId) {
        for (ShopData.Goods goods : data.goods) {
            if (spec(goods, specId) != null) {
                return goods;
            }
        }
        return null;
    }

    static ShopData.Spec spec(ShopData.Goods goods, int specId) {
        if (goods.specs != null) {
            for (ShopData.Spec spec : goods.specs) {
                if (spec.spec_id == specId) {
                    return spec;
                }
            }
        }
        return null;
    }

    /** The goods of the store the request names; every goods when it names none (or 0). */
    private static List<ShopData.Goods> optionalStoreGoods(ShopRequest request, ShopData data) {
        if (!request.has("store_id") || "0".equals(request.get("store_id").trim())) {
            return data.goods;
        }
        return data.storeGoods(data.requireStore(request).store_id);
    }

    private static boolean contains(String text, String lowerKeyword) {
        return text != null && text.toLowerCase().contains(lowerKeyword);
    }

    /** Whether the goods' category, or one above it, has a name holding the keyword. */
    private static boolean inNamedCategory(ShopData data, ShopData.Goods goods, String lowerKeyword) {
        for (ShopData.Category category : data.categories) {
            if (contains(category.cate_name, lowerKeyword) && data.inCategory(goods.cate_id, category.cate_id)) {
                return true;
            }
        }
        return false;
    }

    /** topics.json of the data directory, read once per loaded data set. */
    private static List<Topic> topics(ShopData data) {
        synchronized (TOPICS) {
            List<Topic> topics = TOPICS.get(data);
            if (topics == null) {
                File file = new File(System.getProperty("stubs.dir", "stubs"), "server/data/topics.json");
                try {
                    Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    try {
                        topics = ShopServer.GSON.fromJson(reader, new TypeToken<List<Topic>>() {
                        }.getType());
                    } finally {
                        reader.close();
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(file + ": " + e, e);
                }
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                }
                TOPICS.put(data, topics);
            }
            return topics;
        }
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(name) && pair[1].length() > 0) {
                return pair[1];
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A PNG of the QR code of the text, black on white, 300 px square. */
    private static byte[] qrPng(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
            exchange.close();
        }
    }
}
