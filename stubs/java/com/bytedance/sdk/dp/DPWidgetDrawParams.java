/*
 * Stand-in for the content SDK's feed settings (the content service is not rebuilt here): a
 * builder chain started by obtain(). The stand-in feed uses the two listeners; the display
 * options are kept as given.
 */
package com.bytedance.sdk.dp;

import android.view.View;

public class DPWidgetDrawParams {

    int contentType;
    int channelType;
    boolean hideClose;
    View.OnClickListener closeListener;
    boolean hideFollow;
    boolean showGuide;
    boolean hideChannelName;
    IDPAdListener adListener;
    IDPDrawListener listener;

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams drawContentType(int contentType) { this.contentType = contentType; return this; }
    public DPWidgetDrawParams drawChannelType(int channelType) { this.channelType = channelType; return this; }
    public DPWidgetDrawParams hideClose(boolean hideClose, View.OnClickListener closeListener) {
        this.hideClose = hideClose;
        this.closeListener = closeListener;
        return this;
    }
    public DPWidgetDrawParams hideFollow(boolean hideFollow) { this.hideFollow = hideFollow; return this; }
    public DPWidgetDrawParams showGuide(boolean showGuide) { this.showGuide = showGuide; return this; }
    public DPWidgetDrawParams hideChannelName(boolean hideChannelName) { this.hideChannelName = hideChannelName; return this; }
    public DPWidgetDrawParams adListener(IDPAdListener adListener) { this.adListener = adListener; return this; }
    public DPWidgetDrawParams listener(IDPDrawListener listener) { this.listener = listener; return this; }
}
