/*
 * Holds one round's reward. Unlike the answers, it does not extend BaseResponse, and it has a
 * setter for each of its six fields. That lets it be filled by hand from VideoBallInfoResponse or
 * VideoBallRoundResponse, which carry the same six fields under the same names. The ad path uses
 * adv_resultid with account_amount and coin_amount, and the direct path uses general_resultid with
 * general_account_profit.
 */
package com.bralerex.yuekan.net.response.video;

/**
 * Reward of a full red-ball round: with an ad (adv_resultid, account_amount, coin_amount)
 * or directly (general_resultid, general_account_profit).
 */
public class VideoBallRewardInfo {

    private String adv_resultid;
    /**
     * The amounts are strings, as in both answers, so they copy across without conversion.
     */
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    /**
     * to_play is the only int and stays 0 if it is never set.
     */
    private int to_play;

    public String getAdv_resultid() {
        return adv_resultid;
    }

    public void setAdv_resultid(String adv_resultid) {
        this.adv_resultid = adv_resultid;
    }

    public String getAccount_amount() {
        return account_amount;
    }

    public void setAccount_amount(String account_amount) {
        this.account_amount = account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public void setCoin_amount(String coin_amount) {
        this.coin_amount = coin_amount;
    }

    public String getGeneral_resultid() {
        return general_resultid;
    }

    public void setGeneral_resultid(String general_resultid) {
        this.general_resultid = general_resultid;
    }

    public String getGeneral_account_profit() {
        return general_account_profit;
    }

    public void setGeneral_account_profit(String general_account_profit) {
        this.general_account_profit = general_account_profit;
    }

    public int getTo_play() {
        return to_play;
    }

    public void setTo_play(int to_play) {
        this.to_play = to_play;
    }
}
