/*
 * Parsed answer to the device report, with getters only. It holds protocol links, the device id, a
 * business URL, an int audit flag, the user picture, the registration time as a long, and further
 * host values, plus the inherited result fields.
 */
package com.bralerex.yuekan.net.response;

/**
 * Answer to the device report.
 */
public class EquipmentResponse extends BaseResponse {

    /**
     * These fields are filled only by JSON parsing, so a key the server leaves out stays null, or
     * 0 for isAudit and registerTime.
     */
    private String protocolUrl;
    private String equipmentid;
    private String appBusUrl;
    private String userOffProtocol;
    private int isAudit;
    private String userPic;
    private long registerTime;
    private String acsHost;
    private String ps;

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getEquipmentid() {
        return equipmentid;
    }

    public String getAppBusUrl() {
        return appBusUrl;
    }

    public String getUserOffProtocol() {
        return userOffProtocol;
    }

    public int getIsAudit() {
        return isAudit;
    }

    public String getUserPic() {
        return userPic;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getAcsHost() {
        return acsHost;
    }

    public String getPs() {
        return ps;
    }
}
