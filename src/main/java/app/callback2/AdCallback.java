package app.callback2;

import com.xiangzi.adsdk.model.XzAdCallbackModel;

/**
 * Ad callbacks; the reward and a close without it hand over the SDK's callback model.
 */
public interface AdCallback {
    void onAdClosedWithoutReward(XzAdCallbackModel xzAdCallbackModel);

    void onAdFailed();

    void onShowVideoAdFailed();

    void onAdClose();

    void onAdRewarded(String requestId, XzAdCallbackModel xzAdCallbackModel);
}
