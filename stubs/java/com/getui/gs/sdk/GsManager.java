/*
 * Stand-in for the Getui statistics SDK's manager (the push/statistics service is not rebuilt
 * here): init only notes the application context.
 */
package com.getui.gs.sdk;

import android.content.Context;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    private Context context;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
