package shared.app.core.dialog;

/**
 * Holds the listener type of a screen that is told when the interstitial shown after a reward
 * video has finished.
 */
public final class RewardAdHolder {

    private RewardAdHolder() {
    }

    public interface RewardInterstitialListener {
        /**
         * @param adId the position id of the finished interstitial
         */
        void onRewardInterstitialFinished(String adId);
    }
}
