package com.bralerex.yuekan.utils;

import android.os.SystemClock;

/**
 * Refuses a second tap that follows an accepted one too closely.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL_MS = 500;

    // -1 until the first accepted tap.
    private static long lastClickTime = -1;

    /**
     * True when this tap comes less than 500 ms after the last accepted tap (the caller then
     * ignores it); otherwise the tap is accepted and its time kept.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
