/*
 * Request body for the new-user package claim: the packed data and the ad request id, sent
 * together with the inherited timestamp.
 */
package com.bralerex.yuekan.net.request;

/**
 * New-user package claim ("/answer/profit"); data is SignUtils-packed.
 */
public class AnswerProfitRequest extends BaseRequestData {

    private String data;
    private String adv_requestid;

    public void setData(String data) {
        this.data = data;
    }

    public void setAdv_requestid(String adv_requestid) {
        this.adv_requestid = adv_requestid;
    }
}
