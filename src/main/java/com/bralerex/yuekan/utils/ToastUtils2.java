package com.bralerex.yuekan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bralerex.yuekan.activity.SettingActivity;
import com.bralerex.yuekan.activity.WithdrawRecordActivity;

/**
 * Toasts and page jumps for the pages and dialogs.
 */
public class ToastUtils2 {

    private static ToastUtils2 instance;

    private ToastUtils2() {
    }

    public static ToastUtils2 getInstance() {
        if (instance == null) {
            synchronized (ToastUtils2.class) {
                if (instance == null) {
                    instance = new ToastUtils2();
                }
            }
        }
        return instance;
    }

    public void show(String message) {
        ToastUtils.show(message);
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Opens the url in the browser; an empty url (e.g. a stored agreement url the server left
     * empty) opens nothing.
     */
    public void openWebPage(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Closes the page the caller sits in.
     */
    public void goBack(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void toSetting(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    public static void toWithdrawRecord(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, WithdrawRecordActivity.class));
        }
    }
}
