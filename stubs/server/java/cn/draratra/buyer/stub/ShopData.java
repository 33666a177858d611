// Part of the shop server stand-in (see ShopServer): its data, read from plain JSON files in
// <stubs.dir>/server/data (and the place table <stubs.dir>/places.json) when it starts, and kept
// in memory while it runs.
package cn.draratra.buyer.stub;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stores, delivery areas, categories, goods, home page entries, users and places, with the
 * lookups the endpoints share.
 */
public class ShopData {

    /** stores.json: a store as the app's BQStore reads it; s_lat/s_long its position (bd09ll). */
    static class Store {
        int store_id;
        String store_name;
        String title;
        String store_alias;
        String address;
        String city_name;
        double s_lat;
        double s_long;
        /** Delivery radius in metres around the store. */
        int shipping_range;
        int store_type;
        int service_code;
        /** 2 = closed. */
        int store_status;
        float min_shipping;
        String notice;
    }

    /** areas.json: a delivery area (community): a centre, a radius, and the store that serves it (0 = none named). */
    static class Area {
        int area_id;
        String area_name;
        String city;
        String poi_id;
        double lat;
        double lng;
        int radius;
        int store_id;
    }

    /** categories.json: a goods category; parent_id names the category it belongs to (none = top level). */
    static class Category {
        String cate_id;
        String cate_name;
        String parent_id;
    }

    /** products.json: goods with their specs; the first spec a store stocks is the one its lists show. */
    static class Goods {
        int goods_id;
        String goods_name;
        String cate_id;
        String brand;
        String default_image;
        String description;
        int sales;
        /** Lists the goods is in, e.g. "selected" (goods/relatedrecommend type). */
        List<String> tags;
        List<Spec> specs;
    }

    static class Spec {
        int spec_id;
        String spec;
        String price;
        float shichang;
        String barcode;
        int act_id;
        String active_type;
        String cuxiao_price;
        /** Stock by store id; a store without an entry does not sell the spec. */
        Map<String, Integer> stock;
    }

    /** users.json. */
    static class User {
        String user_id;
        String user_name;
        String phone_mob;
        String password;
    }

    /** addresses.json: a user's delivery address as the app's UserAddress reads it; region_name is its area's name. */
    static class Address {
        int addr_id;
        String user_id;
        String consignee;
        String phone_mob;
        String region_name;
        String address;
        int area_id;
        int store_id;
        double lat;
        double lng;
        /** The map place the address was picked at (shippingaddress/add), and "1" for the user's default address. */
        String poi_id;
        String enable;
    }

    /** places.json: a place of the map's place search. */
    static class Place {
        String name;
        String uid;
        String city;
        String address;
        double lat;
        double lng;
    }

    final Properties settings = new Properties();
    final List<Store> stores;
    final List<Area> areas;
    final List<Category> categories;
    final List<Goods> goods;
    /** menus.json: home page entries (kind banner, service or adv; store_ids, none = every store), in order. */
    final List<JsonObject> menus;
    final List<User> users;
    final List<Place> places;
    /** The users' delivery addresses by user_id, oldest first (addresses.json, then user/addaddress; shared by the address paths). */
    final Map<String, List<Address>> addresses = new java.util.LinkedHashMap<String, List<Address>>();
    private int lastAddrId;
    /** Logged-in sessions: access_token to user_id, issued by login. */
    final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<String, String>();
    /** wallets.json, coupons.json: balances, pay passwords, trades, shells and coupons (see Wallets). */
    final Wallets wallets;

