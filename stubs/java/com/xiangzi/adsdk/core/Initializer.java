/*
 * Stand-in for the XiangZi ad SDK's initializer (the SDK is not rebuilt here): clearInit() drops
 * what the SDK keeps between runs, here the cached ads.
 */
package com.xiangzi.adsdk.core;

public class Initializer {

    public static void clearInit() {
        XzAdSdkManager.get().clearCache();
    }
}
