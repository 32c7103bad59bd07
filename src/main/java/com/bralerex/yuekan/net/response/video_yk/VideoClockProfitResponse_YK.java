package com.bralerex.yuekan.net.response.video_yk;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Paid clock-in reward: its cash as yuan text (e.g. "+0.10元").
 */
public class VideoClockProfitResponse_YK extends BaseResponse {

    private String account_amount;

    public String getAccount_amount() {
        return account_amount;
    }
}
