/*
 * Stand-in for the XiangZi ad SDK's callback model (the SDK is not rebuilt here): what one ad
 * reports, its request id, ad position id and eCPM.
 */
package com.xiangzi.adsdk.model;

public class XzAdCallbackModel {

    private final String mRequestId;
    private final String adPosId;
    private final String mEcpm;

    public XzAdCallbackModel(String requestId, String adPosId, String ecpm) {
        this.mRequestId = requestId;
        this.adPosId = adPosId;
        this.mEcpm = ecpm;
    }

    public String getmRequestId() {
        return mRequestId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getmEcpm() {
        return mEcpm;
    }
}
