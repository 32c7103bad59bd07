package com.bralerex.yuekan.net.request.video_yk;

import com.bralerex.yuekan.net.request.BaseRequestData;

/**
 * One page of pictures of a category (VIDEO_IMAGE_IMAGES), pages counted from 1.
 */
public class PicImageListRequest_YK extends BaseRequestData {

    private int pageno;
    private String type_name;

    public void setPageno(int pageno) {
        this.pageno = pageno;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
