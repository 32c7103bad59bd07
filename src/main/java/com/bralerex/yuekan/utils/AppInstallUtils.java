package com.bralerex.yuekan.utils;

import android.content.pm.PackageManager;

import com.bralerex.yuekan.application.MainApplication;

/**
 * Whether another app is on the device.
 */
public class AppInstallUtils {

    /**
     * Needs the package in the manifest's queries from Android 11 on.
     */
    public static boolean isInstalled(String packageName) {
        try {
            MainApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
