package com.bralerex.yuekan.net.request.video_yk;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * Reward offer of a finished task (VIDEO_TASK_PROFIT_INFO).
 */
public class VideoTaskProfitInfoRequest_YK extends BaseRequestData {

    private String taskcode;

    public void setTaskcode(String taskcode) {
        this.taskcode = taskcode;
    }
}
