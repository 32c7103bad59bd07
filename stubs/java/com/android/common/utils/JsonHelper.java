/*
 * Stand-in for the JSON helper of the private com.android.common library: a singleton that hands
 * on to Gson.
 */
package com.android.common.utils;

import com.google.gson.Gson;

public class JsonHelper {

    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
