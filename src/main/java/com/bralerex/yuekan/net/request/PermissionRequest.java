package com.bralerex.yuekan.net.request;

/**
 * Asks the server whether to show the system permission dialog ("/userinfo/mbpri").
 */
public class PermissionRequest extends BaseRequestData {

    private String[] permissionName;
    private String permissionPlace;

    public void setPermissionName(String[] permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionPlace(String permissionPlace) {
        this.permissionPlace = permissionPlace;
    }
}
