/*
 * Stand-in for the device-id SDK (the id service is not rebuilt here): the query id is a
 * name-based UUID of the api key given to init, the app's package, the channel, the sdk key and
 * an install id kept in preferences, so it is stable for one install. Like a network lookup, it
 * answers on a worker thread.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Main {

    private static String apiKey = "";

    public static void init(Context context, String key) {
        apiKey = key == null ? "" : key;
    }

    public static void getQueryID(Context context, String channel, String sdkKey, int type,
                                  Listener listener) {
        new Thread(() -> {
            String source = apiKey + "|" + context.getPackageName() + "|" + channel + "|" + sdkKey
                    + "|" + installId(context);
            listener.handler(UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString());
        }, "query-id").start();
    }

    private static synchronized String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("query_id_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }
}
