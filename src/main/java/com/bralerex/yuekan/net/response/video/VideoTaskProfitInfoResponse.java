/*
 * Read-only holder of a finished task's reward offer: cash and coin amounts, two result ids and a
 * general profit figure, each exposed only through a getter.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Reward offer of a finished task, shaped like the red-ball reward.
 */
public class VideoTaskProfitInfoResponse extends BaseResponse {

    /**
     * Amounts are kept as text rather than numbers, so callers show or parse them themselves.
     */
    private String account_amount;
    private String coin_amount;
    /**
     * The general and adv result ids are separate strings, and which one goes with a claim is left
     * to the caller.
     */
    private String general_resultid;
    private String adv_resultid;
    private String general_account_profit;

    public String getAccount_amount() {
        return account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getGeneral_resultid() {
        return general_resultid;
    }

    public String getAdv_resultid() {
        return adv_resultid;
    }

    public String getGeneral_account_profit() {
        return general_account_profit;
    }
}
