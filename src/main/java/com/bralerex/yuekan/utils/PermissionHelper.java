/*
 * Before showing the system permission dialog, posts the requested permissions and their source to
 * the server and lets its reply decide. An isshow value of "1" opens the EasyPermissions dialog,
 * and any other value shows a toast sending the user to the app's settings. The callback is stored
 * statically so fireFailureCallback can run it later, while a network failure runs it at once.
 */
package com.bralerex.yuekan.utils;

import android.app.Activity;

import com.android.common.utils.JsonHelper;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.PermissionRequest;
import com.bralerex.yuekan.net.response.PermissionResponse;

import org.xutils.http.RequestParams;

import app.callback.ActionCallback;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 内置权限申请帮助类
 */
public class PermissionHelper {

    /**
     * Callers pass this as requestCode so the permission result can be matched to this helper.
     */
    public static final int PERMISSION_REQUEST_CODE = 2000;

    /**
     * Holds only the most recent callback; each new request replaces it.
     */
    private static ActionCallback pendingCallback;

    /**
     * 统一权限申请方法：先调接口判断是否展示系统授权框
     *
     * @param activity    HostActivity
     * @param requestCode PermissionHelper.PERMISSION_REQUEST_CODE
     * @param permissions 需要申请的权限
     * @param source      申请来源
     * @param callback    权限未获取时执行的
     */
    public static void requestPermissions(final Activity activity, final int requestCode,
                                          String[] permissions, String source,
                                          ActionCallback callback) {
        pendingCallback = callback;
        PermissionRequest request = new PermissionRequest();
        request.setPermissionName(permissions);
        request.setPermissionPlace(source);
        String data = JsonHelper.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + "/userinfo/mbpri");
        // The sppid header is SignUtils' signature over the same request object that is serialized
        // into the JSON body.
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(data);
        NetRequestUtil.getInstance().post(activity, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                PermissionResponse response = JsonHelper.getInstance().fromJson(result, PermissionResponse.class);
                // A null isshow is not "1" and falls into the toast branch.
                if ("1".equals(response.getIsshow())) {
                    // Logs the dialog show; EasyPermissions then delivers the grant result to the
                    // activity under requestCode.
                    NetRequestUtil.getInstance().postEventLog("app_sys_permission", "show", "", "");
                    //为保证您的正常使用，请授予必要的权限
                    EasyPermissions.requestPermissions(activity, "为保证您的正常使用，请授予必要的权限",
                            requestCode, permissions);
                } else {
                    //请前往设置->应用->+apptableName+->权限中打开必要权限
                    ToastUtils2.getInstance().showToast("请前往设置->应用->" + activity.getResources().getString(R.string.app_name)
                            + "->权限中打开必要权限");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // Uses the callback argument, not pendingCallback, so a newer request does not
                // change which callback this failure calls.
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs the last stored callback without clearing it, so two calls run it twice.
     */
    public static void fireFailureCallback() {
        if (pendingCallback != null) {
            pendingCallback.onComplete();
        }
    }

}
