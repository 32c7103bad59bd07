/*
 * Write-only body of a box or task reward claim. The packed data and the ad request id are set
 * through setters, then serialized with the inherited timestamp.
 */
package com.bralerex.yuekan.net.request.video;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * Treasure-box and task reward claims; data is SignUtils-packed "resultId,posId,ecpm".
 */
public class VideoBoxProfitRequest extends BaseRequestData {

    private String data;
    private String adv_requestid;

    public void setData(String data) {
        this.data = data;
    }

    public void setAdv_requestid(String adv_requestid) {
        this.adv_requestid = adv_requestid;
    }
}
