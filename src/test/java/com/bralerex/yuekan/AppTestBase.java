package com.bralerex.yuekan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.activity.RTSplashActivity;
import com.bralerex.yuekan.utils.ClickUtils;
import com.xiangzi.adsdk.core.Initializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import app.data.PrefKeys;
import stubserver.StubServer;

/**
 * Starts the server replacement on a free port and points the app at it (the stored business
 * domain that AppURL.getHOST() reads). The main looper runs paused: {@link #run} and
 * {@link #waitFor} advance its clock in steps, each after the HTTP answers are in. What outlives a test
 * in the app's statics is reset: the last tap time, the cached ads, the pages started (they would hear the next
 * test's events on the app's EventBus) and greenrobot's sticky events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Context context;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Frames wait for the clock, so endless animations (danmu, pulses) cannot spin idle().
        ShadowChoreographer.setPaused(true);
        context = RuntimeEnvironment.getApplication();
        // Each test's clock starts again, so an earlier test's tap time would refuse the next taps.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", -1L);
        Initializer.clearInit(); // the ad stand-in's cache
        server = new StubServer(0).start();
        prefs().edit().putString("sp_app_business_domain", server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        for (ActivityController<MainActivity> main : started) {
            if (!main.get().isDestroyed()) {
                main.pause().stop().destroy();
            }
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        server.stop();
    }

    protected SharedPreferences prefs() {
        return context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Lets ms of app time pass; the clock waits while a request is in flight. */
    protected void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 s of real time. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            quiet();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Taps after 600 ms of app time and 300 ms of real time: xUtils drops a tap within 300 ms (wall clock) of the one before. */
    protected void tap(View view) throws InterruptedException {
        run(600);
        Thread.sleep(300);
        view.performClick();
    }

    /** Waits until xUtils has no request in flight, so the main looper already holds every answer. */
    protected static void quiet() throws InterruptedException {
        for (String pool : new String[]{"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
            ThreadPoolExecutor http = ((PriorityExecutor) ReflectionHelpers.getStaticField(HttpTask.class, pool)).getThreadPoolExecutor();
            while (http.getActiveCount() > 0 || !http.getQueue().isEmpty()) {
                Thread.sleep(2);
            }
        }
    }

    /** The activity that the given one started last, waiting for it. */
    protected Intent nextStarted(Activity from) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor("an activity started from " + from, () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The app's own start: the splash reports the device, then opens MainActivity. */
    protected ActivityController<MainActivity> startMain() throws InterruptedException {
        // The started-activity queue is the app's: drop what an earlier start opened.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        ActivityController<RTSplashActivity> splash = Robolectric.buildActivity(RTSplashActivity.class).setup();
        Intent main = nextStarted(splash.get());
        assertNotNull(main.getComponent());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        started.add(controller);
        run(1000);
        return controller;
    }
}
