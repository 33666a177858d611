// Part of the shop server stand-in (see ShopServer): the stores/* paths the start and the main
// screen call. Shapes from the callers: core/model/CommunityImpl (localtionArea),
// ui/SelectStoreActivity and ui/address/CommunityActivity (locationstore, opencitys),
// ui/home/homefragment/HomeInteractorImpl (info, menu), ui/market/MarketFragment (assortment).
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores, delivery areas and a store's home page and categories.
 */
class StoreEndpoints {

    /**
     * lng, lat → the delivery areas whose radius holds the point, nearest first, as the app's
     * Community: area_id, area_name, area_lat/area_long and s_lat/s_long (the centre), store_id
     * and store_name (0 and null when the area names no store), city, poi_id, distance (m).
     */
    static final ShopServer.Endpoint LOCATION_AREA = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            final double lng = request.requireDouble("lng");
            final double lat = request.requireDouble("lat");
            List<ShopData.Area> found = new ArrayList<ShopData.Area>();
            for (ShopData.Area area : data.areas) {
                if (ShopData.distance(lat, lng, area.lat, area.lng) <= area.radius) {
                    found.add(area);
                }
            }
            Collections.sort(found, new Comparator<ShopData.Area>() {
                @Override
                public int compare(ShopData.Area a, ShopData.Area b) {
                    return Double.compare(ShopData.distance(lat, lng, a.lat, a.lng), ShopData.distance(lat, lng, b.lat, b.lng));
                }
            });
            JsonArray list = new JsonArray();
            for (ShopData.Area area : found) {
                ShopData.Store store = data.store(area.store_id);
                JsonObject item = new JsonObject();
                item.addProperty("area_id", area.area_id);
                item.addProperty("area_name", area.area_name);
                item.addProperty("area_lat", area.lat);
                item.addProperty("area_long", area.lng);
                item.addProperty("s_lat", area.lat);
                item.addProperty("s_long", area.lng);
                item.addProperty("store_id", store == null ? 0 : store.store_id);
                item.add("store_name", store == null ? JsonNull.INSTANCE : new JsonPrimitive(store.store_name));
                item.addProperty("city", area.city);
                item.add("poi_id", area.poi_id == null ? JsonNull.INSTANCE : new JsonPrimitive(area.poi_id));
                item.addProperty("distance", Math.round(ShopData.distance(lat, lng, area.lat, area.lng)));
                list.add(item);
            }
            return list;
        }
    };

    /**
     * lng, lat → {"store_info": the nearest store whose delivery range holds the point, with its
     * distance (m)}, or {"store_info": null} where no store delivers.
     */
    static final ShopServer.Endpoint LOCATION_STORE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            double lng = request.requireDouble("lng");
            double lat = request.requireDouble("lat");
            ShopData.Store nearest = null;
            double nearestDistance = 0;
            for (ShopData.Store store : data.stores) {
                double d = ShopData.distance(lat, lng, store.s_lat, store.s_long);
                if (d <= store.shipping_range && (nearest == null || d < nearestDistance)) {
                    nearest = store;
                    nearestDistance = d;
                }
            }
            JsonObject result = new JsonObject();
            if (nearest == null) {
                result.add("store_info", JsonNull.INSTANCE);
            } else {
                JsonObject store = storeJson(nearest);
                store.addProperty("distance", Math.round(nearestDistance));
                result.add("store_info", store);
            }
            return result;
        }
    };

    /** → the names of the cities that have stores, in the data's order. */
    static final ShopServer.Endpoint OPEN_CITIES = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            Set<String> cities = new LinkedHashSet<String>();
            for (ShopData.Store store : data.stores) {
                if (store.city_name != null && store.city_name.length() > 0) {
                    cities.add(store.city_name);
                }
            }
            JsonArray list = new JsonArray();
            for (String city : cities) {
                list.add(city);
            }
            return list;
        }
    };

    /** store_id → the store. */
    static final ShopServer.Endpoint STORE_INFO = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            return storeJson(data.requireStore(request));
        }
    };

    /**
     * store_id → {store_id, banners, services, advs}: the home page entries shown (is_show not 0)
     * for every store or naming this one, in the data's order; native_page_params without a
     * store_id get this one.
     */
    static final ShopServer.Endpoint STORE_MENU = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            JsonArray banners = new JsonArray();
            JsonArray services = new JsonArray();
            JsonArray advs = new JsonArray();
            for (JsonObject entry : data.menus) {
                if (!forStore(entry, store.store_id) || (entry.has("is_show") && entry.get("is_show").getAsInt() == 0)) {
                    continue;
                }
                JsonObject item = entry.deepCopy();
                String kind = item.has("kind") ? item.get("kind").getAsString() : "";
                item.remove("kind");
                item.remove("store_ids");
                if (!item.has("store_id")) {
                    item.addProperty("store_id", String.valueOf(store.store_id));
                }
                if (item.has("native_page_params") && item.get("native_page_params").isJsonObject()) {
                    JsonObject params = item.getAsJsonObject("native_page_params");
                    if (!params.has("store_id")) {
                        params.addProperty("store_id", String.valueOf(store.store_id));
                    }
                }
                if ("banner".equals(kind)) {
                    banners.add(item);
                } else if ("service".equals(kind)) {
                    services.add(item);
                } else if ("adv".equals(kind)) {
                    advs.add(item);
                }
            }
            JsonObject menu = new JsonObject();
            menu.addProperty("store_id", store.store_id);
            menu.add("banners", banners);
            menu.add("services", services);
            menu.add("advs", advs);
            return menu;
        }
    };

    /**
     * store_id → {store_id, assortment: [{cate_id, cate_name}]}: the top-level categories that
     * hold goods the store sells, in the data's order.
     */
    static final ShopServer.Endpoint ASSORTMENT = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.Store store = data.requireStore(request);
            List<ShopData.Goods> sold = data.storeGoods(store.store_id);
            JsonArray assortment = new JsonArray();
            for (ShopData.Category category : data.categories) {
                if (category.parent_id != null && category.parent_id.length() > 0 && !"0".equals(category.parent_id)) {
                    continue;
                }
                for (ShopData.Goods goods : sold) {
                    if (data.inCategory(goods.cate_id, category.cate_id)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("cate_id", category.cate_id);
                        item.addProperty("cate_name", category.cate_name);
                        assortment.add(item);
                        break;
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("store_id", store.store_id);
            result.add("assortment", assortment);
            return result;
        }
    };

    private static boolean forStore(JsonObject entry, int storeId) {
        if (!entry.has("store_ids") || !entry.get("store_ids").isJsonArray() || entry.getAsJsonArray("store_ids").size() == 0) {
            return true;
        }
        for (JsonElement id : entry.getAsJsonArray("store_ids")) {
            if (id.getAsInt() == storeId) {
                return true;
            }
        }
        return false;
    }

    /** A store as the app's BQStore reads it; latitude/longitude repeat s_lat/s_long. */
    static JsonObject storeJson(ShopData.Store store) {
        JsonObject json = ShopServer.GSON.toJsonTree(store).getAsJsonObject();
        json.addProperty("latitude", store.s_lat);
        json.addProperty("longitude", store.s_long);
        return json;
    }
}
