/*
 * Stand-in for the XiangZi ad SDK's app and user description given to init (the SDK is not
 * rebuilt here).
 */
package com.xiangzi.adsdk.core.baseinfo;

public class XzBaseInfo {

    private final Builder values;

    private XzBaseInfo(Builder builder) {
        this.values = builder;
    }

    public String getUserId() {
        return values.userId;
    }

    public static class Builder {
        private String appCode;
        private String androidId;
        private String oaid;
        private String channel;
        private String lv;
        private long registerTime;
        private int vc;
        private String userId;
        private String vn;

        public Builder setAppCode(String appCode) { this.appCode = appCode; return this; }
        public Builder setAndroidId(String androidId) { this.androidId = androidId; return this; }
        public Builder setOaid(String oaid) { this.oaid = oaid; return this; }
        public Builder setChannel(String channel) { this.channel = channel; return this; }
        public Builder setLv(String lv) { this.lv = lv; return this; }
        public Builder setRegisterTime(long registerTime) { this.registerTime = registerTime; return this; }
        public Builder setVc(int vc) { this.vc = vc; return this; }
        public Builder setUserId(String userId) { this.userId = userId; return this; }
        public Builder setVn(String vn) { this.vn = vn; return this; }

        public XzBaseInfo build() {
            return new XzBaseInfo(this);
        }
    }
}
