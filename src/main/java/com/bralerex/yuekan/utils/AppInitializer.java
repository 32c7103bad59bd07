package com.bralerex.yuekan.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralerex.yuekan.R;

/**
 * Page setup of the home page: the content runs under a see-through status bar, and the page's
 * system_bar spacer takes the status bar's height so the title bars start below it.
 */
public class AppInitializer {

    public static void init(Activity activity) {
        StatusBarUtils.setTranslucent(activity);
        View systemBar = activity.findViewById(R.id.system_bar);
        if (systemBar != null) {
            ViewGroup.LayoutParams params = systemBar.getLayoutParams();
            params.height = DisplayUtil.getStatusBarHeight();
            systemBar.setLayoutParams(params);
        }
    }
}
