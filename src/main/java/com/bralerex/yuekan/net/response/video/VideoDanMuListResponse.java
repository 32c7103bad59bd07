/*
 * Holds the list of danmu lines for the video feed. Each DanMuInfo pairs a text with an icon
 * reference, and unlike the outer response its fields have setters, so callers can build or edit
 * entries.
 */
package com.bralerex.yuekan.net.response.video;

import com.bralerex.yuekan.net.response.BaseResponse;
import java.util.List;

/**
 * Danmu lines shown over the video feed.
 */
public class VideoDanMuListResponse extends BaseResponse {

    private List<DanMuInfo> danmu_list;

    public List<DanMuInfo> getDanmu_list() {
        // Returns the list as held, which is null until the field is set because nothing here
        // creates a default list.
        return danmu_list;
    }

    /**
     * One line with its avatar URL.
     */
    public static class DanMuInfo {

        private String content;
        private String icon;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
