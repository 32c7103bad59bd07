/*
 * Wraps the ad SDK's reward video, interstitial and preload calls, turning SDK listener events
 * into AdCallback or AdListener calls. All flows share static state: one loading dialog shown
 * while a request is pending, the rewardGranted and adClosed flags that choose which callback a
 * close produces, and the timer used while waiting for a cached ad. Because these are static,
 * starting a flow resets the flags for any flow still running. Play-from-cache flows refill the
 * cache by preloading again.
 */
package com.bralerex.yuekan.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.android.common.utils.JsonHelper;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.video.VideoBallFinalProfitRequest;
import com.xiangzi.adsdk.core.XzAdError;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.core.builder.XzAdSlot;
import com.xiangzi.adsdk.listener.InterstitialAdListener;
import com.xiangzi.adsdk.listener.PreloadListener;
import com.xiangzi.adsdk.listener.VideoAdListener;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.JkLogUtils;

import org.xutils.http.RequestParams;

import app.callback2.AdCallback;
import app.callback2.AdListener;
import app.dialog.LoadingDialog;

public class VideoAdHelper {

    /**
     * The dialog from the most recent showLoadingDialog call; a replaced dialog is dismissed
     * first.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Chosen in onAdClose: when set, the flow's reward callback fires; otherwise
     * onAdClosedWithoutReward fires.
     */
    private static boolean rewardGranted = false;
    /**
     * Set on close so that a later onRewardVerify no longer reports onAdRewarded.
     */
    private static boolean adClosed = false;

    /**
     * Set only by playVideoAdWhenCached; kept as a field so onTick can cancel the timer that
     * contains it.
     */
    private static CountDownTimer cacheCheckTimer;

    /**
     * Does nothing when no dialog exists, and prints and swallows any exception from dismiss.
     */
    private static void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so calling this shows nothing.
     */
    public static void showBannerAd(final Activity activity, String adLocation, final ViewGroup adcontainer) {
    }

    /**
     * Loads and plays in one step. Failure reports through onShowVideoAdFailed. A close with a
     * model reports onAdRewarded or onAdClosedWithoutReward depending on rewardGranted. A close
     * without a model reports onAdClosedWithoutReward(null).
     */
    public static void showVideoAd(final Activity activity, String adLocation, final AdCallback callback) {
        // Reports a show for the location before the load starts.
        XzAdSdkManager.get().reportUserShow(adLocation);

        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setJudge(false);
        showLoadingDialog(activity);

        // Reset per call; this flow never reads adClosed.
        rewardGranted = false;

        // loadVideoAdx loads and then plays, and the loading dialog stays up until the ad presents
        // or fails.
        XzAdSdkManager.get().loadVideoAdx(activity, mBuilder.build(), new VideoAdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(XzAdError xzAdError) {
                dismissLoadingDialog();

                if (callback != null) {
                    callback.onShowVideoAdFailed();
                }
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissLoadingDialog();
            }

            @Override
            public void onAdCached() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onVideoComplete() {
                // Finishing playback and onRewardVerify both only set the flag; the callback is
                // chosen on close.
                rewardGranted = true;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose(XzAdCallbackModel xzAdCallbackModel) {
                // Example: the video completes and the ad closes with a model, giving
                // onAdRewarded(requestId, model); a close before completion or verification gives
                // onAdClosedWithoutReward(model).
                if (xzAdCallbackModel != null) {
                    if (rewardGranted) {
                        if (callback != null) {
                            callback.onAdRewarded(xzAdCallbackModel.getmRequestId(), xzAdCallbackModel);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAdClosedWithoutReward(xzAdCallbackModel);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onAdClosedWithoutReward(null);
                    }
                }
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel xzAdCallbackModel) {
                rewardGranted = true;
            }
        });
    }

    /**
     * Resets both flags so the previous ad's state does not carry over. Failure reports through
     * onAdFailed.
     */
    public static void loadVideoAd(final Activity activity, String adLocation, final AdCallback callback) {
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setJudge(false);
        // Here the reward is reported as soon as it is verified, and a rewarded close then reports
        // onAdClose rather than onAdRewarded.
        rewardGranted = false;
        adClosed = false;
        XzAdSdkManager.get().loadVideoAdx(activity, mBuilder.build(), new VideoAdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(XzAdError xzAdError) {
                dismissLoadingDialog();

                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissLoadingDialog();

                // Once the ad is on screen, refills the cache for this location through the
                // reporting preload.
                preloadVideoAd(activity, adLocation, false);
            }

            @Override
            public void onAdCached() {
            }

            @Override
            public void onAdSkip() {
            }

            // Unlike showVideoAd, finishing the video does not grant the reward here; only
            // onRewardVerify does.
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose(XzAdCallbackModel xzAdCallbackModel) {
                // Set before the reward check, so a verify that arrives after close still sets
                // rewardGranted but no longer calls onAdRewarded: close then verify gives only
                // onAdClosedWithoutReward.
                adClosed = true;
                dismissLoadingDialog();
                if (rewardGranted) {
                    if (callback != null) {
                        callback.onAdClose();
                    }
                } else {
                    if (callback != null) {
                        callback.onAdClosedWithoutReward(xzAdCallbackModel);
                    }
                }
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel xzAdCallbackModel) {
                rewardGranted = true;
                if (xzAdCallbackModel != null) {
                    // When the reward is verified before close, the callback gets onAdRewarded
                    // here and then onAdClose on close.
                    if (!adClosed && callback != null) {
                        callback.onAdRewarded(xzAdCallbackModel.getmRequestId(), xzAdCallbackModel);
                    }
                }
            }
        });
    }

