// Not a Baidu SDK class: the tables behind the stand-ins of the Baidu POI and cloud search
// (com.baidu.mapapi.search.poi.PoiSearch, com.baidu.mapapi.cloud.CloudManager), which are not
// served by any registry. It reads, in the directory named by the system property "stubs.dir"
// (default "stubs"), the places of places.json (a JSON array of {name, uid, city, address, lat,
// lng}) and the shop's stores the shop server stand-in holds, server/data/stores.json.
package com.baidu.mapapi.search.core;

import android.util.Log;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One place of the table.
 */
public final class PlaceData {

    public final String name;
    public final String uid;
    public final String city;
    public final String address;
    public final LatLng location;

    private PlaceData(String name, String uid, String city, String address, LatLng location) {
        this.name = name;
        this.uid = uid;
        this.city = city;
        this.address = address;
        this.location = location;
    }

    /** Every place of the file, in file order; empty when the file is missing or unreadable. */
    public static List<PlaceData> load() {
        return load("places.json", "name", "uid", "city", "lat", "lng");
    }

    /** The shop's stores as places (uid: store_id, name: store_name), in file order. */
    public static List<PlaceData> loadStores() {
        return load("server/data/stores.json", "store_name", "store_id", "city_name", "s_lat", "s_long");
    }

    private static List<PlaceData> load(String path, String name, String uid, String city, String lat, String lng) {
        List<PlaceData> places = new ArrayList<PlaceData>();
        File file = new File(System.getProperty("stubs.dir", "stubs"), path);
        try {
            JSONArray array = new JSONArray(read(file));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                places.add(new PlaceData(o.optString(name), o.optString(uid), o.optString(city),
                        o.optString("address"), new LatLng(o.getDouble(lat), o.getDouble(lng))));
            }
        } catch (IOException e) {
            Log.w("PlaceData", "no place data: " + file.getAbsolutePath());
        } catch (JSONException e) {
            Log.w("PlaceData", "bad place data in " + file.getAbsolutePath() + ": " + e.getMessage());
        }
        return places;
    }

    /** Same city, with or without the trailing "市" ("成都" matches "成都市"). */
    public boolean inCity(String other) {
        return other != null && trimCity(other).equals(trimCity(city));
    }

    /**
     * Whether the name or the address contains the keyword; several keywords may be joined with
     * '$' and any one of them matches. A null or empty keyword matches every place.
     */
    public boolean matches(String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        for (String k : keyword.split("\\$")) {
            k = k.trim();
            if (k.length() > 0 && (name.contains(k) || address.contains(k))) {
                return true;
            }
        }
        return false;
    }

    public PoiInfo toPoiInfo() {
        PoiInfo info = new PoiInfo();
        info.name = name;
        info.uid = uid;
        info.city = city;
        info.address = address;
        info.location = location;
        return info;
    }

    private static String trimCity(String c) {
        c = c.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
