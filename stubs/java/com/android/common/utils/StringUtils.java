/*
 * Stand-in for StringUtils of the private com.android.common library.
 */
package com.android.common.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
