/*
 * Drives the launch path against the stub server from AppTestBase. When the report succeeds, the
 * splash reports the device and opens MainActivity. When the network is missing or the report
 * fails, a dialog shows instead, and its close button finishes the splash without starting
 * anything. The ongoing balance notification leads back through the splash. Each test reads its
 * results from shared preferences, Robolectric's shadows and the server's recorded state.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.activity.RTSplashActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.NetLessDialog;
import app.dialog.NoNetDialog;

public class StartTest extends AppTestBase {



    @Test
    public void splashReportsTheDeviceAndOpensMain() throws Exception {
        MainActivity main = startMain().get();
        String base = server.baseUrl();
        // The business domain and the three protocol URLs are stored from the report's answer, and
        // the privacy and agreement entries point at the same path.
        assertEquals(base, prefs().getString("sp_app_business_domain", null));
        assertEquals(base + "/protocol/privacy", prefs().getString("SP_URL_PRIVACY", null));
        assertEquals(base + "/protocol/privacy", prefs().getString("SP_URL_AGREEMENT", null));
        assertEquals(base + "/protocol/off", prefs().getString("SP_URL_OFFPROTOCOL", null));
        assertTrue(prefs().getString("SP_EQUIPMENT_ID", "").startsWith("eq"));
        // The default passed here is true, so reading false proves a false value was actually
        // stored.
        assertFalse(prefs().getBoolean("SP_IS_AUDIT", true));
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutNetworkNoNetDialogShowsAndItsCloseEndsTheApp() throws Exception {
        // A null active network makes the app see no connection at all, which is a different case
        // from a server that does not answer.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RTSplashActivity splash = Robolectric.buildActivity(RTSplashActivity.class).setup().get();
        run(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetDialog);
        assertTrue(dialog.isShowing());
        // The dialog keeps the splash open; only its close button finishes it.
        assertFalse(splash.isFinishing());
        dialog.findViewById(R.id.close_app_but).performClick();
        assertTrue(splash.isFinishing());
        // Finishing starts no further activity, so the app ends here.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedReportShowsNetLessDialogAndItsCloseEndsTheApp() throws Exception {
        // With the server down the connection exists but the device report fails, which leads to
        // the other dialog.
        server.stop();
        RTSplashActivity splash = Robolectric.buildActivity(RTSplashActivity.class).setup().get();
        // The report fails on a background request, so the dialog is polled for rather than
        // expected after a fixed wait.
        waitFor("NetLessDialog", () -> ShadowDialog.getLatestDialog() instanceof NetLessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_app_but).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void notificationShowsBothBalancesAndItsTapReturnsThroughTheSplash() throws Exception {
        server.setBalances(1234, 5600);
        startMain();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 17 is the id the lock notification is posted under.
        Notification notification = shadowOf(manager).getNotification(17);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View view = notification.contentView.apply(context, new FrameLayout(context));
        // 1234 cents is shown as 12.34 followed by the yuan sign, while the 5600 coins are shown
        // unformatted.
        assertEquals("12.34\u5143", ((TextView) view.findViewById(R.id.tv_notify_red_amount)).getText().toString());
        assertEquals("5600", ((TextView) view.findViewById(R.id.tv_notify_coin_amount)).getText().toString());

        view.findViewById(R.id.rl_lock_notify).performClick();
        Intent tap = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(RTSplashActivity.class.getName(), tap.getComponent().getClassName());
        // Drop what the home page started before (its permission request).
        while (shadowOf((Application) context).getNextStartedActivity() != null) {
        }
        // Relaunching the splash with the tap's own intent must carry the notifyClick extra
        // through to MainActivity.
        RTSplashActivity splash = Robolectric.buildActivity(RTSplashActivity.class, tap).setup().get();
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notifyClick", main.getStringExtra("notifyClick"));
    }
}
