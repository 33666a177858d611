/*
 * Hands out one Gson, made at class load and shared by all callers.
 */
package cn.draratra.buyer.common.util;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
