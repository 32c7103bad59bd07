package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;

/**
 * Treasure box: is_show 1 while boxes are left today, count_down in seconds, resultid to claim.
 */
public class VideoBoxInfoResponse extends BaseResponse {

    private int is_show;
    private int count_down;
    private String resultid;

    public int getIs_show() {
        return is_show;
    }

    public int getCount_down() {
        return count_down;
    }

    public String getResultid() {
        return resultid;
    }
}
