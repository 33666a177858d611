/*
 * Implements ICategory: loadCategories fetches the shared base request parameters from HttpHelper
 * and writes an error-level log line tagged home.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;
import android.util.Log;

import cn.draratra.buyer.core.listener.BQResopnseListener;
import cn.draratra.buyer.core.net.HttpHelper;

public class CategoryImpl implements ICategory {
    @Override
    public void loadCategories(Context context, String lat, String lon, BQResopnseListener listener) {
        HttpHelper.getBaseParams();

        Log.e("home","homehomehome");
    }
}
