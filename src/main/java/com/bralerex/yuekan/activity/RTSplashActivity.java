package com.bralerex.yuekan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.utils.SpUtils;

import org.xutils.view.annotation.ContentView;

import app.callback.ResultCallback;
import app.callback2.TextCallback;
import app.core.ActivityStack;
import app.core.DeviceInfo;
import app.core.SdkInitializer;
import app.dialog.NetLessDialog;
import app.dialog.NoNetDialog;

/**
 * The launcher: starts the SDKs, reports the device once the oaid is known, then opens the home
 * page. Without a network it shows NoNetDialog, and when the report fails NetLessDialog; both
 * close the app. A tap on the balance notification comes through here too (extra notifyClick),
 * and the extra is passed on to the home page.
 */
@ContentView(R.layout.activity_splash)
public class RTSplashActivity extends BaseActivity {

    private static final String EXTRA_NOTIFY_CLICK = "notifyClick";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean reportStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isNetworkConnected()) {
            new NoNetDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeApp();
                }
            }).show();
            return;
        }

        // The oaid callback may come at once (cached or no id provider) or later from the helper.
        SdkInitializer.getInstance().init(getApplication(), false, new TextCallback() {
            @Override
            public void onText(String oaid) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        startDeviceReport();
                    }
                });
            }
        });
    }

    /**
     * The report posts and waits for the answer, so it runs on its own thread; its result comes
     * back to the main thread.
     */
    private void startDeviceReport() {
        if (reportStarted || isFinishing()) {
            return;
        }
        reportStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkInitializer.getInstance().reportDevice(getApplication(), new ResultCallback() {
                    @Override
                    public void onResult(final String equipmentId) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDeviceReported(equipmentId);
                            }
                        });
                    }
                });
            }
        }, "device-report").start();
    }

    private void onDeviceReported(String equipmentId) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(equipmentId)) {
            new NetLessDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeApp();
                }
            }).show();
            return;
        }

        // The risk engine's id is uploaded to the business domain the report has just stored.
        DeviceInfo.getInstance().initRiskEngine();

        // MainActivity clears SP_FIRST_ENTER, so only the very first start offers the new-user
        // package (the video page shows it and clears SP_IS_SHOW_NEW_USER).
        if (SpUtils.getBoolean(this, "SP_FIRST_ENTER", true)) {
            SpUtils.putBoolean(this, "SP_IS_SHOW_NEW_USER", true);
        }

        Intent intent = new Intent(this, MainActivity.class);
        String notifyClick = getIntent().getStringExtra(EXTRA_NOTIFY_CLICK);
        if (notifyClick != null) {
            intent.putExtra(EXTRA_NOTIFY_CLICK, notifyClick);
        }
        // A notification tap while the home page is open brings that page back instead of a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void closeApp() {
        ActivityStack.getInstance().reset(this);
        finish();
    }
}