    private ShopData(File dir) throws IOException {
        File data = new File(dir, "server/data");
        InputStream in = new FileInputStream(new File(dir, "server/server.properties"));
        try {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        stores = read(new File(data, "stores.json"), new TypeToken<List<Store>>() {
        }.getType());
        areas = read(new File(data, "areas.json"), new TypeToken<List<Area>>() {
        }.getType());
        categories = read(new File(data, "categories.json"), new TypeToken<List<Category>>() {
        }.getType());
        goods = read(new File(data, "products.json"), new TypeToken<List<Goods>>() {
        }.getType());
        menus = read(new File(data, "menus.json"), new TypeToken<List<JsonObject>>() {
        }.getType());
        users = read(new File(data, "users.json"), new TypeToken<List<User>>() {
        }.getType());
        places = read(new File(dir, "places.json"), new TypeToken<List<Place>>() {
        }.getType());
        wallets = Wallets.load(data);
        for (Address address : ShopData.<Address>read(new File(data, "addresses.json"), new TypeToken<List<Address>>() {
        }.getType())) {
            userAddresses(address.user_id).add(address);
            lastAddrId = Math.max(lastAddrId, address.addr_id);
        }
    }

    static ShopData load(File dir) throws IOException {
        return new ShopData(dir);
    }

    private static <T> List<T> read(File file, Type type) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            List<T> list = ShopServer.GSON.fromJson(reader, type);
            return list == null ? new ArrayList<T>() : list;
        } catch (RuntimeException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        } finally {
            reader.close();
        }
    }

    String setting(String name) {
        String value = settings.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("server.properties has no " + name);
        }
        return value;
    }

    Store store(int storeId) {
        for (Store store : stores) {
            if (store.store_id == storeId) {
                return store;
            }
        }
        return null;
    }

    /** The store named by the request's store_id; a missing or unknown one is an error. */
    Store requireStore(ShopRequest request) {
        int storeId = request.requireInt("store_id");
        Store store = store(storeId);
        if (store == null) {
            throw new ShopError(ShopError.NOT_FOUND, "店铺不存在：" + storeId);
        }
        return store;
    }

    Category category(String cateId) {
        for (Category category : categories) {
            if (category.cate_id.equals(cateId)) {
                return category;
            }
        }
        return null;
    }

    /** Whether the category is cateId or lies below it. */
    boolean inCategory(String categoryId, String cateId) {
        String id = categoryId;
        for (int depth = 0; id != null && depth < 16; depth++) {
            if (id.equals(cateId)) {
                return true;
            }
            Category category = category(id);
            id = category == null ? null : category.parent_id;
        }
        return false;
    }

    /** The spec of the goods the store's lists show: the first one the store stocks, or null. */
    static Spec storeSpec(Goods goods, int storeId) {
        if (goods.specs != null) {
            for (Spec spec : goods.specs) {
                if (spec.stock != null && spec.stock.containsKey(String.valueOf(storeId))) {
                    return spec;
                }
            }
        }
        return null;
    }

    /** The goods the store sells, in the data's order. */
    List<Goods> storeGoods(int storeId) {
        List<Goods> list = new ArrayList<Goods>();
        for (Goods g : goods) {
            if (storeSpec(g, storeId) != null) {
                list.add(g);
            }
        }
        return list;
    }

    /** Distance in metres on the sphere (haversine, radius 6378137 m, as the map SDK's DistanceUtil). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1);
        double r2 = Math.toRadians(lat2);
        double dLat = r2 - r1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6378137d * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    /** One page (from 1) of a list; a page past the end is empty. */
    static <T> List<T> page(List<T> list, int page, int limit) {
        if (page < 1) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：page=" + page);
        }
        if (limit < 1) {
            throw new ShopError(ShopError.BAD_PARAMETER, "参数错误：limit=" + limit);
        }
        long from = (long) (page - 1) * limit;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList((int) from, (int) Math.min(list.size(), from + limit)));
    }

    /** The user's delivery addresses (a live list, empty when none), oldest first. */
    List<Address> userAddresses(String userId) {
        List<Address> list = addresses.get(userId);
        if (list == null) {
            list = new ArrayList<Address>();
            addresses.put(userId, list);
        }
        return list;
    }

    /** An addr_id no address has had while the server runs. */
    int newAddrId() {
        return ++lastAddrId;
    }

    /** A new random access_token for the user. */
    String issueToken(String userId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The user whose access_token and user_id the request carries, or 403 (the app sends the user to login). */
    User requireUser(ShopRequest request) {
        String token = request.get("access_token");
        String userId = token == null ? null : sessions.get(token);
        if (userId == null || !userId.equals(request.get("user_id"))) {
            throw new ShopError(ShopError.FORBIDDEN, "请先登录");
        }
        return userById(userId);
    }

    /**
     * The user as requireUser finds it, or, in a request without access_token (the app's plain
     * posts: user/beforeorder, user/addorder), the user its user_id names; else 403.
     */
    User knownUser(ShopRequest request) {
        return request.has("access_token") ? requireUser(request) : userById(request.get("user_id"));
    }

    private User userById(String userId) {
        for (User user : users) {
            if (user.user_id.equals(userId)) {
                return user;
            }
        }
        throw new ShopError(ShopError.FORBIDDEN, "请先登录");
    }
}
