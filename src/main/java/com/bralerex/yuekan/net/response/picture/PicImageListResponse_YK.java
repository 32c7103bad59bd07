package com.bralerex.yuekan.net.response.picture;

import com.bralerex.yuekan.net.response.BaseResponse;
import java.util.List;

/**
 * One page of pictures; an empty list means no more pages.
 */
public class PicImageListResponse_YK extends BaseResponse {

    private List<ImageInfo> images;

    public List<ImageInfo> getImages() {
        return images;
    }
}
