/*
 * Read-only holder of one integer coin count; getCoin_profit returns 0 until the field is filled.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Paid treasure-box coins.
 */
public class VideoBoxProfitResponse extends BaseResponse {

    private int coin_profit;

    public int getCoin_profit() {
        return coin_profit;
    }
}
