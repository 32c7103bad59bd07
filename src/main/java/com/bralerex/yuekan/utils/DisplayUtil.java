/*
 * Reads screen size, density conversions and system bar heights from the application-wide
 * resources, fetched through MainApplication.getInstance(), so none of the public methods take a
 * context. The dp and sp conversions share the DisplayMetrics from getDisplayMetrics. The
 * navigation bar height is non-zero only when the framework defines the dimension and
 * hasNavigationBar, which combines a framework resource with a system property override, reports a
 * bar.
 */
package com.bralerex.yuekan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.bralerex.yuekan.application.MainApplication;

import java.lang.reflect.Method;

public class DisplayUtil {

    /**
     * Shared source of density values for the conversion methods below.
     */
    public static DisplayMetrics getDisplayMetrics() {
        Context context = MainApplication.getInstance();
        return context.getResources().getDisplayMetrics();
    }



    public static int getScreenWidth() {
        Context context = MainApplication.getInstance();
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getScreenHeight() {
        Context context = MainApplication.getInstance();
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The cast truncates toward zero: at density 2.75, 5 dp gives 13.75 and returns 13.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    /**
     * Inverse of dpToPx with the same truncation: 13 px at density 2.75 gives about 4.73 and
     * returns 4, so a round trip can lose a unit.
     */
    public static int pxToDp(int px) {
        float density = getDisplayMetrics().density;
        return (int) (px / density);
    }

    /**
     * scaledDensity includes the user's font scale, so this differs from pxToDp whenever that
     * scale is not 1.
     */
    public static int pxToSp(int px) {
        float scaledDensity = getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    public static int getStatusBarHeight() {
        Context context = MainApplication.getInstance();
        Resources resources = context.getResources();
        // getIdentifier finds the framework dimension by name at runtime and returns 0 when the
        // name is absent.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getNavigationBarHeight() {
        Context context = MainApplication.getInstance();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 both when the framework defines no such dimension and when hasNavigationBar
        // reports no bar.
        if (resourceId > 0 && hasNavigationBar()) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Starts from the framework boolean resource, false when it is missing, then lets the system
     * property override it.
     */
    private static boolean hasNavigationBar() {
        Context context = MainApplication.getInstance();
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigationBar = false;

        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        // SystemProperties is reached by reflection; any exception leaves the resource-based value
        // unchanged.
        try {
            // 系统属性 qemu.hw.mainkeys 可覆盖资源配置
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            // For a static method, invoke ignores the receiver argument, so passing the Class
            // object has no effect.
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }

        return hasNavigationBar;
    }

    /**
     * Prefers the Activity's own WindowManager and otherwise asks the context for the window
     * service; returns null when no manager is obtained.
     */
    private static Display getDefaultDisplay(Context context) {
        WindowManager windowManager = null;
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = null;
        if (null != windowManager) {
            display = windowManager.getDefaultDisplay();
        }
        return display;
    }
}
