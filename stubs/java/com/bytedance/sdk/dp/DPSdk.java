/*
 * Stand-in for the content SDK's entry point (the content service is not rebuilt here):
 * init(context, listener) reports readiness on the main looper; factory() then makes feed
 * widgets whose page is DPDrawFragment.
 */
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk {

    /** Told on the main looper when init has finished. */
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message);
    }

    private static volatile boolean initSuccess = false;
    private static Context appContext;

    private static final IDPWidgetFactory FACTORY = params -> {
        DPDrawFragment fragment = new DPDrawFragment();
        fragment.setParams(params);
        return () -> fragment;
    };

    public static void init(Context context, StartListener listener) {
        appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            if (listener != null) {
                listener.onStartComplete(true, "ok");
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** The widget factory; null until init has finished. */
    public static IDPWidgetFactory factory() {
        return initSuccess ? FACTORY : null;
    }

    static Context context() {
        return appContext;
    }
}
