package com.bralerex.yuekan.net.request;

/**
 * Risk-engine device id upload ("/userinfo/ansky"); serialized with fastjson, hence the getter.
 */
public class AtSecurityRequest extends BaseRequestData {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
