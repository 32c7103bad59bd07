/*
 * Stand-in for JsonUtils of the private com.android.common library (the name other releases
 * use): the same Gson conversion as JsonHelper.
 */
package com.android.common.utils;

public class JsonUtils {

    private static final JsonUtils INSTANCE = new JsonUtils();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public String toJson(Object object) {
        return JsonHelper.getInstance().toJson(object);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return JsonHelper.getInstance().fromJson(json, clazz);
    }
}
