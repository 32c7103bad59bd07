/*
 * Parsed account summary. All four fields are display-ready strings, so the amounts need no
 * formatting, and each tip goes with its cash or coin balance.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Cash (yuan text) and coin balances with their withdraw tips.
 */
public class VideoAccountInfoResponse extends BaseResponse {

    private String account_amount;
    private String account_tip;
    private String coin_amount;
    private String coin_tip;

    public String getAccount_amount() {
        return account_amount;
    }

    public String getAccount_tip() {
        return account_tip;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getCoin_tip() {
        return coin_tip;
    }
}
