/*
 * Launches the app for screenshots against a stub server that listens on the port named by the
 * manifest's SERVER_HOST meta-data. The test steps the main looper by hand. run interleaves 50 ms
 * looper steps with short real sleeps, and shot renders the decor view at its laid-out size into a
 * PNG file.
 */
package com.bralerex.yuekan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.activity.RTSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

/**
 * The README's start command (not part of the test run): starts the server replacement at the
 * address the manifest's SERVER_HOST names, launches the splash with the main looper running,
 * follows it into MainActivity and writes a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTour {

    private final File dir = new File("target/screens");

    @Test
    public void tour() throws Exception {
        // While paused, the choreographer runs frame callbacks only as the looper clock advances,
        // so layout and drawing keep pace with run's steps.
        ShadowChoreographer.setPaused(true);
        String host = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("com.bralerex.yuekan", PackageManager.GET_META_DATA).metaData.getString("SERVER_HOST");
        // Only the port of SERVER_HOST is used, so the app's configured address reaches this local
        // server unchanged.
        StubServer server = new StubServer(Uri.parse(host).getPort()).start();
        try {
            dir.mkdirs();
            Activity splash = Robolectric.buildActivity(RTSplashActivity.class).setup().get();
            run(100);
            shot(splash, "1-splash");
            Intent next = null;
            // Polls for up to 300 steps of 50 ms, about 15 s of app time, for the splash to start
            // its next activity.
            for (int i = 0; i < 300 && next == null; i++) {
                run(50);
                next = shadowOf(splash).getNextStartedActivity();
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            String[] tabs = {"2-video", "3-task", "4-clock-in", "5-mine"};
            ViewPager pager = main.findViewById(R.id.main_vp);
            // The loop stops at the adapter's page count, so a pager with fewer than four pages
            // yields fewer shots.
            for (int i = 0; i < tabs.length && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                // Three seconds of app time per tab give the page time to load before it is drawn.
                run(3000);
                shot(main, tabs[i]);
            }
        } finally {
            server.stop();
        }
    }

    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives background threads time to answer between steps; for
            // example, 100 ms of app time is two steps and about 10 ms of wall time.
            Thread.sleep(5);
        }
    }

    private void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file.getAbsolutePath());
    }
}
