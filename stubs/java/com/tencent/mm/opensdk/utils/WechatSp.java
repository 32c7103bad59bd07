/*
 * Stand-in for WechatSp, a key-value store the callers expect beside the WeChat OpenSDK (the
 * served SDK has no such class): kept in the app's SharedPreferences file "wechat_sp".
 */
package com.tencent.mm.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class WechatSp {

    private final SharedPreferences preferences;

    private WechatSp(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("wechat_sp", Context.MODE_PRIVATE);
    }

    public static WechatSp with(Context context) {
        return new WechatSp(context);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
