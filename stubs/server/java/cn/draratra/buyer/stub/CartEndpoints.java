// Part of the shop server stand-in (see ShopServer): the cart/* paths. Shapes from the callers:
// service/BQService (foldCartLists, cartlists, lists, updatecart, addcart), ui/cart/CartFragment
// (updatecart) and the beans the app reads: bean/BQStoreCart {store, products, shipping_fee},
// bean/Product (quantity, rec_id, stock, error_code 1 = only stock left, 2 = cannot be bought),
// bean/ItemParam {goods_id, spec_id, act_id, quantity} for the lines the app sends.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The users' carts, one per store, kept on the server: the app changes a line by sending its new
 * quantity (0 removes it) and reads all its store carts back. A line is one goods (goods_id and
 * act_id, as the app tells lines apart) of a store, with the spec and quantity last set.
 */
class CartEndpoints {

    /** A rule refused the request (stock too low, store closed ...). */
    static final int REFUSED = 409;

    /** carts.json: one cart line of a user. */
    static class Line {
        String user_id;
        int store_id;
        int goods_id;
        int spec_id;
        int act_id;
        int quantity;
        int rec_id;
    }

    /** The cart lines of all users in this server run (read from carts.json on the run's first use). */
    static final class Carts {

        private static Carts current;
        private static ShopData currentOf;

        final List<Line> lines;
        private int lastRecId;

        private Carts(List<Line> lines) {
            this.lines = lines;
            for (Line line : lines) {
                lastRecId = Math.max(lastRecId, line.rec_id);
            }
        }

        static synchronized Carts of(ShopData data) {
            if (currentOf != data) {
                File file = new File(new File(System.getProperty("stubs.dir", "stubs")), "server/data/carts.json");
                try {
                    Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
                    try {
                        List<Line> list = ShopServer.GSON.fromJson(reader, new TypeToken<List<Line>>() {
                        }.getType());
                        current = new Carts(list == null ? new ArrayList<Line>() : list);
                    } finally {
                        reader.close();
                    }
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException(file + ": " + e.getMessage(), e);
                }
                currentOf = data;
            }
            return current;
        }

        /** The user's store carts: store ids in the order their first line came. */
        List<Integer> storeIds(String userId) {
            List<Integer> ids = new ArrayList<Integer>();
            for (Line line : lines) {
                if (line.user_id.equals(userId) && !ids.contains(line.store_id)) {
                    ids.add(line.store_id);
                }
            }
            return ids;
        }

        /** The lines of the user's cart in the store, oldest first. */
        List<Line> of(String userId, int storeId) {
            List<Line> list = new ArrayList<Line>();
            for (Line line : lines) {
                if (line.user_id.equals(userId) && line.store_id == storeId) {
                    list.add(line);
                }
            }
            return list;
        }

        /** The line of the goods (and promotion) in the user's store cart, or null. */
        Line find(String userId, int storeId, int goodsId, int actId) {
            for (Line line : lines) {
                if (line.user_id.equals(userId) && line.store_id == storeId && line.goods_id == goodsId && line.act_id == actId) {
                    return line;
                }
            }
            return null;
        }

        /** Sets a line that set() has checked: quantity 0 removes it. */
        void put(String userId, int storeId, int goodsId, int specId, int actId, int quantity) {
            Line line = find(userId, storeId, goodsId, actId);
            if (quantity == 0) {
                if (line != null) {
                    lines.remove(line);
                }
                return;
            }
            if (line == null) {
                line = new Line();
                line.user_id = userId;
                line.store_id = storeId;
                line.goods_id = goodsId;
                line.act_id = actId;
                line.rec_id = ++lastRecId;
                lines.add(line);
            }
            line.spec_id = specId;
            line.quantity = quantity;
        }

