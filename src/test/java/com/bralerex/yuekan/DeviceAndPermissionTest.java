/*
 * Tests DeviceInfo's IMEI list and its risk-engine upload, and PermissionHelper's server-driven
 * requests. Android versions are simulated by writing Build.VERSION.SDK_INT through reflection.
 * Because it is a static that later tests share, each test restores it in a finally block.
 * Permission requests first go to /userinfo/mbpri, whose answers decide between the system dialog
 * and a toast that points to the settings. A port with nothing listening makes every request fail,
 * which tests the failure callbacks.
 */
package com.bralerex.yuekan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bralerex.yuekan.activity.RTSplashActivity;
import com.bralerex.yuekan.utils.PermissionHelper;
import com.google.gson.JsonObject;
import com.sdk.engine.AIDParams;
import com.sdk.engine.IDParams;
import com.sdk.engine.RiskControlEngine;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import app.core.DeviceInfo;
import app.core.UserSession;

public class DeviceAndPermissionTest extends AppTestBase {

    private static final String ANSKY = "/userinfo/ansky";
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * The request code is PermissionHelper's own, so the code on the captured request can be
     * compared.
     */
    private static final int CODE = PermissionHelper.PERMISSION_REQUEST_CODE;

    @Test
    public void theStartUploadsTheIdTheRiskEngineMakesFromThePhoneIds() throws Exception {
        // Starting the splash uploads the risk id once.
        nextStarted(Robolectric.buildActivity(RTSplashActivity.class).setup().get());
        waitFor("the risk id from the start", () -> server.requests(ANSKY).size() == 1);

        // On a phone whose IMEI can be read (up to Android 9) the engine gets it with the oaid.
        phone().setImei(0, "86ABC");
        UserSession.getInstance().setOaid("oaid-1");
        int sdk = Build.VERSION.SDK_INT;
        try {
            // P is Android 9, the last version whose IMEI is read here.
            setSdk(Build.VERSION_CODES.P);
            DeviceInfo.getInstance().initRiskEngine();
            run(100);
        } finally {
            setSdk(sdk);
        }
        waitFor("the second upload", () -> server.requests(ANSKY).size() == 2);
        // The expected id comes from initialising the engine in the test with the same lowercased
        // IMEI and oaid, so the upload must carry what the engine derives from those.
        assertEquals(engineId(Collections.singletonList("86abc"), "oaid-1"), server.requests(ANSKY).get(1).get("deviceId").getAsString());
    }

    @Test
    public void imeiListFollowsTheVersionRules() {
        // No permission has been granted yet, so the list is empty.
        assertTrue("no permission, no ids", DeviceInfo.getImeiList(context).isEmpty());
        ShadowTelephonyManager phone = phone();
        phone.setPhoneCount(2);
        phone.setImei(0, "86ABC");
        // The literal string "null" in slot 1 must be dropped.
        phone.setImei(1, "null");
        phone.setDeviceId("35XYZ");
        int sdk = Build.VERSION.SDK_INT;
        try {
            setSdk(Build.VERSION_CODES.P);
            // On P the IMEI slots are read; "null" is dropped and the rest is lowercased.
            assertEquals(Collections.singletonList("86abc"), DeviceInfo.getImeiList(context));
            setSdk(Build.VERSION_CODES.N_MR1);
            // Below O the single device id is used instead of the IMEI slots.
            assertEquals(Collections.singletonList("35xyz"), DeviceInfo.getImeiList(context));
            setSdk(Build.VERSION_CODES.Q);
            // From Q on no ids are read, even with the permission granted.
            assertTrue(DeviceInfo.getImeiList(context).isEmpty());
        } finally {
            setSdk(sdk);
        }
    }

    @Test
    public void theServerDecidesBetweenTheSystemDialogAndTheSettingsToast() throws Exception {
        Activity activity = host();
        int[] callbacks = {0};
        PermissionHelper.requestPermissions(activity, CODE, PHONE, "home", () -> callbacks[0]++);
        waitFor("the system dialog", () -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PHONE, asked.requestedPermissions);
        assertEquals(CODE, asked.requestCode);
        JsonObject sent = server.requests("/userinfo/mbpri").get(0);
        assertEquals("home", sent.get("permissionPlace").getAsString());
        assertEquals(PHONE[0], sent.getAsJsonArray("permissionName").get(0).getAsString());

        // The server lets a place ask twice; the third ask only gets the way to the settings.
        PermissionHelper.requestPermissions(activity, CODE, PHONE, "home", () -> callbacks[0]++);
        waitFor("the second answer", () -> server.requests("/userinfo/mbpri").size() == 2);
        // The second answer is handled before the third request, so the third one sees the count
        // the server has kept.
        run(200);
        PermissionHelper.requestPermissions(activity, CODE, PHONE, "home", () -> callbacks[0]++);
        waitFor("the settings toast", () -> ("请前往设置->应用->" + context.getString(R.string.app_name) + "->权限中打开必要权限")
                .equals(ShadowToast.getTextOfLatestToast()));
        // Whichever way the server answers, the callback is not run.
        assertEquals(0, callbacks[0]);
    }

    @Test
    public void aNetworkFailureRunsTheCallbackAndFireFailureCallbackRunsTheLastOne() throws Exception {
        // The socket is closed when the try ends, so the stored domain points at a port where
        // nothing listens.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            prefs().edit().putString("sp_app_business_domain", "http://127.0.0.1:" + closed.getLocalPort()).commit();
        }
        Activity activity = host();
        int[] first = {0};
        int[] last = {0};
        PermissionHelper.requestPermissions(activity, CODE, PHONE, "home", () -> first[0]++);
        waitFor("the first callback", () -> first[0] == 1);
        PermissionHelper.requestPermissions(activity, CODE, PHONE, "mine", () -> last[0]++);
        waitFor("the last callback", () -> last[0] == 1);
        // Neither failed request reaches the system dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Only the last stored callback runs again: first stays at 1 and last becomes 2.
        PermissionHelper.fireFailureCallback();
        assertEquals(1, first[0]);
        assertEquals(2, last[0]);
    }

    private Activity host() {
        x.Ext.init((Application) context);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShadowTelephonyManager phone() {
        // Granting READ_PHONE_STATE lets DeviceInfo read the phone's ids.
        shadowOf((Application) context).grantPermissions(PHONE);
        return shadowOf(context.getSystemService(TelephonyManager.class));
    }

    private static void setSdk(int sdk) {
        // Reflection is used because SDK_INT is a final static field.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The id the risk engine gives for these ids. */
    private String engineId(List<String> ids, String oaid) throws InterruptedException {
        AIDParams params = new AIDParams();
        params.setIDParams(new IDParams() {
            @Override public List<String> getIDList() { return ids; }
            @Override public String getOaid() { return oaid; }
        });
        RiskControlEngine.init(context, params);
        String[] id = new String[1];
        // The id arrives through a callback that may come later, hence the wait.
        RiskControlEngine.getUUID((uuid, type) -> id[0] = uuid);
        waitFor("the engine's id", () -> id[0] != null);
        return id[0];
    }
}
