/*
 * Body of a WeChat withdrawal: the amount's id and an int profit, sent with the inherited
 * timestamp.
 */
package com.bralerex.yuekan.net.request;

/**
 * WeChat withdrawal of one amount (VIDEO_WITHDRAW_WX).
 */
public class WithdrawWxRequest_YK extends BaseRequestData {

    private int profit;
    private String amountid;

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public void setAmountid(String amountid) {
        this.amountid = amountid;
    }
}
