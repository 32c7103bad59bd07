/*
 * Stand-in for the XiangZi ad SDK's interstitial listener (the SDK is not rebuilt here).
 */
package com.xiangzi.adsdk.listener;

import com.xiangzi.adsdk.core.XzAdError;
import com.xiangzi.adsdk.model.XzAdCallbackModel;

public interface InterstitialAdListener {

    void onAdLoaded();

    void onAdFailed(XzAdError error);

    void onAdPresent(XzAdCallbackModel model);

    void onAdClose(XzAdCallbackModel model);

    void onAdClicked();

    void onAdSkip();

    void onAdCached();
}
