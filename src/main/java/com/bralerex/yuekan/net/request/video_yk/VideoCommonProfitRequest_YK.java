package com.bralerex.yuekan.net.request.video_yk;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * Clock-in reward claim (VIDEO_CLOCK_PROFIT); data is the SignUtils-packed task type.
 */
public class VideoCommonProfitRequest_YK extends BaseRequestData {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
