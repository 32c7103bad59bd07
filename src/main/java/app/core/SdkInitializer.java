/*
 * Starts the app's third-party SDKs and reports the device to the server. init sets up logging and
 * suppresses the hidden-API warning. It then starts the shuzilm and xUtils libraries and
 * UserSession, requests the OAID and query id, and finally starts crash reporting, analytics and
 * push. reportDevice waits for a query id and posts an encrypted equipment request synchronously.
 * It then stores the server's URLs, audit flag and equipment id in UserSession and initialises the
 * ad SDK with them. fetchOaid and fetchQueryId answer at once from UserSession when a value is
 * cached and still refresh it in the background.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.android.common.utils.JsonHelper;
import com.android.common.utils.LogUtils;
import com.android.common.utils.StringUtils;
import com.getui.gs.ias.core.GsConfig;
import com.getui.gs.sdk.GsManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.request.EquipmentRequest;
import com.bralerex.yuekan.net.response.EquipmentResponse;
import com.bralerex.yuekan.utils.OAIDHelper;
import com.bralerex.yuekan.utils.OrientationSensor;
import com.bralerex.yuekan.utils.SignUtils;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.core.baseinfo.XzBaseInfo;
import com.xiangzi.adsdk.utils.CommonUtils;
import com.xiangzi.adsdk.utils.JkLogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xutils.x;

import app.callback.ResultCallback;
import app.callback2.TextCallback;

public class SdkInitializer {

    private static SdkInitializer instance;

    /**
     * Lazily creates the single instance, with a second null check under the lock.
     */
    public static SdkInitializer getInstance() {
        if (instance == null) {
            synchronized (SdkInitializer.class) {
                if (instance == null) {
                    instance = new SdkInitializer();
                }
            }
        }
        return instance;
    }

    public void initReflectionBypass() {
        try {
            // Looks up PackageParser$Package's String constructor and makes it accessible; the
            // constructor is never invoked, and any failure only prints a stack trace.
            Class mPackageParserClazz = Class.forName("android.content.pm.PackageParser$Package");

            Constructor aConstructor = mPackageParserClazz.getDeclaredConstructor(new Class[]{String.class});
            aConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 关闭隐藏 API 使用警告弹窗
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread", new Class[0]);
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so invoke gets null as its target. Each reflective
            // step throws if its member is absent, and any failure only prints a stack trace while
            // init continues.
            Object activityThread = declaredMethod.invoke(null, new Object[0]);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备上报. The post blocks, so the splash runs this off the main thread; reportCallback then
     * gets the reported equipment id, or null when the report failed.
     */
    public void reportDevice(Application application, ResultCallback reportCallback) {
        // Runs once fetchQueryId answers, which happens at once when a query id is cached. If none
        // is cached and the query call throws, neither this block nor reportCallback ever runs.
        fetchQueryId(application, new ResultCallback() {

            @Override
            public void onResult(String queryId) {
                String equipmentId = null;
                EquipmentRequest request = new EquipmentRequest();
                String jsonResult = com.alibaba.fastjson.JSON.toJSONString(request);
                String requestJson = com.android.common.utils.EncryptUtils.encrypt(jsonResult, "YOUR_ENCRYPTION_KEY");

                // Blocking post of the encrypted JSON, signed over the unencrypted request; an
                // empty reply leaves equipmentId null.
                String equipmentString = new SyncHttpClient().post(AppURL.getHOST() + AppURL.APP_REPORT_DEVICE_INFO, requestJson, SignUtils.sign(request, null));
                if (!StringUtils.isEmpty(equipmentString)) {
                    try {
                        EquipmentResponse equipmentResponse = JsonHelper.getInstance().fromJson(equipmentString, EquipmentResponse.class);

                        // Results are stored only when ret_code is 1; any other code, or a parse
                        // error swallowed by the Throwable catch, reports null.
                        if (equipmentResponse.getRet_code() == 1) {
                            UserSession.getInstance().getPreferences().edit().putString("SP_URL_PRIVACY", equipmentResponse.getProtocolUrl()).commit();
                            UserSession.getInstance().getPreferences().edit().putString("SP_URL_AGREEMENT", equipmentResponse.getProtocolUrl()).commit();
                            UserSession.getInstance().setEquipmentId(equipmentResponse.getEquipmentid());
                            UserSession.getInstance().getPreferences().edit().putString("sp_app_business_domain", equipmentResponse.getAppBusUrl()).commit();
                            UserSession.getInstance().getPreferences().edit().putString("SP_URL_OFFPROTOCOL", equipmentResponse.getUserOffProtocol()).commit();
                            boolean isAudit = false;
                            // Server value 1 means audit; any other value maps to false.
                            if (equipmentResponse.getIsAudit() == 1) {
                                isAudit = true;
                            }
                            UserSession.getInstance().setAudit(isAudit);

                            UserSession.getInstance().setUserPic(equipmentResponse.getUserPic());

                            long registerTime = equipmentResponse.getRegisterTime();
                            // Builds the ad SDK's base info from UserSession values, plus the
                            // server's register time and the equipment id used as the user id.
                            XzBaseInfo.Builder builder = new XzBaseInfo.Builder();
                            builder.setAppCode(UserSession.getInstance().getAppCode())
                                    .setAndroidId(UserSession.getInstance().getAndroidId())
                                    .setOaid(UserSession.getInstance().getOaid())
                                    .setChannel(UserSession.getInstance().getChannel())
                                    .setLv("V10")
                                    .setRegisterTime(registerTime)
                                    .setVc(UserSession.getInstance().getVersionCode())
                                    .setUserId(equipmentResponse.getEquipmentid())
                                    .setVn(UserSession.getInstance().getVersionName());
                            // Applied before init, and skipped when the server sends no acsHost.
                            if (!CommonUtils.isEmpty(equipmentResponse.getAcsHost())) {
                                XzAdSdkManager.get().setHostUrl(equipmentResponse.getAcsHost());
                            }

                            XzAdSdkManager.get().init(application, builder.build(), null);
                            XzAdSdkManager.get().initXSDK(equipmentResponse.getPs());
                            // Set only after both ad SDK init calls return, so a throw in either
                            // of them reports null.
                            equipmentId = equipmentResponse.getEquipmentid();
                        }
                    } catch (Throwable e) {
                    }
                }
                // Called on the thread that ran the post, for success and failure alike.
                if (reportCallback != null) {
                    reportCallback.onResult(equipmentId);
                }
            }
        });
    }

    /**
     * With no cached OAID, the callback gets whatever OAIDHelper later reports. With a cached
     * OAID, the callback gets it at once, and the helper still runs to overwrite the stored value
     * but does not call the callback again.
     */
    private void fetchOaid(Context context, TextCallback callback) {
        String oaid = UserSession.getInstance().getOaid();
        if (StringUtils.isEmpty(oaid)) {
            OAIDHelper.IdsListener idSupplier = new OAIDHelper.IdsListener() {
                @Override
                public void onIdsAvailable(String oaid) {
                    JkLogUtils.e("获取参数idSupplier.getOAID()...." + oaid);
                    if (callback != null) {
                        callback.onText(oaid);

                    }
                    // Stored only after the callback runs, so a callback that reads
                    // UserSession.getOaid inside onText still sees the old value.
                    UserSession.getInstance().setOaid(oaid);

                }
            };

            try {
                OAIDHelper oaidHelper = new OAIDHelper(idSupplier);
                oaidHelper.getDeviceIds(context);
            } catch (Exception e) {
            }
        } else {
            if (callback != null) {
                callback.onText(oaid);
            }

            try {
                OAIDHelper oaidHelper = new OAIDHelper(new OAIDHelper.IdsListener() {
                    @Override
                    public void onIdsAvailable(String oaid) {
                        JkLogUtils.e("获取参数idSupplier.getOAID()...." + oaid);
                        UserSession.getInstance().setOaid(oaid);
                    }
                });
                oaidHelper.getDeviceIds(context);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Without a cached id, the callback waits for the SDK listener and gets whatever it reports,
     * empty included, and that value is stored. With a cached id, the callback gets it at once,
     * and a fresh id replaces the stored one only when it is non-empty and different. Example:
     * cached "a", refreshed "" keeps "a", while refreshed "b" stores "b".
     */
    public void fetchQueryId(Application application, ResultCallback callback) {
        String value = UserSession.getInstance().getQueryId();
        if (StringUtils.isEmpty(value)) {
            try {
                String channel = UserSession.getInstance().getChannel();
                String sdkKey = "";
                Main.getQueryID(application, channel, sdkKey, 1, new Listener() {
                    @Override
                    public void handler(String queryId) {
                        LogUtils.error(queryId);
                        UserSession.getInstance().setQueryId(queryId);
                        if (callback != null) {
                            callback.onResult(queryId);
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else {
            if (callback != null) {
                callback.onResult(value);
            }

            try {
                String channel = UserSession.getInstance().getChannel();
                String sdkKey = "";
                Main.getQueryID(application, channel, sdkKey, 1, new Listener() {
                    @Override
                    public void handler(String queryId) {
                        if (!TextUtils.isEmpty(queryId) && !queryId.equals(value)) {
                            UserSession.getInstance().setQueryId(queryId);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }

    /**
     * Starts the getui analytics manager, then push, both on the application context.
     */
    private void initGetui() {
        GsManager.getInstance().init(MainApplication.getContext());
        //调试模式
        GsConfig.setDebugEnable(false);
        com.igexin.sdk.PushManager.getInstance().initialize(MainApplication.getContext());
    }

    private void initShuzilm(Application application) {
        try {
            Main.init(application, "YOUR_SHUZILM_API_KEY");

        } catch (Throwable e) {
        }
    }

    /**
     * UserSession.init must come before fetchOaid, fetchQueryId and the crash-report channel and
     * version calls, because they all read it. initShuzilm likewise precedes fetchQueryId, which
     * queries through the same SDK's Main class.
     */
    public void init(Application application, boolean isDebug, TextCallback callback) {
        LogUtils.init(isDebug, "XzAdSdk");
        initReflectionBypass();

        initShuzilm(application);

        x.Ext.init(application);
        x.Ext.setDebug(false);
        UserSession.getInstance().init(application);

        fetchOaid(application, callback);
        // A null callback: this call only fills or refreshes the cached query id ahead of a later
        // reportDevice.
        fetchQueryId(application, null);
        OrientationSensor.getInstance().start(application);
        XzAdSdkManager.get().openLog(isDebug);

        // Registered after UserSession is ready, so channel and version come from it.
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", false);
        CrashReport.setAppChannel(application, UserSession.getInstance().getChannel());
        CrashReport.setAppVersion(application, UserSession.getInstance().getVersionName());

        //友盟
        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", CommonUtils.getAppMetaData(application, "ANDROID_APPCODE"), UMConfigure.DEVICE_TYPE_PHONE, null);

        UMConfigure.setLogEnabled(false);

        initGetui();

    }
}
