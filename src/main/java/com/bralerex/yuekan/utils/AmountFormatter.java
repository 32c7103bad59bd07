package com.bralerex.yuekan.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Amount and name formats for the balance bars and the withdraw messages.
 */
public class AmountFormatter {

    private static AmountFormatter instance;

    private AmountFormatter() {
    }

    public static AmountFormatter getInstance() {
        if (instance == null) {
            synchronized (AmountFormatter.class) {
                if (instance == null) {
                    instance = new AmountFormatter();
                }
            }
        }
        return instance;
    }

    /**
     * Two decimals, e.g. 1.5 gives "1.50".
     */
    public String format(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Keeps the first character of a nickname and masks the rest, e.g. "Alice" gives "A**"; an
     * empty name is returned as it is.
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.substring(0, name.offsetByCodePoints(0, 1)) + "**";
    }
}
