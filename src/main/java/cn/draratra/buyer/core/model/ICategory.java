/*
 * Contract for loading categories for a string latitude and longitude, answered via callback.
 */
package cn.draratra.buyer.core.model;

import android.content.Context;

import cn.draratra.buyer.core.listener.BQResopnseListener;

public interface ICategory {
    void loadCategories(Context context, String lat, String lon,
                        BQResopnseListener listener);
}
