package cn.draratra.buyer.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The places picked in the place search, newest first, at most MAX, kept in the app's
 * preferences as JSON.
 */
public class PoiHistoryStore {

    private static final String PREFS = "poi_history";
    private static final String KEY = "history";
    private static final int MAX = 10;

    private final SharedPreferences prefs;

    public PoiHistoryStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Never null. */
    public List<PoiInfo> getHistory() {
        String json = prefs.getString(KEY, null);
        List<PoiInfo> list = TextUtils.isEmpty(json) ? null
                : new Gson().<List<PoiInfo>>fromJson(json, new TypeToken<List<PoiInfo>>() {}.getType());
        return list == null ? new ArrayList<PoiInfo>() : list;
    }

    /** Puts the place first; an earlier pick of the same place (uid) is dropped. */
    public void addHistory(PoiInfo poiInfo) {
        List<PoiInfo> list = getHistory();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).uid, poiInfo.uid)) {
                list.remove(i);
            }
        }
        list.add(0, poiInfo);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        prefs.edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    public void clearHistory() {
        prefs.edit().remove(KEY).apply();
    }
}
