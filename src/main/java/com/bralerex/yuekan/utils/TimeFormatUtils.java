package com.bralerex.yuekan.utils;

import java.util.Locale;

/**
 * Count-down texts.
 */
public class TimeFormatUtils {

    /**
     * Seconds as mm:ss, e.g. 125 gives "02:05"; minutes go past 59 rather than wrap.
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
