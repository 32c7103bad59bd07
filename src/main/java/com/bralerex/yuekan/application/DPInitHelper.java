package com.bralerex.yuekan.application;

import android.content.Context;

import com.bytedance.sdk.dp.DPSdk;

/**
 * Starts the content SDK; the video feed waits for isDPInited before it builds its widget.
 */
public class DPInitHelper {

    public static volatile boolean isDPInited = false;

    public static void init(Context context) {
        DPSdk.init(context, new DPSdk.StartListener() {
            @Override
            public void onStartComplete(boolean isSuccess, String message) {
                isDPInited = isSuccess;
            }
        });
    }
}