    /**
     * Plays from the cache without resetting adClosed. Failure refills the cache quietly and
     * reports through onAdFailed.
     */
    public static void showPreloadedVideoAd(final Activity activity, final String adLocation, final AdCallback callback) {
        // The slot carries only the location, without the setJudge call the load flows make.
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        showLoadingDialog(activity);

        rewardGranted = false;

        XzAdSdkManager.get().showPreloadVideoAdx(activity, mBuilder.build(), new VideoAdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(XzAdError xzAdError) {
                dismissLoadingDialog();

                // Starts a preload without any reporting before telling the caller about the
                // failure.
                preloadVideoAdQuietly(activity, adLocation);

                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissLoadingDialog();
            }

            @Override
            public void onAdCached() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onVideoComplete() {
                rewardGranted = true;
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose(XzAdCallbackModel xzAdCallbackModel) {
                // A close with a null model produces no callback and no refill.
                if (xzAdCallbackModel != null) {
                    // 关闭后重新预加载下一条广告
                    preloadVideoAdQuietly(activity, adLocation);
                    if (rewardGranted) {
                        if (callback != null) {
                            callback.onAdRewarded(xzAdCallbackModel.getmRequestId(), xzAdCallbackModel);
                        }
                    } else {
                        if (callback != null) {
                            callback.onAdClosedWithoutReward(xzAdCallbackModel);
                        }
                    }
                }
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel xzAdCallbackModel) {
                rewardGranted = true;
            }
        });
    }

    public static void preloadInterstitialAd(Activity activity, String adLocation) {
        // Skips a missing or finishing activity; the null listener means the loaded ad is reported
        // to no caller.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        XzAdSdkManager.get().reportUserShow(adLocation);
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setJudge(false);
        XzAdSdkManager.get().loadInterstitialAd(activity, mBuilder.build(), null);
    }

