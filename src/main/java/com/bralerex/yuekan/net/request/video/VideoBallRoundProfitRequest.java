/*
 * Body that reports a finished red-ball lap by its lap number, with the inherited timestamp.
 */
package com.bralerex.yuekan.net.request.video;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * End of one red-ball lap (VIDEO_BALL_ROUND).
 */
public class VideoBallRoundProfitRequest extends BaseRequestData {

    private int cur_lap;

    public void setCur_lap(int cur_lap) {
        this.cur_lap = cur_lap;
    }
}
