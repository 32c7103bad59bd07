/*
 * Holds the request paths and works out the server address when asked. A full URL is getHOST()
 * with one path appended as-is, which is why each path starts with a slash. getHOST reads the
 * preferences on every call, so a domain saved by the device report is used from the next request
 * on, without a restart.
 */
package com.bralerex.yuekan.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralerex.yuekan.application.MainApplication;

import app.data.PrefKeys;

/**
 * Server address and request paths. Every request is posted to getHOST() + one of these paths.
 */
public class AppURL {

    /**
     * Paths are grouped by area: device and event logging, account and guide, red ball and box,
     * tasks and clock-in, withdrawal, and pictures.
     */
    public static final String APP_REPORT_DEVICE_INFO = "/equipment/report";
    public static final String APP_EVENT_LOG = "/applog/event";

    public static final String VIDEO_ACCOUNT_INFO = "/video/accountinfo";
    public static final String VIDEO_GUIDE_INFO = "/video/guideinfo";
    public static final String VIDEO_EQUIPMENT_INITADV = "/video/initadv";

    public static final String VIDEO_BALL_INFO = "/video/ballinfo";
    public static final String VIDEO_BALL_JUMP = "/video/balljump";
    public static final String VIDEO_BALL_ROUND = "/video/ballround";
    public static final String VIDEO_BALL_PROFIT = "/video/ballprofit";
    public static final String VIDEO_BOX_INFO = "/video/boxinfo";
    public static final String VIDEO_BOX_PROFIT = "/video/boxprofit";
    public static final String VIDEO_DANMU_LIST = "/video/danmulist";

    public static final String VIDEO_TASK_LIST = "/task/list";
    public static final String VIDEO_TASK_PROFIT = "/task/profit";
    public static final String VIDEO_TASK_PROFIT_INFO = "/task/profitinfo";
    public static final String VIDEO_CLOCK_LIST = "/clockin/list";
    public static final String VIDEO_CLOCK_PROFIT = "/clockin/profit";

    public static final String VIDEO_WITHDRAW_INFO = "/withdraw/info";
    public static final String VIDEO_WITHDRAW_RULES = "/withdraw/rules";
    public static final String VIDEO_WITHDRAW_WX = "/withdraw/wx";
    public static final String VIDEO_WITHDRAW_LIST = "/withdraw/list";

    public static final String VIDEO_IMAGE_TYPES = "/image/types";
    public static final String VIDEO_IMAGE_IMAGES = "/image/images";

    /**
     * The business domain that the device report stored ("sp_app_business_domain" in the
     * UserSession preferences file, read through the application context so that it works before
     * UserSession.init); before the first report, the manifest's application meta-data SERVER_HOST,
     * e.g. "http://127.0.0.1:8080".
     */
    public static String getHOST() {
        // Nothing is cached, so a domain stored after an earlier call is still picked up here.
        Context context = MainApplication.getContext();
        String domain = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("sp_app_business_domain", "");
        // TextUtils.isEmpty treats a missing (null) value and "" alike, so both fall through to
        // the manifest.
        if (!TextUtils.isEmpty(domain)) {
            return domain;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // With no meta-data, or no SERVER_HOST key, the result is "". Callers then get only
            // the path, such as "/applog/event", rather than an exception.
            return metaData == null ? "" : metaData.getString("SERVER_HOST", "");
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package. If that lookup fails, the same empty host is
            // returned.
            return "";
        }
    }
}
