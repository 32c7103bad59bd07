/*
 * Watches every activity in the app so it can lay a floating ad-video tip over activities from
 * other packages. After register, each created activity whose class name is outside the two listed
 * prefixes gets a new FloatingAdTipView, but only while the stored SP_IS_SHOW_AD_VIDEO_TIP
 * preference is true. Destroying the activity that owns the tip dismisses it. Pausing any activity
 * dismisses and clears floatingView if it is set.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.common.widgets.floatingview.FloatingView;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.widget.FloatingAdTipView;
import com.xiangzi.adsdk.utils.JkLogUtils;

public class AdTipLifecycleHandler implements Application.ActivityLifecycleCallbacks, FloatingView.Callback {

    private static AdTipLifecycleHandler instance;

    /**
     * Stops the same callbacks from being registered twice with the Application; register and
     * unregister toggle it.
     */
    private boolean registered = false;

    private FloatingView floatingView;

    private FloatingAdTipView adTipView;

    private static final int MSG_FIRST = 256;
    private static final int MSG_SECOND = 257;

    private AdTipLifecycleHandler() {
    }

    public static AdTipLifecycleHandler getInstance() {
        if (instance == null) {
            synchronized (AdTipLifecycleHandler.class) {
                if (instance == null) {
                    instance = new AdTipLifecycleHandler();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }


    public void unregister(Application application) {
        if (registered) {
            application.unregisterActivityLifecycleCallbacks(this);
            registered = false;
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_FIRST:
                    break;
                case MSG_SECOND:
                    break;
            }
        }

    };

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Any error while reading the name or showing the tip is swallowed, so the activity's
        // creation goes on regardless.
        try {
            JkLogUtils.e("activity name====" + activity.getComponentName().getClassName());
            String name = activity.getComponentName().getClassName();
            // The preference is read on every creation, so switching it off stops new tips without
            // unregistering.
            boolean isShowADVideoTip = SpUtils.getBoolean(MainApplication.getContext(), "SP_IS_SHOW_AD_VIDEO_TIP", false);
            JkLogUtils.e("isShowADVideoTip==" + isShowADVideoTip);

            if (isShowADVideoTip) {
                // Skips activities that are already finishing or destroyed, so no tip is attached
                // to a closing window.
                if (!TextUtils.isEmpty(name) && !activity.isFinishing() && !activity.isDestroyed()) {

                    // The app's own activities and the listed stub package are skipped; only one
                    // adTipView reference is kept, so a newer tip replaces the older, dismissed one.
                    if (!name.startsWith("com.bralerex.yuekan") && !name.startsWith("com.bytedance.sdk.dp.stub.activity")) {
                        if (adTipView != null) {
                            adTipView.dismiss();
                        }
                        adTipView = new FloatingAdTipView(activity);
                        adTipView.show();
                    }
                    if (name.equals("com.stars.era.AppActivity")) {
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        JkLogUtils.e(activity.getComponentName().getClassName());
        try {
            // Set to null after dismiss, so a second pause does not dismiss it again; errors from
            // dismiss are ignored.
            if (floatingView != null) {
                floatingView.dismiss();
                floatingView = null;
            }

        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tip whose context is the destroyed activity is removed; destroying any other
        // activity leaves the current tip showing. Clearing the field drops the reference to the
        // destroyed activity's view.
        if (adTipView != null && adTipView.getContext() == activity) {
            adTipView.dismiss();
            adTipView = null;
        }
    }

    @Override
    public void onFinish() {
    }
}
