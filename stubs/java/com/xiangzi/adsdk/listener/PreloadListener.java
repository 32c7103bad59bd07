/*
 * Stand-in for the XiangZi ad SDK's preload listener (the SDK is not rebuilt here).
 */
package com.xiangzi.adsdk.listener;

import com.xiangzi.adsdk.core.XzAdError;
import com.xiangzi.adsdk.model.XzAdCallbackModel;

public interface PreloadListener {

    void preloadSuccess(XzAdCallbackModel model);

    void onAdFailed(XzAdError error);
}
