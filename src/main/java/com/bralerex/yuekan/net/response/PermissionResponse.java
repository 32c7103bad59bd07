package com.bralerex.yuekan.net.response;

/**
 * isshow "1" means the system permission dialog may be shown.
 */
public class PermissionResponse extends BaseResponse {

    private String isshow;

    public String getIsshow() {
        return isshow;
    }
}
