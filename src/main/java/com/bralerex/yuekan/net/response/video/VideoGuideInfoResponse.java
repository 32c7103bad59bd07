package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Red-dot counts of the task and clock-in tabs and the clock-in guide (HTML).
 */
public class VideoGuideInfoResponse extends BaseResponse {

    private int task_num;
    private int clockin_num;
    private String clockin_guide;

    public int getTask_num() {
        return task_num;
    }

    public int getClockin_num() {
        return clockin_num;
    }

    public String getClockin_guide() {
        return clockin_guide;
    }
}
