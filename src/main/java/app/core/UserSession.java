package app.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.data.PrefKeys;

/**
 * The device's ids, the app's version and the flags the server sets at the device report, kept
 * in the app's one preferences file. init must run first (SdkInitializer.init does it).
 */
public class UserSession {

    private static final String KEY_EQUIPMENT_ID = "SP_EQUIPMENT_ID";
    // The same key the settings and Mine pages store the WeChat picture under.
    private static final String KEY_USER_PIC = "SP_USER_PIC";
    private static final String KEY_OAID = "SP_OAID";
    private static final String KEY_QUERY_ID = "SP_QUERY_ID";
    private static final String KEY_AUDIT = "SP_IS_AUDIT";
    private static final String KEY_DEFAULT_TAB = "SP_DEFAULT_TAB";

    private static UserSession instance;

    private Application application;
    private SharedPreferences preferences;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        this.preferences = application.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The app's code for the ad service, from the manifest meta-data ANDROID_APPCODE.
     */
    public String getAppCode() {
        return getMetaData("ANDROID_APPCODE");
    }

    /**
     * The channel code: the same ANDROID_APPCODE meta-data that SdkInitializer hands the analytics
     * SDK as its channel.
     */
    public String getChannel() {
        return getMetaData("ANDROID_APPCODE");
    }

    public String getAndroidId() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public String getOaid() {
        return preferences.getString(KEY_OAID, "");
    }

    public void setOaid(String oaid) {
        preferences.edit().putString(KEY_OAID, oaid).apply();
    }

    public String getQueryId() {
        return preferences.getString(KEY_QUERY_ID, "");
    }

    public void setQueryId(String queryId) {
        preferences.edit().putString(KEY_QUERY_ID, queryId).apply();
    }

    public String getEquipmentId() {
        return preferences.getString(KEY_EQUIPMENT_ID, "");
    }

    public void setEquipmentId(String equipmentId) {
        preferences.edit().putString(KEY_EQUIPMENT_ID, equipmentId).apply();
    }

    public void setUserPic(String userPic) {
        preferences.edit().putString(KEY_USER_PIC, userPic).apply();
    }

    /**
     * The audit flag of the device report; in audit mode the app shows only the video feed and
     * the settings page (simple mode, small mode).
     */
    public void setAudit(boolean audit) {
        preferences.edit().putBoolean(KEY_AUDIT, audit).apply();
    }

    public boolean isSimpleMode() {
        return preferences.getBoolean(KEY_AUDIT, false);
    }

    public boolean isSmallMode() {
        return preferences.getBoolean(KEY_AUDIT, false);
    }

    /**
     * The withdraw section Mine selects first: 1 cash (the default), 2 coins.
     */
    public int getDefaultTab() {
        return preferences.getInt(KEY_DEFAULT_TAB, 1);
    }

    public void setDefaultTab(int tab) {
        preferences.edit().putInt(KEY_DEFAULT_TAB, tab).apply();
    }

    /**
     * A meta-data value of the application as text ("" when absent); a value that aapt stored as
     * a number is given as its digits.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    private PackageInfo getPackageInfo() {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
