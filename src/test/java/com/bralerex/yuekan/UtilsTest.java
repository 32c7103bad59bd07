/*
 * Checks several helpers that the app shares: the salted MD5 helpers in two classes, the SDK start
 * that registers the orientation sensor, the activity stack and its reset, the single ongoing lock
 * notification, and the event bus filtering by code and by class. Each test calls the helper
 * directly and observes it through Robolectric shadows or captured output. md5 computes reference
 * digests with the platform MessageDigest for comparison.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerex.yuekan.activity.RTSplashActivity;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.utils.Md5Digest;
import com.bralerex.yuekan.utils.Md5Util;
import com.bralerex.yuekan.utils.NotificationHelper;
import com.bralerex.yuekan.utils.OrientationSensor;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.xiangzi.adsdk.core.XzAdSdkManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.core.ActivityStack;
import app.core.SdkInitializer;
import app.model.EventBus;
import io.reactivex.disposables.Disposable;

public class UtilsTest extends AppTestBase {

    @Test
    public void saltedDigestsVerifyOnlyTheExactDigestAndBothClassesAgree() throws Exception {
        String digest = Md5Util.encryptWithBdySalt("u1");
        // The salt is appended after the input, and the digest is lowercase hex.
        assertEquals(md5("u1bdy_slt"), digest);
        assertTrue(Md5Util.verifyBdySalt("u1", digest));
        // Verification compares case-sensitively, so the uppercase form of a valid digest is
        // rejected.
        assertFalse(Md5Util.verifyBdySalt("u1", digest.toUpperCase()));
        assertEquals(digest, Md5Digest.encryptWithBdySalt("u1"));
        assertEquals(md5("adminjuhe"), Md5Digest.encryptWithJuhe("admin"));

        // System.out is swapped for a buffer and restored in finally, so a failure cannot leave
        // output captured for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            Md5Util.printTestHashes(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed output must be exactly two digests, separated by whitespace, in this order.
        assertEquals(Arrays.asList(md5("demo_userjuhe"), md5("adminjuhe")), Arrays.asList(printed.toString().trim().split("\\s+")));
    }

    @Test
    public void theSdkStartListensToTheOrientationSensor() {
        ShadowSensorManager shadow = shadowOf(context.getSystemService(SensorManager.class));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(orientation);
        // Calling init with false and null is enough to register the sensor listener.
        SdkInitializer.getInstance().init((Application) context, false, null);
        assertTrue(shadow.hasListener(OrientationSensor.getInstance(), orientation));
        // Values 0, 1 and 2 of the event land in azimuth, pitch and roll as given, with no
        // conversion.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{90f, -12f, 4f}).build());
        assertEquals(90f, OrientationSensor.azimuth, 0f);
        assertEquals(-12f, OrientationSensor.pitch, 0f);
        assertEquals(4f, OrientationSensor.roll, 0f);
    }

    @Test
    public void activityStackFollowsThePagesAndResetEndsTheTasks() throws Exception {
        ActivityStack stack = ActivityStack.getInstance();
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // Each activity is pushed as it is set up, and destroying the top one makes the previous
        // one the top again.
        assertSame(second.get(), stack.peek());
        second.destroy();
        assertSame(first.get(), stack.peek());
        stack.finishAll();
        assertTrue(first.get().isFinishing());

        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        // One fake app task is registered so that reset has a task to finish and remove.
        shadowOf(context.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        // Preloads a reward ad so the last check can show that reset clears the SDK's cache.
        VideoAdHelper.preloadVideoAdQuietly(first.get(), "task_rewardvideo");
        run(100);
        stack.reset(context);
        assertTrue(((ShadowAppTask) Shadow.extract(task)).isFinishedAndRemoved());
        assertFalse("the ad SDK forgets its cache", XzAdSdkManager.get().checkAdCached("task_rewardvideo"));
    }

    @Test
    public void lockNotificationIsOneOngoingNotificationWhoseTapOpensTheSplash() {
        NotificationHelper.showLockNotification(context, "1.20元", "300");
        // The second call replaces the first notification rather than adding another, and its
        // values are the ones shown.
        NotificationHelper.showLockNotification(context, "1.50元", "360");
        List<Notification> all = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, all.size());
        Notification notification = all.get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("1.50元", ((TextView) view.findViewById(R.id.tv_notify_red_amount)).getText().toString());
        assertEquals("360", ((TextView) view.findViewById(R.id.tv_notify_coin_amount)).getText().toString());
        view.findViewById(R.id.rl_lock_notify).performClick();
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(RTSplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notifyClick", started.getStringExtra("notifyClick"));
    }

    @Test
    public void eventBusDeliversByCodeAndByClass() {
        List<String> byCode = new ArrayList<>();
        List<String> byClass = new ArrayList<>();
        // observeByCode filters on both the code and the payload type, so 55 posted under code 5
        // is dropped; observeByClass receives only the post made without a code.
        Disposable code = EventBus.getInstance().observeByCode(5, String.class).subscribe(byCode::add);
        Disposable type = EventBus.getInstance().observeByClass(String.class).subscribe(byClass::add);
        EventBus.getInstance().postWithCode(5, "five");
        EventBus.getInstance().postWithCode(6, "six");
        EventBus.getInstance().postWithCode(5, 55);
        EventBus.getInstance().post("plain");
        // Disposing both subscriptions before the asserts fixes the lists' contents.
        code.dispose();
        type.dispose();
        assertEquals(Collections.singletonList("five"), byCode);
        assertEquals(Collections.singletonList("plain"), byClass);
    }

    private static String md5(String text) throws Exception {
        // US_ASCII is enough because the test inputs are plain ASCII.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.US_ASCII));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading zeros
        // to all 32 hex digits, so a digest whose first byte is 0x0a keeps its leading 0.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
