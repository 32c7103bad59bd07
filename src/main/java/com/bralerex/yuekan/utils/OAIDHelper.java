package com.bralerex.yuekan.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Asks the device's id provider for the oaid (the open anonymous device id). Reports once
 * through the listener; the oaid is "" on a device that offers no provider.
 */
public class OAIDHelper {

    public interface IdsListener {
        void onIdsAvailable(String oaid);
    }

    private final IdsListener listener;

    public OAIDHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void getDeviceIds(Context context) {
        String oaid = fromSystemProvider(context);
        if (TextUtils.isEmpty(oaid)) {
            oaid = fromContentProvider(context);
        }
        if (listener != null) {
            listener.onIdsAvailable(oaid == null ? "" : oaid);
        }
    }

    /**
     * The id service that some systems build in (class com.android.id.impl.IdProviderImpl).
     */
    private String fromSystemProvider(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            Method getOaid = clazz.getMethod("getOAID", Context.class);
            Object oaid = getOaid.invoke(clazz.newInstance(), context);
            return oaid == null ? null : oaid.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The id content provider that other systems publish.
     */
    private String fromContentProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int column = cursor.getColumnIndex("value");
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (Throwable e) {
            // no such provider on this device
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
