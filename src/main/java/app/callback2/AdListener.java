package app.callback2;

/**
 * Ad lifecycle callbacks; only a close carries data, the ad's request id.
 */
public interface AdListener {
    void onAdFailed();

    void onAdLoaded();

    void onAdClosed(String requestId);
}
