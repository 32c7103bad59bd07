/*
 * Stand-in for the risk-control engine (the risk service is not rebuilt here): getUUID answers,
 * on the main looper, with a name-based UUID of the device ids and oaid the app handed to init
 * (type 1), or, when it handed none, a random UUID kept in preferences (type 2).
 */
package com.sdk.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class RiskControlEngine {

    private static Context appContext;
    private static AIDParams params;

    public static void init(Context context, AIDParams aidParams) {
        appContext = context.getApplicationContext();
        params = aidParams;
    }

    public static void getUUID(AIDCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appContext == null) {
                callBack.onFinish(null, -1);
                return;
            }
            String ids = handedIds();
            if (ids.length() > 0) {
                callBack.onFinish(UUID.nameUUIDFromBytes(ids.getBytes(StandardCharsets.UTF_8)).toString(), 1);
                return;
            }
            SharedPreferences prefs = appContext.getSharedPreferences("risk_engine", Context.MODE_PRIVATE);
            String uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
            callBack.onFinish(uuid, 2);
        });
    }

    /** The non-empty ids and the oaid, joined by "|"; "" when there are none. */
    private static String handedIds() {
        StringBuilder sb = new StringBuilder();
        IDParams idParams = params == null ? null : params.getIDParams();
        if (idParams == null) {
            return "";
        }
        List<String> list = idParams.getIDList();
        if (list != null) {
            for (String id : list) {
                append(sb, id);
            }
        }
        append(sb, idParams.getOaid());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String id) {
        if (id == null || id.length() == 0 || "null".equals(id)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('|');
        }
        sb.append(id);
    }
}
