package com.bralerex.yuekan.net.request.video;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * Red-ball claim, ad jump report and ad preload report; data is SignUtils-packed
 * "resultId,posId,ecpm" (or "posId,ecpm" for the preload).
 */
public class VideoBallFinalProfitRequest extends BaseRequestData {

    private String adv_requestid;
    private String data;

    public void setAdv_requestid(String adv_requestid) {
        this.adv_requestid = adv_requestid;
    }

    public void setData(String data) {
        this.data = data;
    }
}
