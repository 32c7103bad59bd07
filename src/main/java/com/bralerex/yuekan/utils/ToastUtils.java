package com.bralerex.yuekan.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.bralerex.yuekan.application.MainApplication;

/**
 * Short system toasts on the application context; an empty message shows nothing.
 */
public class ToastUtils {

    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(MainApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        show(message);
    }
}
