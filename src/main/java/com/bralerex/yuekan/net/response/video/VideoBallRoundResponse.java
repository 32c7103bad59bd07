/*
 * Parsed answer to a lap report. It holds the lap number, a received flag and auto_pop, plus the
 * same six reward fields as VideoBallRewardInfo. A holder can therefore be filled from this answer
 * once received says the round is complete.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Answer to a finished lap; received 0 means the round is complete and its reward ready.
 */
public class VideoBallRoundResponse extends BaseResponse {

    private int cur_lap;
    /**
     * A missing received key parses as 0, which reads the same as a completed round.
     */
    private int received;
    private int auto_pop;
    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    private int to_play;

    public int getCur_lap() {
        return cur_lap;
    }

    public int getReceived() {
        return received;
    }

    public int getAuto_pop() {
        return auto_pop;
    }

    public String getAdv_resultid() {
        return adv_resultid;
    }

    public String getAccount_amount() {
        return account_amount;
    }

    public String getCoin_amount() {
        return coin_amount;
    }

    public String getGeneral_resultid() {
        return general_resultid;
    }

    public String getGeneral_account_profit() {
        return general_account_profit;
    }

    public int getTo_play() {
        return to_play;
    }
}
