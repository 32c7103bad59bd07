/*
 * Stand-in for the XiangZi ad SDK's ad request (the SDK is not rebuilt here): the stand-in goes
 * by the ad location; the judge and preload flags are taken as given.
 */
package com.xiangzi.adsdk.core.builder;

public class XzAdSlot {

    private final String adLocation;

    private XzAdSlot(Builder builder) {
        this.adLocation = builder.adLocation;
    }

    public String getAdLocation() {
        return adLocation;
    }

    public static class Builder {
        private String adLocation;
        private boolean judge;
        private boolean preload;

        public Builder setAdLocation(String adLocation) { this.adLocation = adLocation; return this; }
        public Builder setJudge(boolean judge) { this.judge = judge; return this; }
        public Builder setPreload(boolean preload) { this.preload = preload; return this; }

        public XzAdSlot build() {
            return new XzAdSlot(this);
        }
    }
}
