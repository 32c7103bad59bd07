/*
 * Stand-in for LogUtils of the private com.android.common library: writes to android.util.Log
 * under the tag given to init; debug lines only when init turned debugging on.
 */
package com.android.common.utils;

import android.util.Log;

public class LogUtils {

    private static boolean debug = false;
    private static String tag = "LogUtils";

    public static void init(boolean isDebug, String logTag) {
        debug = isDebug;
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
