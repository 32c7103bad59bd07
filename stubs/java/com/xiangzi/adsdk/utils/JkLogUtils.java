/*
 * Stand-in for the XiangZi ad SDK's log helper (the SDK is not rebuilt here): error lines to
 * android.util.Log under "JkLog", unless XzAdSdkManager.openLog(false) turned them off.
 */
package com.xiangzi.adsdk.utils;

import android.util.Log;

public class JkLogUtils {

    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void e(String msg) {
        if (enabled) {
            Log.e("JkLog", String.valueOf(msg));
        }
    }
}
