// Part of the shop server stand-in (see ShopServer): a logged-in user's delivery addresses and the
// delivery areas a store offers for them. Shapes from the callers: ui/address/AddressListActivity
// (user/address, user/deladdress), AddAddress2Activity (user/addaddress, user/getStoreArea.json),
// AddressEditActivity (address/edit, user/getStoreArea.json), service/BQService action 10010 and
// presenter2/LocationAddressPresenter (shippingaddress/listall). The addresses live in
// ShopData.addresses (stubs/server/data/addresses.json at start), shared with the other address paths.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Lists, adds, edits and deletes the user's addresses; each address is bound to the store that
 * serves it: its area's store, else the nearest store whose delivery range holds it (0: none).
 */
class AddressEndpoints {

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    /** user_id (logged in) → the user's addresses, oldest first. */
    static final ShopServer.Endpoint LIST = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            JsonArray list = new JsonArray();
            for (ShopData.Address address : data.userAddresses(user.user_id)) {
                list.add(ShopServer.GSON.toJsonTree(address));
            }
            return list;
        }
    };

    /** addr_id, user_id (logged in) → deletes the user's address; data null. */
    static final ShopServer.Endpoint DELETE = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            int addrId = request.requireInt("addr_id");
            Iterator<ShopData.Address> it = data.userAddresses(user.user_id).iterator();
            while (it.hasNext()) {
                if (it.next().addr_id == addrId) {
                    it.remove();
                    return JsonNull.INSTANCE;
                }
            }
            throw new ShopError(ShopError.NOT_FOUND, "地址不存在：" + addrId);
        }
    };

    /**
     * user_id (logged in), consignee, phone_mob, address, area_id, lat, lng, region_name → the new
     * address (its addr_id the app keeps).
     */
    static final ShopServer.Endpoint ADD = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            ShopData.Address address = new ShopData.Address();
            address.user_id = user.user_id;
            fill(address, request, data);
            address.addr_id = data.newAddrId();
            data.userAddresses(user.user_id).add(address);
            return ShopServer.GSON.toJsonTree(address);
        }
    };

    /**
     * addr_id, user_id (logged in), consignee, phone_mob, address, area_id, lat, lng, region_name →
     * the user's address changed to these; the changed address.
     */
    static final ShopServer.Endpoint EDIT = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            ShopData.User user = data.requireUser(request);
            int addrId = request.requireInt("addr_id");
            for (ShopData.Address address : data.userAddresses(user.user_id)) {
                if (address.addr_id == addrId) {
                    ShopData.Address changed = new ShopData.Address();
                    fill(changed, request, data);
                    address.consignee = changed.consignee;
                    address.phone_mob = changed.phone_mob;
                    address.address = changed.address;
                    address.area_id = changed.area_id;
                    address.region_name = changed.region_name;
                    address.lat = changed.lat;
                    address.lng = changed.lng;
                    address.store_id = changed.store_id;
                    return ShopServer.GSON.toJsonTree(address);
                }
            }
            throw new ShopError(ShopError.NOT_FOUND, "地址不存在：" + addrId);
        }
    };

    /**
     * user_id (logged in), store_id → the delivery areas that name the store, in the data's order,
     * as the app's Community (the fields of stores/localtionArea).
     */
    static final ShopServer.Endpoint STORE_AREAS = new ShopServer.Endpoint() {
        @Override
        public JsonElement answer(ShopRequest request, ShopData data) {
            data.requireUser(request);
            ShopData.Store store = data.requireStore(request);
            JsonArray list = new JsonArray();
            for (ShopData.Area area : data.areas) {
                if (area.store_id != store.store_id) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("area_id", area.area_id);
                item.addProperty("area_name", area.area_name);
                item.addProperty("area_lat", area.lat);
                item.addProperty("area_long", area.lng);
                item.addProperty("s_lat", area.lat);
                item.addProperty("s_long", area.lng);
                item.addProperty("store_id", store.store_id);
                item.addProperty("store_name", store.store_name);
                item.addProperty("city", area.city);
                item.add("poi_id", area.poi_id == null ? JsonNull.INSTANCE : new JsonPrimitive(area.poi_id));
                list.add(item);
            }
            return list;
        }
    };

    /**
     * Sets the address's fields from the request, refusing an empty name or detail, a bad phone
     * number, an unknown area or a missing position; binds the store that serves it.
     */
    private static void fill(ShopData.Address address, ShopRequest request, ShopData data) {
        String consignee = request.has("consignee") ? request.get("consignee").trim() : "";
        if (consignee.length() == 0) {
            throw new ShopError(ShopError.BAD_PARAMETER, "联系人不能为空");
        }
        String phone = request.has("phone_mob") ? request.get("phone_mob").trim() : "";
        if (!PHONE.matcher(phone).matches()) {
            throw new ShopError(ShopError.BAD_PARAMETER, "请输入正确的手机号码");
        }
        String detail = request.has("address") ? request.get("address").trim() : "";
        if (detail.length() == 0) {
            throw new ShopError(ShopError.BAD_PARAMETER, "详细地址不能为空");
        }
        int areaId = request.optInt("area_id", 0);
        ShopData.Area area = null;
        if (areaId != 0) {
            for (ShopData.Area a : data.areas) {
                if (a.area_id == areaId) {
                    area = a;
                    break;
                }
            }
            if (area == null) {
                throw new ShopError(ShopError.NOT_FOUND, "小区不存在：" + areaId);
            }
        }
        double lat = request.has("lat") ? request.requireDouble("lat") : 0;
        double lng = request.has("lng") ? request.requireDouble("lng") : 0;
        if (lat * lng == 0) {
            throw new ShopError(ShopError.BAD_PARAMETER, "请选择所在小区");
        }
        address.consignee = consignee;
        address.phone_mob = phone;
        address.address = detail;
        address.area_id = areaId;
        address.region_name = area != null ? area.area_name : request.get("region_name");
        address.lat = lat;
        address.lng = lng;
        address.store_id = area != null && data.store(area.store_id) != null ? area.store_id : servingStore(data, lat, lng);
    }

    /** The nearest store whose delivery range holds the point, or 0. */
    static int servingStore(ShopData data, double lat, double lng) {
        ShopData.Store nearest = null;
        double nearestDistance = 0;
        for (ShopData.Store store : data.stores) {
            double d = ShopData.distance(lat, lng, store.s_lat, store.s_long);
            if (d <= store.shipping_range && (nearest == null || d < nearestDistance)) {
                nearest = store;
                nearestDistance = d;
            }
        }
        return nearest == null ? 0 : nearest.store_id;
    }
}
