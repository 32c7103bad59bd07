package com.bralerex.yuekan.utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature and packing of the "data" field. The server replacement (stubs/server) undoes
 * both, so keep it in step with this scheme:
 * <ul>
 * <li>sppid = Md5Util.md5Hex(canonical + "key=" + salt), salt being the second argument of sign,
 * or APP_KEY when it is null. canonical is the request as Gson sees it (its own and inherited
 * fields), fields that are null left out, "name=value&amp;" pairs sorted by name; a value is the
 * text of a JSON primitive, or the JSON text of an array or object. The server rebuilds the same
 * string from the JSON body it receives.</li>
 * <li>encode, encrypt and buildData all pack the same way: Base64 (standard alphabet, padded, no
 * line breaks) of the text's UTF-8 bytes. The texts are a single value or comma-joined parts such
 * as "resultId,posId,ecpm".</li>
 * </ul>
 */
public class SignUtils {

    private static final String APP_KEY = "yk_sppid_5e1c";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String sign(Object request, String salt) {
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            sorted.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        StringBuilder canonical = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            canonical.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        canonical.append("key=").append(salt == null ? APP_KEY : salt);
        return Md5Util.md5Hex(canonical.toString());
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String encrypt(String text) {
        return encode(text);
    }

    public static String buildData(String text) {
        return encode(text);
    }
}
