/*
 * Stand-in for the XiangZi ad SDK's manager (the ad service is not rebuilt here). No ad is shown:
 * a load or a cached play reports, on the main looper, what a fully watched ad reports, in that
 * order; a preload caches one ad per location. Each ad carries a fresh request id (UUID), a
 * position id made from its location ("xz_" + location) and the stand-in's eCPM. While no fill is
 * set (setNoFill, for tests), every load, preload and play fails as an ad network without ads does;
 * while closed early is set (setClosedEarly), each ad played is closed as soon as it shows.
 */
package com.xiangzi.adsdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.xiangzi.adsdk.core.baseinfo.XzBaseInfo;
import com.xiangzi.adsdk.core.builder.XzAdSlot;
import com.xiangzi.adsdk.listener.InterstitialAdListener;
import com.xiangzi.adsdk.listener.PreloadListener;
import com.xiangzi.adsdk.listener.VideoAdListener;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.JkLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class XzAdSdkManager {

    /** Told when init has finished. */
    public interface InitCallback {
        void onInitFinished(boolean success);
    }

    /** The eCPM every stand-in ad reports. */
    public static final String ECPM = "100";

    private static final XzAdSdkManager INSTANCE = new XzAdSdkManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, XzAdCallbackModel> cache = new HashMap<>();
    private String hostUrl;
    private boolean noFill;
    private boolean closedEarly;

    public static XzAdSdkManager get() {
        return INSTANCE;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void init(Application application, XzBaseInfo baseInfo, InitCallback callback) {
        JkLogUtils.e("XzAdSdk init user=" + baseInfo.getUserId() + " host=" + hostUrl);
        if (callback != null) {
            handler.post(() -> callback.onInitFinished(true));
        }
    }

    /** Takes the ad parameters the app's server hands out. */
    public void initXSDK(String params) {
        JkLogUtils.e("XzAdSdk params=" + params);
    }

    public void openLog(boolean open) {
        JkLogUtils.setEnabled(open);
    }

    public void reportUserShow(String adLocation) {
        JkLogUtils.e("XzAdSdk user show " + adLocation);
    }

    /** Report of an ad shown by another SDK (code: 1 request, 3 filled, 4 failed, 5 shown, 6 clicked). */
    public void loadOutAdx(FragmentActivity activity, String source, String adId, int code) {
        JkLogUtils.e("XzAdSdk outside ad " + source + " " + adId + " " + code);
    }

    /** While true, no ad is found for any location. */
    public void setNoFill(boolean noFill) {
        this.noFill = noFill;
    }

    /** While true, the user closes every ad as it shows: no completion, no reward. */
    public void setClosedEarly(boolean closedEarly) {
        this.closedEarly = closedEarly;
    }

    public boolean checkAdCached(String adLocation) {
        return cache.containsKey(adLocation);
    }

    public void preloadVideoAdx(Activity activity, XzAdSlot slot, PreloadListener listener) {
        String location = slot.getAdLocation();
        handler.post(() -> {
            if (isEmpty(location) || noFill) {
                listener.onAdFailed(new XzAdError(-1, noFill ? "no fill" : "no ad location"));
                return;
            }
            XzAdCallbackModel model = newAd(location);
            cache.put(location, model);
            listener.preloadSuccess(model);
        });
    }

    /** Loads an ad and plays it through. */
    public void loadVideoAdx(Activity activity, XzAdSlot slot, VideoAdListener listener) {
        if (isEmpty(slot.getAdLocation()) || noFill) {
            handler.post(() -> listener.onAdFailed(new XzAdError(-1, noFill ? "no fill" : "no ad location")));
            return;
        }
        handler.post(listener::onAdLoaded);
        play(newAd(slot.getAdLocation()), listener);
    }

    /** Plays the ad cached for the slot's location, which is used up. */
    public void showPreloadVideoAdx(Activity activity, XzAdSlot slot, VideoAdListener listener) {
        XzAdCallbackModel model = cache.remove(slot.getAdLocation());
        if (model == null || noFill) {
            handler.post(() -> listener.onAdFailed(new XzAdError(-1, "no cached ad for " + slot.getAdLocation())));
            return;
        }
        play(model, listener);
    }

    /** Loads and shows an interstitial: loaded, shown, closed. The listener may be null. */
    public void loadInterstitialAd(Activity activity, XzAdSlot slot, InterstitialAdListener listener) {
        if (listener == null) {
            JkLogUtils.e("XzAdSdk interstitial " + slot.getAdLocation());
            return;
        }
        if (isEmpty(slot.getAdLocation())) {
            handler.post(() -> listener.onAdFailed(new XzAdError(-1, "no ad location")));
            return;
        }
        XzAdCallbackModel model = newAd(slot.getAdLocation());
        handler.post(listener::onAdLoaded);
        handler.post(() -> listener.onAdPresent(model));
        handler.post(() -> listener.onAdClose(model));
    }

    /** Initializer.clearInit: forgets the cached ads. */
    void clearCache() {
        cache.clear();
    }

    private void play(XzAdCallbackModel model, VideoAdListener listener) {
        handler.post(() -> listener.onAdPresent(model));
        if (!closedEarly) {
            handler.post(listener::onVideoComplete);
            handler.post(() -> listener.onRewardVerify(model));
        }
        handler.post(() -> listener.onAdClose(model));
    }

    private static XzAdCallbackModel newAd(String location) {
        return new XzAdCallbackModel(UUID.randomUUID().toString(), "xz_" + location, ECPM);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