    /**
     * The listener must not be null. Failure calls onAdFailed, and a close with a model calls
     * onAdClosed with the request id.
     */
    public static void showInterstitialAd(final Activity activity, String adLocation, final AdListener listener) {
        XzAdSdkManager.get().reportUserShow(adLocation);
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setJudge(false);
        showLoadingDialog(activity);
        XzAdSdkManager.get().loadInterstitialAd(activity, mBuilder.build(), new InterstitialAdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(XzAdError xzAdError) {
                // The dialog is dismissed before the listener runs, so its handler sees no loading
                // dialog.
                dismissLoadingDialog();
                listener.onAdFailed();
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissLoadingDialog();
            }

            @Override
            public void onAdClose(XzAdCallbackModel model) {
                Log.e("infos", "onAdClose==");
                // A close with a null model does not call onAdClosed.
                if (model != null) {
                    listener.onAdClosed(model.getmRequestId());
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onAdCached() {
            }
        });

    }

    private static void showLoadingDialog(Activity activity) {
        try {
            // Only one dialog is tracked: any showing dialog is dismissed before a new one takes
            // its place.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(activity);
            // A dialog is created even for a finishing activity but not shown; a later dismiss
            // still targets it.
            if (!activity.isFinishing()) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the ad request id and the encoded "posId,ecpm" text to the server; the reply is only
     * logged and a failure is ignored.
     */
    private static void uploadPreloadResult(final String requestId, final String data) {
        JkLogUtils.e("uploadPreLoadCode===" + requestId + ",,,,=" + data);
        final VideoBallFinalProfitRequest request = new VideoBallFinalProfitRequest();
        request.setAdv_requestid(requestId);
        // The data is encoded by SignUtils, and the whole request is signed into the sppid header.
        request.setData(SignUtils.encode(data));
        String dataStr = JsonHelper.getInstance().toJson(request);
        final RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_EQUIPMENT_INITADV);
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_EQUIPMENT_INITADV=" + result);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Same callback rules as loadVideoAd, but plays from the cache. Reward before close gives
     * onAdRewarded and then onAdClose.
     */
    public static void playPreloadedVideoAd(final Activity activity, final String adLocation, final AdCallback callback) {
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);

        // Both flags reset, so verify then close gives onAdRewarded followed by onAdClose.
        rewardGranted = false;
        adClosed = false;
        XzAdSdkManager.get().showPreloadVideoAdx(activity, mBuilder.build(), new VideoAdListener() {

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(XzAdError error) {
                Log.e("playPreVideoAd", error.toString());
                dismissLoadingDialog();

                // Starts a reporting preload before onAdFailed, so a later attempt may find a
                // cached ad.
                preloadVideoAd(activity, adLocation, false);

                if (callback != null) {
                    callback.onAdFailed();
                }
            }

            @Override
            public void onAdPresent(XzAdCallbackModel model) {
                dismissLoadingDialog();

                // Refills the cache as soon as this ad is on screen.
                preloadVideoAd(activity, adLocation, false);
            }

            @Override
            public void onAdCached() {
            }

            @Override
            public void onAdSkip() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClose(XzAdCallbackModel xzAdCallbackModel) {
                JkLogUtils.e("onAdClose=====");

                adClosed = true;
                dismissLoadingDialog();

                if (rewardGranted) {
                    if (callback != null) {
                        callback.onAdClose();
                    }
                } else {
                    if (callback != null) {
                        callback.onAdClosedWithoutReward(xzAdCallbackModel);
                    }
                }
            }

            @Override
            public void onRewardVerify(XzAdCallbackModel xzAdCallbackModel) {
                JkLogUtils.e("onRewardVerify=====");

                rewardGranted = true;

                if (xzAdCallbackModel != null) {
                    if (!adClosed && callback != null) {
                        callback.onAdRewarded(xzAdCallbackModel.getmRequestId(), xzAdCallbackModel);
                    }
                }
            }
        });
    }

    /**
     * Plays at once when the location is cached; otherwise starts a preload, polls the cache each
     * second for up to five seconds, plays from the cache when it appears, and falls back to
     * load-and-play when the wait ends.
     */
    public static void playVideoAdWhenCached(final Activity activity, final String adLocation, final AdCallback callback) {
        XzAdSdkManager.get().reportUserShow(adLocation);
        showLoadingDialog(activity);
        if (!XzAdSdkManager.get().checkAdCached(adLocation)) {
            NetRequestUtil.getInstance().postEventLog("ad_check_cached", "no_cache", "", "");
            preloadVideoAd(activity, adLocation, false);

            // With a 5000 ms total and 1000 ms interval, onTick runs about once a second and
            // onFinish after five seconds unless the timer is cancelled.
            cacheCheckTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (XzAdSdkManager.get().checkAdCached(adLocation)) {
                        // Example: the cache is ready on the third tick, the ad plays, and cancel
                        // stops further ticks and the onFinish fallback, so the ad is not loaded a
                        // second time.
                        playPreloadedVideoAd(activity, adLocation, callback);
                        if (cacheCheckTimer != null) {
                            cacheCheckTimer.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    Log.e("loadVideoAd", "onFinish");
                    // Timeout falls back to loadVideoAd, which loads a fresh ad instead of waiting
                    // for the cache.
                    loadVideoAd(activity, adLocation, callback);
                }
            };
            cacheCheckTimer.start();
        } else {
            NetRequestUtil.getInstance().postEventLog("ad_check_cached", "cached", "", "");
            playPreloadedVideoAd(activity, adLocation, callback);
        }
    }

    /**
     * Success also preloads the companion location "floating_ball_obtive_rewardvideo". Success
     * calls listener.onAdLoaded and failure calls onAdFailed.
     */
    public static void preloadVideoAdWithCallback(final Activity activity, final String adLocation, final AdListener listener) {
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setPreload(true);
        XzAdSlot xzAdSlot = mBuilder.build();
        XzAdSdkManager.get().preloadVideoAdx(activity, xzAdSlot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel xzAdCallbackModel) {

                if ("floating_ball_active_rewardvideo".equals(adLocation)) {
                    preloadVideoAd(activity, "floating_ball_obtive_rewardvideo", false);
                }

                // The listener is used without a null check.
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(XzAdError error) {
                listener.onAdFailed();
            }
        });
    }

    /**
     * Preloads a location. On success, the first preload of each of two locations uploads its
     * "posId,ecpm" text once, and flags saved through SpUtils stop later preloads from uploading
     * again. A null model and an SDK failure are each logged as an event.
     */
    public static void preloadVideoAd(final Activity activity, final String adLocation, final boolean adReport) {
        final XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setAdLocation(adLocation);
        mBuilder.setPreload(true);
        XzAdSlot xzAdSlot = mBuilder.build();
        XzAdSdkManager.get().preloadVideoAdx(activity, xzAdSlot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel xzAdCallbackModel) {
                // Both flags are read before either branch, so each location checks only its own
                // flag.
                boolean isFloatBallPreload = SpUtils.getBoolean(activity, "SP_FLOAT_BALL_AD_IS_PRELOAD", false);
                boolean isBoxPreload = SpUtils.getBoolean(activity, "SP_BOX_AD_IS_PRELOAD", false);
                if (xzAdCallbackModel != null) {
                    if ("floating_ball_active_rewardvideo".equals(adLocation) && !isFloatBallPreload) {
                        // Example: position id 123 and ecpm 45 give "123,45".
                        String preloadCode = xzAdCallbackModel.getAdPosId() + "," + xzAdCallbackModel.getmEcpm();
                        uploadPreloadResult(xzAdCallbackModel.getmRequestId(), preloadCode);
                        SpUtils.putBoolean(activity, "SP_FLOAT_BALL_AD_IS_PRELOAD", true);
                    }
                    if ("treasure_rewardvideo".equals(adLocation) && !isBoxPreload) {
                        String preloadCode = xzAdCallbackModel.getAdPosId() + "," + xzAdCallbackModel.getmEcpm();
                        uploadPreloadResult(xzAdCallbackModel.getmRequestId(), preloadCode);
                        SpUtils.putBoolean(activity, "SP_BOX_AD_IS_PRELOAD", true);
                    }
                } else {
                    NetRequestUtil.getInstance().postEventLog("init_adv", "init_adv_fail_no_model", "", "");
                }
            }

            @Override
            public void onAdFailed(XzAdError error) {
                NetRequestUtil.getInstance().postEventLog("init_adv", "init_adv_fail_ad_error", "", "");
            }
        });
    }

    /**
     * The same preload with both outcomes ignored: no upload, no flags and no event log.
     */
    public static void preloadVideoAdQuietly(final Activity activity, final String adLocation) {
        XzAdSlot.Builder mBuilder = new XzAdSlot.Builder();
        mBuilder.setPreload(true);
        mBuilder.setAdLocation(adLocation);
        XzAdSlot xzAdSlot = mBuilder.build();
        XzAdSdkManager.get().preloadVideoAdx(activity, xzAdSlot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel xzAdCallbackModel) {
            }

            @Override
            public void onAdFailed(XzAdError error) {
            }
        });
    }
}
