package com.bralerex.yuekan.application;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The process: its context for the helpers, the WeChat API the sign-in requests go through, and
 * the content SDK start. xUtils, UserSession and the other SDKs start from the splash
 * (SdkInitializer.init).
 */
public class MainApplication extends Application {

    /**
     * The app's id at the WeChat open platform.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static IWXAPI wxApi;

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);

        DPInitHelper.init(this);
    }
}
