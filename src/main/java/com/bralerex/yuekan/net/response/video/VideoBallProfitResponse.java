package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Paid red-ball reward (cents and coins); withdraw_threemao 0 asks for the withdraw guide.
 */
public class VideoBallProfitResponse extends BaseResponse {

    private int account_profit;
    private int coin_profit;
    private int withdraw_threemao;

    public int getAccount_profit() {
        return account_profit;
    }

    public int getCoin_profit() {
        return coin_profit;
    }

    public int getWithdraw_threemao() {
        return withdraw_threemao;
    }
}
