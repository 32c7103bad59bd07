/*
 * Stand-in for the content SDK's settings updater (the content service is not rebuilt here): the
 * personal-recommendation switch, on by default, kept in the SDK's preferences once DPSdk.init
 * has given a context (in memory before that).
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.content.SharedPreferences;

public class DPUpdate {

    private static final String KEY = "personal_rec";
    private static boolean personalRec = true;

    public static boolean getPersonRec() {
        SharedPreferences prefs = prefs();
        return prefs != null ? prefs.getBoolean(KEY, personalRec) : personalRec;
    }

    public static void setPersonalRec(boolean on) {
        personalRec = on;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY, on).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = DPSdk.context();
        return context == null ? null : context.getSharedPreferences("dp_sdk", Context.MODE_PRIVATE);
    }
}