        /** Removes the lines (those an order took). */
        void removeAll(List<Line> taken) {
            for (Iterator<Line> it = lines.iterator(); it.hasNext();) {
                if (taken.contains(it.next())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * user_id (logged in), store_id (the current store, optional; the app sends the text "null"
     * when it has none) → the user's store carts, the current store's first: {store, products,
     * shipping_fee}.
     */
    static final ShopServer.Endpoint FOLD_CART_LISTS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            boolean none = "null".equals(request.get("store_id"));
            return storeCarts(data, user.user_id, none ? 0 : request.optInt("store_id", 0));
        }
    };

    /** The same store carts as foldCartLists, for the {code, msg, data} readers. */
    static final ShopServer.Endpoint CART_LISTS = FOLD_CART_LISTS;

    /** user_id (logged in), store_id → the goods of the user's cart in that store. */
    static final ShopServer.Endpoint LISTS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            ShopData.Store store = data.requireStore(request);
            JsonArray products = new JsonArray();
            for (Line line : Carts.of(data).of(user.user_id, store.store_id)) {
                products.add(product(data, store, line));
            }
            return products;
        }
    };

    /**
     * user_id (logged in), store_id, goods_id, spec_id, act_id, quantity (the new count; 0 removes
     * the line) → the line as the cart shows it, or null when removed. A closed store, goods the
     * store does not sell and a count above the stock are refused, and the line stays as it was.
     */
    static final ShopServer.Endpoint UPDATE_CART = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            ShopData.Store store = data.requireStore(request);
            int goodsId = request.requireInt("goods_id");
            int specId = request.requireInt("spec_id");
            int actId = request.optInt("act_id", 0);
            int quantity = request.requireInt("quantity");
            check(data, store, goodsId, specId, quantity);
            Carts carts = Carts.of(data);
            carts.put(user.user_id, store.store_id, goodsId, specId, actId, quantity);
            Line line = carts.find(user.user_id, store.store_id, goodsId, actId);
            return line == null ? JsonNull.INSTANCE : product(data, store, line);
        }
    };

    /**
     * user_id (logged in), store_id, carts (a JSON array of {goods_id, spec_id, act_id, quantity}:
     * the lines' new counts) → the store's cart. Every line is checked before any is set.
     */
    static final ShopServer.Endpoint ADD_CART = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            ShopData.Store store = data.requireStore(request);
            List<OrderEndpoints.Item> items = OrderEndpoints.items(request.require("carts"), "carts");
            for (OrderEndpoints.Item item : items) {
                check(data, store, item.goods_id, item.spec_id, item.quantity);
            }
            Carts carts = Carts.of(data);
            for (OrderEndpoints.Item item : items) {
                carts.put(user.user_id, store.store_id, item.goods_id, item.spec_id, item.act_id, item.quantity);
            }
            return storeCart(data, user.user_id, store);
        }
    };

    /** Refuses a count the store cannot take for the goods' spec. */
    static void check(ShopData data, ShopData.Store store, int goodsId, int specId, int quantity) {
        if (quantity < 0) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：quantity=" + quantity);
        }
        ShopData.Spec spec = spec(data, goodsId, specId);
        if (quantity == 0) {
            return;
        }
        if (store.store_status == 2) {
            throw new ShopError(REFUSED, store.store_alias + "暂停营业");
        }
        Integer stock = spec.stock == null ? null : spec.stock.get(String.valueOf(store.store_id));
        if (stock == null) {
            throw new ShopError(ShopError.NOT_FOUND, store.store_alias + "不销售此商品");
        }
        if (quantity > stock) {
            throw new ShopError(REFUSED, stock == 0 ? "商品已售罄" : "库存不足，仅剩" + stock + "件");
        }
    }

    /** The goods' spec; an unknown goods or a spec of another goods is "not found". */
    static ShopData.Spec spec(ShopData data, int goodsId, int specId) {
        ShopData.Goods goods = goods(data, goodsId);
        if (goods.specs != null) {
            for (ShopData.Spec spec : goods.specs) {
                if (spec.spec_id == specId) {
                    return spec;
                }
            }
        }
        throw new ShopError(ShopError.NOT_FOUND, "商品规格不存在：" + specId);
    }

    static ShopData.Goods goods(ShopData data, int goodsId) {
        for (ShopData.Goods goods : data.goods) {
            if (goods.goods_id == goodsId) {
                return goods;
            }
        }
        throw new ShopError(ShopError.NOT_FOUND, "商品不存在：" + goodsId);
    }

    /** The stock of the spec in the store; 0 when the store does not sell it. */
    static int stock(ShopData.Spec spec, int storeId) {
        Integer stock = spec.stock == null ? null : spec.stock.get(String.valueOf(storeId));
        return stock == null ? 0 : stock;
    }

    /** Whether the line can be bought now: the store is open and has its count in stock. */
    static boolean buyable(ShopData data, ShopData.Store store, Line line) {
        return store.store_status != 2 && line.quantity <= stock(spec(data, line.goods_id, line.spec_id), store.store_id);
    }

    /** The user's store carts, the given store's first. */
    static JsonArray storeCarts(ShopData data, String userId, int firstStoreId) {
        List<Integer> ids = Carts.of(data).storeIds(userId);
        if (ids.remove(Integer.valueOf(firstStoreId))) {
            ids.add(0, firstStoreId);
        }
        JsonArray list = new JsonArray();
        for (int storeId : ids) {
            ShopData.Store store = data.store(storeId);
            if (store != null) {
                list.add(storeCart(data, userId, store));
            }
        }
        return list;
    }

    /**
     * One store's cart: the store, its lines, and the fee of its first shipping method for the
     * lines that can be bought.
     */
    static JsonObject storeCart(ShopData data, String userId, ShopData.Store store) {
        JsonArray products = new JsonArray();
        long cents = 0;
        for (Line line : Carts.of(data).of(userId, store.store_id)) {
            products.add(product(data, store, line));
            if (buyable(data, store, line)) {
                cents += OrderEndpoints.unitCents(spec(data, line.goods_id, line.spec_id)) * line.quantity;
            }
        }
        JsonObject cart = new JsonObject();
        cart.add("store", ShopServer.GSON.toJsonTree(store));
        cart.add("products", products);
        List<OrderEndpoints.ShippingMethod> methods = OrderEndpoints.Checkout.of(data).shipping_methods;
        long fee = cents == 0 || methods.isEmpty() ? 0 : methods.get(0).feeCents(cents);
        cart.addProperty("shipping_fee", Float.parseFloat(Wallets.yuan(fee)));
        return cart;
    }

    /** A cart line as the app's Product: the goods with the line's spec, count and state. */
    static JsonObject product(ShopData data, ShopData.Store store, Line line) {
        ShopData.Spec spec = spec(data, line.goods_id, line.spec_id);
        JsonObject item = GoodsEndpoints.product(goods(data, line.goods_id), spec, store.store_id);
        int stock = stock(spec, store.store_id);
        item.addProperty("stock", stock);
        item.addProperty("act_id", line.act_id);
        item.addProperty("rec_id", line.rec_id);
        item.addProperty("quantity", line.quantity);
        // the cart shows each line's price as cuxiao_price: the promotion's, else the plain one
        item.addProperty("cuxiao_price", Wallets.yuan(OrderEndpoints.unitCents(spec)));
        if (store.store_status == 2) {
            item.addProperty("error_code", 2);
            item.addProperty("error_msg", store.store_alias + "暂停营业");
        } else if (stock == 0) {
            item.addProperty("error_code", 2);
            item.addProperty("error_msg", "商品已售罄");
        } else if (line.quantity > stock) {
            item.addProperty("error_code", 1);
            item.addProperty("error_msg", "库存只有" + stock + "件");
        } else {
            item.addProperty("error_code", 0);
        }
        return item;
    }
}
