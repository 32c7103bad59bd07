/*
 * Stand-in for the Getui statistics SDK's settings (the service is not rebuilt here): the debug
 * switch.
 */
package com.getui.gs.ias.core;

public class GsConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
