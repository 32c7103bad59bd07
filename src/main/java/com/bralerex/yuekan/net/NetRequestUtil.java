package com.bralerex.yuekan.net;

import android.app.Activity;

import com.bralerex.yuekan.net.request.EventLogRequest;
import com.bralerex.yuekan.utils.SignUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Posts the callers' prepared requests with xUtils; the callbacks arrive on the main thread.
 */
public class NetRequestUtil {

    private static NetRequestUtil instance;

    public static synchronized NetRequestUtil getInstance() {
        if (instance == null) {
            instance = new NetRequestUtil();
        }
        return instance;
    }

    /**
     * onFailed also receives an exception thrown by onSuccess, with isOnCallback true. A cancelled
     * request reports only onFinished.
     */
    public void post(RequestParams params, final NetResponseListener listener) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (listener != null) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    /**
     * Same as post(params, listener), but nothing is delivered once the activity is gone (null,
     * finishing or destroyed), so callers may touch its views.
     */
    public void post(final Activity activity, RequestParams params, final NetResponseListener listener) {
        post(params, new NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (isAlive(activity)) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                if (isAlive(activity)) {
                    listener.onFailed(ex, isOnCallback);
                }
            }

            @Override
            public void onFinished() {
                if (isAlive(activity)) {
                    listener.onFinished();
                }
            }
        });
    }

    /**
     * Reports a user action: event group, action name, its source or type, and a value (e.g.
     * "video_action", "video_action_person_time", "", "35"). The answer is not used.
     */
    public void postEventLog(String event, String action, String source, String value) {
        EventLogRequest request = new EventLogRequest(event, action, source, value);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.APP_EVENT_LOG);
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(new Gson().toJson(request));
        post(params, null);
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public interface NetResponseListener {
        void onSuccess(String result);

        void onFailed(Throwable ex, boolean isOnCallback);

        void onFinished();
    }
}
