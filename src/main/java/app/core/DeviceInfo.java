/*
 * Gathers device identifiers for a risk-control SDK and posts the resulting device id to the
 * server. initRiskEngine registers an IdParamsProvider, which supplies IMEIs from getImeiList and
 * the OAID from UserSession, then initialises the engine and asks it for a UUID. For type 1 or 2,
 * uploadDeviceId sends that UUID as a signed JSON post to /userinfo/ansky. Failures in init and in
 * the UUID request are swallowed, and the upload only logs its outcome.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.common.utils.LogUtils;
import com.sdk.engine.AIDCallBack;
import com.sdk.engine.AIDParams;
import com.sdk.engine.IDParams;
import com.sdk.engine.RiskControlEngine;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.AtSecurityRequest;
import com.bralerex.yuekan.utils.SignUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.http.RequestParams;

public class DeviceInfo {

    private static DeviceInfo instance;

    private static String sdkKey = "YOUR_SDK_KEY";
    private static String publicKeyData = "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjExMTA0MDgwMDU4WhcNNDExMDMwMDgwMDU4WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDSylGG+oRVi0GJowdZA8GLJ3k0E4M2maoZyB+y5tHOGwCTrGDyNMvr3+N/F8rRGUsJ0bqfTsaQshMFkUhlVKxB6WNf/wy7dNqva36Eb/kk2qHTFXyx1C+/zE6r8mpH/3U44xrOwLETGb84kH/XqbMEJ2mYOiq8K2ScgZHxuEpWTay5IejzYgJy7P8s8/cO/sCBXNTcRmUlVPbyiKZt+QvstEl0NJDYvoo+xquK7pqobAnnNXcY8nrKqi7Jz+diAS4jxveFuGC5814FenhVAL0LrUkHE0L7y8JABNVw10gPIdf+HT4954JSI6xeIv7xNL9skTneTx3UTvz4a2c0O60vAgMBAAGjUDBOMB0GA1UdDgQWBBTB5LCcbRKmRKKe1x9PxaAU9EOuhTAfBgNVHSMEGDAWgBTB5LCcbRKmRKKe1x9PxaAU9EOuhTAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCDRdO5Qa0zXXbtfm3xBts2B1gtVgrZhmjtqmW30y19fV2auosQhsYlorpmTHAoBlQ4G5ehNZ/x/gHTadNdPOu1ROvE25YinY5x1KqaPLZ2tc+z+HYq7HcVmaTPqTiGQkq1Y3yi+cBdf1ltwdn/Jk4sYu6Qct8hOtevYRrIiyoycFNJ5aks/iBKog2PeW1deV4Jfe/ubFM3q3hnELiYeCYS4r75e+VMafqDOHnjT5MMXlkK7pbUrIXCDjQvhtwtRK7503DwACJ1Y3UUl5VgoXz9A3rS0otf9f0CmG+qpDUEcRE6D7kQYqDzWoDPSUOrYkiyA6SF0GdsAD1+C2jM/J4t";

    private String managerName = "AtSecurityManager";

    /**
     * Creates the shared instance on first call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public static List<String> getImeiList(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }

        List<String> imeiList = Collections.emptyList();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return Collections.emptyList();
            }

            // Above Pie (API 28) no IMEI read is attempted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                return Collections.emptyList();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int phoneCount = tm.getPhoneCount();
                // phoneCount + 1 is only a capacity hint; at most phoneCount entries are added.
                imeiList = new ArrayList<>(phoneCount + 1);

                for (int i = 0; i < phoneCount; i++) {
                    final String imei = tm.getImei(i);
                    if (!isInvalidId(imei)) {
                        imeiList.add(imei.toLowerCase(Locale.US));
                    }
                }
            } else {
                imeiList = new ArrayList<>(1);

                // Before API 26 only the single device id is read.
                String imei = tm.getDeviceId();
                if (!isInvalidId(imei)) {
                    imeiList.add(imei.toLowerCase(Locale.US));
                }
            }
        } catch (Exception e) {
            imeiList = Collections.emptyList();
            Log.v("DeviceUtil", "getIMEI meets exception");
        }

        return imeiList;
    }

    private static boolean isInvalidId(String id) {
        // Treats an empty value and the literal string "null" as absent.
        return TextUtils.isEmpty(id) || "null".equals(id);
    }

    public void requestUuid() {
        try {
            RiskControlEngine.getUUID(new AIDCallBack() {
                @Override
                public void onFinish(String uuid, int uuidType) {
                    Log.v("TAG", "UUID" + uuid + " type:" + uuidType);
                    // Only types 1 and 2 upload the UUID; -1 and any other type send nothing.
                    switch (uuidType) {
                        case -1:
                            break;
                        case 1:
                            //上传uuid
                            uploadDeviceId(uuid);
                            break;
                        case 2:
                            uploadDeviceId(uuid);
                            break;

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void initRiskEngine() {
        try {
            AIDParams aidParams = new AIDParams();
            aidParams.setIDParams(new IdParamsProvider(MainApplication.getContext()));
            RiskControlEngine.init(MainApplication.getContext(), aidParams);

            // Runs only after init returns; if init throws, no UUID is requested.
            requestUuid();
        } catch (Exception e) {
        }
    }

    class IdParamsProvider implements IDParams {

        private final Context context;

        public IdParamsProvider(Context context) {
            this.context = context;
        }

        @Override
        public List<String> getIDList() {
            return getImeiList(context);
        }

        @Override
        public String getOaid() {
            // Reads UserSession on each call, so it returns whatever OAID is stored at that
            // moment.
            return UserSession.getInstance().getOaid();
        }
    }


    public void uploadDeviceId(String deviceId) {
        AtSecurityRequest request = new AtSecurityRequest();
        request.setDeviceId(deviceId);
        // The same request object is serialized as the body and signed into the sppid header, so
        // it must not change between those two steps.
        String jsonResult = com.alibaba.fastjson.JSON.toJSONString(request);

        RequestParams params = new RequestParams(AppURL.getHOST() + "/userinfo/ansky");
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonResult);

        // Asynchronous post; the result is only logged and nothing is retried.
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                LogUtils.debug("失败");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.debug(result);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
