/*
 * Stand-in for the XiangZi ad SDK's reward-video listener (the SDK is not rebuilt here).
 */
package com.xiangzi.adsdk.listener;

import com.xiangzi.adsdk.core.XzAdError;
import com.xiangzi.adsdk.model.XzAdCallbackModel;

public interface VideoAdListener {

    void onAdLoaded();

    void onAdFailed(XzAdError error);

    void onAdPresent(XzAdCallbackModel model);

    void onAdCached();

    void onAdSkip();

    void onVideoComplete();

    void onAdClicked();

    void onAdClose(XzAdCallbackModel model);

    void onRewardVerify(XzAdCallbackModel model);
}
