/*
 * Parsed picture entry holding its id, name and URL as strings, with getters only.
 */
package com.bralerex.yuekan.net.response.picture;

/**
 * One picture.
 */
public class ImageInfo {

    private String img_id;
    private String img_name;
    private String img_url;

    public String getImg_id() {
        return img_id;
    }

    public String getImg_name() {
        return img_name;
    }

    public String getImg_url() {
        return img_url;
    }
}
