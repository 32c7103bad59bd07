/*
 * Parsed red-ball state. Besides the timing and lap fields, it repeats the six reward fields of
 * VideoBallRewardInfo under the same names, so a page can take the round's reward from this answer
 * as well as from VideoBallRoundResponse.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Red-ball state: lap length in seconds, laps of the round; to_round 0 means the round's
 * reward is ready.
 */
public class VideoBallInfoResponse extends BaseResponse {

    /**
     * Example: count_down 30 means a 30-second lap, and cur_lap 2 with round_lap 5 places the ball
     * in the second of five laps.
     */
    private int count_down;
    private int round_lap;
    private int cur_lap;
    /**
     * A missing to_round key parses as 0, which reads the same as a ready reward.
     */
    private int to_round;
    private int auto_pop;
    private String toast;
    private String adv_resultid;
    private String account_amount;
    private String coin_amount;
    private String general_resultid;
    private String general_account_profit;
    private int to_play;

    public int getCount_down() {
        return count_down;
    }

    public int getRound_lap() {
        return round_lap;
    }

    public int getCur_lap() {
        return cur_lap;
    }

    public int getTo_round() {
        return to_round;
    }

    public int getAuto_pop() {
        return auto_pop;
    }

    public String getToast() {
        return toast;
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
