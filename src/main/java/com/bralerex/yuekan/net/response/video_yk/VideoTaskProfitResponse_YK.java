package com.bralerex.yuekan.net.response.video_yk;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Paid task reward: cash (yuan text) and coins of this claim.
 */
public class VideoTaskProfitResponse_YK extends BaseResponse {

    private String account_amount;
    private String coin_amount;

    public String getAccount_amount() {
        return account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }
}
