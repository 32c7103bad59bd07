package com.bralerex.yuekan.net.response.video_yk;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Accepted withdrawal, with the bonus coins it brought and their message.
 */
public class VideoWithdrawResponse_YK extends BaseResponse {

    private String profit_amount;
    private String coin_amount;
    private String coin_msg;

    public String getProfit_amount() {
        return profit_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getCoin_msg() {
        return coin_msg;
    }
}
