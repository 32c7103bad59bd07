/*
 * Stand-in for ScreenUtils of the private com.android.common library.
 */
package com.android.common.utils;

import android.content.Context;

public class ScreenUtils {

    /** Screen width in pixels, from the context's display metrics. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
