package app.callback2;

import com.xiangzi.adsdk.model.XzAdCallbackModel;

/**
 * Ad callbacks; both ready and error hand over the SDK's callback model.
 */
public interface AdCallback {
    void onAdReady(XzAdCallbackModel xzAdCallbackModel);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError(String message, XzAdCallbackModel xzAdCallbackModel);
}
