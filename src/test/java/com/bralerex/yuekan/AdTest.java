/*
 * Runs VideoAdHelper's preload, play-when-cached and show flows, and checks
 * AdTipLifecycleHandler's tip. The test is itself the AdCallback: each callback appends a label to
 * calls, and the tests compare that list. Requests that reach /video/initadv and /applog/event are
 * read back through sent, which Base64-decodes the data field. Time passes only through run and
 * waitFor, so the five-second wait runs in app time.
 */
package com.bralerex.yuekan;

import static com.xiangzi.adsdk.core.XzAdSdkManager.ECPM;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.util.Base64;
import android.view.ViewGroup;

import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.widget.FloatingAdTipView;
import com.google.gson.JsonObject;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.model.XzAdCallbackModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import app.callback2.AdCallback;
import app.core.AdTipLifecycleHandler;
import app.dialog.LoadingDialog;

/** VideoAdHelper's flows against the ad stand-in, and the tip over other packages' ad pages. */
public class AdTest extends AppTestBase implements AdCallback {

    private static final String BALL = "floating_ball_active_rewardvideo";
    private static final String BOX = "treasure_rewardvideo";

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        x.Ext.init((Application) context);
        // A plain Activity taken through its lifecycle hosts the ad calls and the loading dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void preloadsReportOncePerLocationAndACachedAdPlaysAtOnce() throws Exception {
        VideoAdHelper.preloadVideoAd(activity, BALL, false);
        VideoAdHelper.preloadVideoAd(activity, BALL, false);
        VideoAdHelper.preloadVideoAd(activity, BOX, false);
        VideoAdHelper.preloadVideoAd(activity, "task_rewardvideo", false);
        // Four preloads produce only two reports: the repeated BALL preload and the task location
        // send none. The data fields are compared as a set, so their order does not matter.
        waitFor("the preload reports", () -> server.requests("/video/initadv").size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("xz_" + BALL + "," + ECPM, "xz_" + BOX + "," + ECPM)), new HashSet<>(sent("/video/initadv", "data")));

        VideoAdHelper.playVideoAdWhenCached(activity, BALL, this);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        loading.onBackPressed();
        assertTrue("back does not close the loading dialog", loading.isShowing());
        // After 100 ms of app time the cached ad has played, reported reward and then close, and
        // the dialog is gone.
        run(100);
        assertEquals(Arrays.asList("reward", "close"), calls);
        assertFalse(loading.isShowing());
        waitFor("the cached-play event", () -> sent("/applog/event", "action").contains("cached"));
        // Playing from the cache sends no further preload report, so the count stays at two.
        assertEquals(2, server.requests("/video/initadv").size());
    }

    @Test
    public void withoutACachedAdItWaitsFiveSecondsThenLoads() throws Exception {
        // No fill at first leaves nothing cached; turning it off after 100 ms lets the later load
        // succeed. Nothing is reported by 4600 ms, and by 5600 ms the ad has played.
        XzAdSdkManager.get().setNoFill(true);
        VideoAdHelper.playVideoAdWhenCached(activity, "task_rewardvideo", this);
        run(100);
        XzAdSdkManager.get().setNoFill(false);
        run(4500);
        assertTrue(calls.isEmpty());
        run(1000);
        assertEquals(Arrays.asList("reward", "close"), calls);
        waitFor("the no-cache event", () -> sent("/applog/event", "action").contains("no_cache"));

        calls.clear();
        XzAdSdkManager.get().setNoFill(true);
        VideoAdHelper.playVideoAdWhenCached(activity, "clock_rewardvideo", this);
        // With no fill throughout, the five-second wait ends in a single failure and the loading
        // dialog closes.
        run(5500);
        assertEquals(Arrays.asList("failed"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        XzAdSdkManager.get().setNoFill(false);
    }

    @Test
    public void anAdClosedBeforeItsEndEarnsNoReward() throws Exception {
        // Both the direct show and the preloaded show report a close without reward once each, and
        // never reward.
        XzAdSdkManager.get().setClosedEarly(true);
        VideoAdHelper.showVideoAd(activity, BALL, this);
        VideoAdHelper.preloadVideoAdQuietly(activity, "task_rewardvideo");
        run(100);
        VideoAdHelper.showPreloadedVideoAd(activity, "task_rewardvideo", this);
        run(100);
        XzAdSdkManager.get().setClosedEarly(false);
        assertEquals(Arrays.asList("closed, no reward", "closed, no reward"), calls);
    }

    @Test
    public void theTipShowsOverOtherPackagesPagesWhileSwitchedOnAndGoesWithThem() {
        Application app = (Application) context;
        AdTipLifecycleHandler handler = AdTipLifecycleHandler.getInstance();
        handler.unregister(app); // process-wide: an earlier test's page may have registered it
        // Registering twice must still give one tip per page.
        handler.register(app);
        handler.register(app);
        SpUtils.putBoolean(context, "SP_IS_SHOW_AD_VIDEO_TIP", true);
        ActivityController<Activity> ad = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, tips(ad.get()));
        ad.get().finish();
        // Finishing and destroying the page takes its tip with it.
        ad.pause().stop().destroy();
        assertEquals(0, tips(ad.get()));
        // The app's own BaseActivity pages get no tip.
        assertEquals(0, tips(Robolectric.buildActivity(BaseActivity.class).setup().get()));
        SpUtils.putBoolean(context, "SP_IS_SHOW_AD_VIDEO_TIP", false);
        assertEquals(0, tips(Robolectric.buildActivity(Activity.class).setup().get()));
    }

    // What VideoAdHelper reports: onAdRewarded carries the rewarded ad's request id.
    @Override public void onAdClosedWithoutReward(XzAdCallbackModel model) { calls.add("closed, no reward"); }
    @Override public void onAdFailed() { calls.add("failed"); }
    @Override public void onShowVideoAdFailed() { calls.add("show failed"); }
    @Override public void onAdClose() { calls.add("close"); }
    /**
     * An empty request id is recorded as a different label, so a reward without an id fails the
     * list comparisons.
     */
    @Override public void onAdRewarded(String requestId, XzAdCallbackModel model) { calls.add(requestId.isEmpty() ? "reward, no id" : "reward"); }

    private static int tips(Activity page) {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int n = 0;
        // Only the decor view's direct children are counted.
        for (int i = 0; i < decor.getChildCount(); i++) {
            n += decor.getChildAt(i) instanceof FloatingAdTipView ? 1 : 0;
        }
        return n;
    }

    /** A field of each request that reached the path; data unpacked. */
    private List<String> sent(String path, String field) {
        List<String> values = new ArrayList<>();
        for (JsonObject request : server.requests(path)) {
            String value = request.get(field).getAsString();
            // Only the data field is decoded; every other field is taken as sent.
            values.add("data".equals(field) ? new String(Base64.decode(value, Base64.DEFAULT)) : value);
        }
        return values;
    }
}
