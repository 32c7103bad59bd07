package com.bralerex.yuekan.net.request;

/**
 * Rules of one withdraw amount (VIDEO_WITHDRAW_RULES).
 */
public class WithdrawRuleRequest_YK extends BaseRequestData {

    private String amountid;

    public void setAmountid(String amountid) {
        this.amountid = amountid;
    }
}
