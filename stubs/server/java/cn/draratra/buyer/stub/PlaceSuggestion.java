// Part of the shop server stand-in (see ShopServer): stands in for the Baidu place suggestion web
// API, http://api.map.baidu.com/place/v2/suggestion?query=..&region=..&output=json&ak=.., which the
// address screens (ui/address/CommunityActivity, SearchAreaActivity, SearchAreaActivity2) call
// and read with DestSuggestResult.parse: {"status":0,"result":[{uid,name,city,location:{lat,lng}}]}.
// Its table is the place data <stubs.dir>/places.json.
package cn.draratra.buyer.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Places whose name or address holds the query, those in the region's city first, at most 10.
 */
class PlaceSuggestion {

    private static final int MAX_RESULTS = 10;

    static JsonObject answer(ShopRequest request, ShopData data) {
        if (!request.has("ak")) {
            return status(101, "AK参数不存在");
        }
        if (!request.has("query") || !request.has("region") || !"json".equals(request.get("output"))) {
            return status(2, "Parameter Invalid");
        }
        String query = request.get("query").trim().toLowerCase();
        String region = request.get("region").trim();
        List<ShopData.Place> inRegion = new ArrayList<ShopData.Place>();
        List<ShopData.Place> elsewhere = new ArrayList<ShopData.Place>();
        for (ShopData.Place place : data.places) {
            boolean matches = (place.name != null && place.name.toLowerCase().contains(query))
                    || (place.address != null && place.address.toLowerCase().contains(query));
            if (matches) {
                (sameCity(place.city, region) ? inRegion : elsewhere).add(place);
            }
        }
        inRegion.addAll(elsewhere);
        JsonArray result = new JsonArray();
        for (ShopData.Place place : inRegion.subList(0, Math.min(MAX_RESULTS, inRegion.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", place.name);
            JsonObject location = new JsonObject();
            location.addProperty("lat", place.lat);
            location.addProperty("lng", place.lng);
            item.add("location", location);
            item.addProperty("uid", place.uid);
            item.addProperty("city", place.city);
            item.addProperty("address", place.address);
            result.add(item);
        }
        JsonObject body = status(0, "ok");
        body.add("result", result);
        return body;
    }

    /** "成都" and "成都市" name the same city. */
    private static boolean sameCity(String city, String region) {
        if (city == null || region.length() == 0) {
            return false;
        }
        return city.startsWith(region) || region.startsWith(city);
    }

    private static JsonObject status(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        return body;
    }
}
