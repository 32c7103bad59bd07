/*
 * Hosts a short-video feed from DPSdk as a child fragment and layers reward features over it: a
 * floating progress ball, a treasure box that cycles on a timer, a two-row scrolling danmu banner
 * and a new-user package dialog. lazyLoad runs once a view exists and the page is visible; it
 * builds the feed and fires signed network requests whose replies fill boxInfo, ballInfo and
 * danMuList. Timers and animators reach the UI through messageHandler codes 1 to 4. The ball timer
 * runs only while the page is visible and the video plays, and its remaining value is saved under
 * SP_FLOAT_BALL_PROGRESS. Claims play a rewarded ad, and the claim reply and the ad-close callback
 * may arrive in either order, which boxAdCompleted and ballAdCompleted resolve.
 */
package com.bralerex.yuekan.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.common.utils.JsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.dp.DPPageState;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.application.DPInitHelper;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.request.video.VideoBallFinalProfitRequest;
import com.bralerex.yuekan.net.request.video.VideoBallRoundProfitRequest;
import com.bralerex.yuekan.net.request.video.VideoBoxProfitRequest;
import com.bralerex.yuekan.net.response.video.VideoBallInfoResponse;
import com.bralerex.yuekan.net.response.video.VideoBallProfitResponse;
import com.bralerex.yuekan.net.response.video.VideoBallRewardInfo;
import com.bralerex.yuekan.net.response.video.VideoBallRoundResponse;
import com.bralerex.yuekan.net.response.video.VideoBoxInfoResponse;
import com.bralerex.yuekan.net.response.video.VideoBoxProfitResponse;
import com.bralerex.yuekan.net.response.video.VideoDanMuListResponse;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.DisplayUtil;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.TimeFormatUtils;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.widget.FloatingView2;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.callback2.AdCallback;
import app.callback2.PairCallback;
import app.core.UserSession;
import app.dialog.HomeBoxDialog;
import app.dialog.NewUserPackageDialog;
import app.dialog.RedBallRewardDialog;
import app.model.EventBus;
import app.model.ItemInfo;

import in.xiandan.countdowntimer.b;
import in.xiandan.countdowntimer.d_2;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主页视频频道
 */
@ContentView(R.layout.fragment_main_video_layout)
public class MainVideoFragment extends BaseFragment {

    /**
     * Shown only in small mode, where onViewCreated hides the danmu switch and the box timer
     * instead.
     */
    @ViewInject(R.id.view_top)
    View viewTop;

    //展示奖励信息
    @ViewInject(R.id.layout_reward_toast)
    RelativeLayout rewardToast;

    //对接的是哪个 SDK 内容
    private IDPWidget drawWidget;

    //视频流的参数
    private DPWidgetDrawParams drawParams;

    //存放视频内容的地方
    @ViewInject(R.id.fl_video_container)
    FrameLayout videoContainer;

    //是否加载
    private boolean drawLoaded = false;

    //宝箱信息返回
    private VideoBoxInfoResponse boxInfo;

    //宝箱领取结果返回
    private VideoBoxProfitResponse boxProfit;

    /**
     * Its checked state mirrors SP_QUESTION_DANMU_STATUS; toggling it saves the choice and starts
     * or ends the danmu scroll through onDanMuSwitch.
     */
    @ViewInject(R.id.cb_dm_tips_switch)
    CheckBox danMuSwitch;

    //宝箱倒计时
    private b boxTimer;

    //红包悬浮球倒计时
    private b ballTimer;

    //红包弹框自动弹出倒计时
    private b countDownTimer;

    @ViewInject(R.id.ll_home_box_timer)
    LinearLayout boxTimerLayout;
    @ViewInject(R.id.tv_home_box_timer)
    TextView boxTimerText;
    /**
     * The two danmu rows: showDanMu fills their icons and text, and initScrollAnimator slides both
     * rows left across the screen.
     */
    @ViewInject(R.id.quiz_top_scoll_tips1)
    RelativeLayout topScrollTips1;
    @ViewInject(R.id.quiz_top_scoll_dm_img1)
    ImageView topScrollDmImg1;
    @ViewInject(R.id.quiz_top_scoll_dm_content1)
    TextView topScrollDmContent1;
    @ViewInject(R.id.quiz_top_scoll_tips2)
    RelativeLayout topScrollTips2;
    @ViewInject(R.id.quiz_top_scoll_dm_img2)
    ImageView topScrollDmImg2;
    @ViewInject(R.id.quiz_top_scoll_dm_content2)
    TextView topScrollDmContent2;

    /**
     * Each dialog field holds at most one instance; its show method dismisses and drops the
     * previous one before building a new one, so callbacks from an old dialog cannot stack with
     * the new one.
     */
    private HomeBoxDialog boxDialog;
    private RedBallRewardDialog ballDialog;
    private NewUserPackageDialog newUserDialog;

    /**
     * Last ball state from VIDEO_BALL_INFO or VIDEO_BALL_JUMP; handleBallInfo copies count_down,
     * round_lap, cur_lap and auto_pop from it, and onBallClick reads its toast text.
     */
    private VideoBallInfoResponse ballInfo;
    /**
     * Laps done in the current round, replaced by every ball info or round reply and shown as
     * "curLap/roundLap", for example "2/3"; resetBall treats curLap == roundLap as a finished
     * round.
     */
    int curLap = 0;
    /**
     * Laps per round; 3 until handleBallInfo copies round_lap from the server.
     */
    private int roundLap = 3;
    /**
     * Length of one lap in milliseconds: 15000 until handleBallInfo sets count_down * 1000, so 20
     * gives 20000. It is a float so the progress formula in startBallTimer divides without integer
     * truncation; callers cast it to long when restarting the timer.
     */
    private float countDownMs = 15 * 1000;

    /**
     * Reply to the lap claim; its cur_lap, received and reward fields drive the branch taken in
     * requestBallRound.
     */
    private VideoBallRoundResponse ballRound;

    /**
     * Reward shown by RedBallRewardDialog, built field by field from either ballInfo or ballRound
     * once a round is finished, so both reply types feed the same dialog.
     */
    private VideoBallRewardInfo ballReward;
    /**
     * Result of the final ball claim, or a locally built reply with ret_code -100 after a failed
     * request; handleBallProfit consumes it and sets it back to null.
     */
    private VideoBallProfitResponse ballProfit;

    /**
     * Ball overlay, created once in onViewCreated outside small mode, shown or hidden with the
     * visibility hint and released in onDestroyView.
     */
    private FloatingView2 floatingView;

    /**
     * True while a finished round waits to be claimed; it decides whether a ball click opens the
     * dialog or shows a hint, and whether play callbacks start the auto-pop countdown.
     */
    private boolean ballComplete = false;
    /**
     * Set from auto_pop == 1 in every ball info and lap reply.
     */
    boolean autoPop = true;
    /**
     * Read from UserSession in lazyLoad; when true, the feed uses channel type 1 and the box,
     * ball, danmu and new-user requests are skipped. onViewCreated reads it after onCreateView has
     * had its chance to run lazyLoad.
     */
    private boolean isSmallMode;
    /**
     * True from onDPVideoPause until the next play or continue callback; unlike timerPaused, page
     * changes do not clear it, and while it is set, the ball tick pauses its timer again.
     */
    private boolean videoPaused = false;
    /**
     * Set once the box ad has closed; a box claim reply is handled at once only while this is
     * true, otherwise it waits in boxProfit for onAdClose.
     */
    private boolean boxAdCompleted = false;
    /**
     * Ball counterpart of boxAdCompleted: reset before each ad plays, set when the ad closes, and
     * cleared again after the claim reply or failure is processed.
     */
    private boolean ballAdCompleted = false;


    //网络请求：获取红包信息
    private void requestBallInfo() {
        // Sends an empty BaseRequestData; the sppid header is SignUtils.sign of the same object
        // that is serialized as the body. Failures are ignored, so the ball keeps its current
        // state until a later call succeeds.
        BaseRequestData data = new BaseRequestData();
        String dataStr = JsonHelper.getInstance().toJson(data);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_INFO);
        params.addHeader("sppid", SignUtils.sign(data, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BALL_INFO=" + rspData);
                // The parsed reply replaces ballInfo even when it is null; handleBallInfo then
                // returns without touching the ball.
                ballInfo = JsonHelper.getInstance().fromJson(rspData, VideoBallInfoResponse.class);
                handleBallInfo();
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //网络请求：红包广告展示后上报，返回新的红包信息
    private void requestBallJump(String resultId, String adRequestId, String adCodeId) {
        // Reports an ad closed without reward. The data field is SignUtils.encode of
        // "resultId,adCodeId", where adCodeId is already "posId,ecpm", so the plain text reads
        // like "r1,p9,12.5". The reply is full ball info and restarts the ball as requestBallInfo
        // does.
        VideoBallFinalProfitRequest videoBallRequest = new VideoBallFinalProfitRequest();
        videoBallRequest.setAdv_requestid(adRequestId);
        videoBallRequest.setData(SignUtils.encode(resultId + "," + adCodeId));
        String dataStr = JsonHelper.getInstance().toJson(videoBallRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_JUMP);
        params.addHeader("sppid", SignUtils.sign(videoBallRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BALL_JUMP=" + rspData);
                ballInfo = JsonHelper.getInstance().fromJson(rspData, VideoBallInfoResponse.class);
                handleBallInfo();
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    public static MainVideoFragment newInstance() {
        return new MainVideoFragment();
    }

    /**
     * 初始化视频流组件，SDK未初始化完成时延迟重试
     */
    private void initDraw() {
        JkLogUtils.e(" isInitSuccess  ---> " + DPSdk.isInitSuccess() + ",,idpWidget=" + drawWidget);

        //如果是没有初始化成功，就重试
        if (!DPInitHelper.isDPInited) {
            JkLogUtils.e(" DPInitHelper.isDPInited  ---> " + DPInitHelper.isDPInited);
            // Retries every 250 ms until DPInitHelper.isDPInited, with no attempt limit; onDestroy
            // drops a pending retry through removeCallbacksAndMessages.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDraw();
                }
            }, 250);
        } else {
            IDPWidgetFactory factory = DPSdk.factory();
            JkLogUtils.e(" factory?null  ---> " + (factory == null));
            //配置视频流参数
            int videoType = isSmallMode ? 1 : 2;
            // In small mode the follow button and channel name stay visible and channel type 1 is
            // used; otherwise both are hidden and type 2 is used.
            drawParams = DPWidgetDrawParams.obtain()
                    .drawContentType(3)
                    .hideClose(true, null)
                    .hideFollow(!isSmallMode)
                    .showGuide(true)
                    .drawChannelType(videoType)
                    .hideChannelName(!isSmallMode)
                    .adListener(new IDPAdListener() {
                        @Override
                        public void onDPAdRequest(Map<String, Object> map) {
                            super.onDPAdRequest(map);
                            JkLogUtils.e("onDPAdRequest " + map);
                            // Each ad event passes the ad_id from its map to
                            // XzAdSdkManager.loadOutAdx with a fixed code per event; a missing key
                            // gives null, which String.valueOf turns into "null".
                            XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 1);
                        }

                        @Override
                        public void onDPAdRequestSuccess(Map<String, Object> map) {
                            super.onDPAdRequestSuccess(map);
                            JkLogUtils.e("onDPAdRequestSuccess " + map);
                            // The success event goes out 250 ms later through messageHandler, so
                            // it is dropped if onDestroy clears the handler first.
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 3);
                                }
                            }, 250);
                        }

                        @Override
                        public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                            super.onDPAdRequestFail(code, msg, map);
                            XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 4);
                        }

                        @Override
                        public void onDPAdShow(Map<String, Object> map) {
                            super.onDPAdShow(map);
                            JkLogUtils.e("onDPAdShow " + map);
                            XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 5);

                        }

                        @Override
                        public void onDPAdClicked(Map<String, Object> map) {
                            super.onDPAdClicked(map);
                            JkLogUtils.e("onDPAdClicked " + map);
                            XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 6);

                        }

                        @Override
                        public void onDPAdFillFail(Map<String, Object> map) {
                            super.onDPAdFillFail(map);
                            XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 4);

                        }

                        @Override
                        public void onDPAdPlayStart(Map<String, Object> adData) {
                            super.onDPAdPlayStart(adData);

                            // Ad playback counts as play: both pause flags clear and the ball
                            // timer resumes, while the auto-pop countdown resumes only when the
                            // page is visible. A finished round with no countdown and no showing
                            // dialog starts a new countdown, the same check onDPVideoPlay makes.
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_ad_play_start", "", "");
                            timerPaused = false;
                            videoPaused = false;
                            if (ballTimer != null) {
                                ballTimer.resume();
                            }
                            if (countDownTimer != null && getUserVisibleHint()) {
                                countDownTimer.resume();
                            }
                            if (ballComplete && countDownTimer == null && (ballDialog == null || !ballDialog.isShowing())) {
                                startCountDownTimer();
                            }
                        }

                        @Override
                        public void onDPAdPlayContinue(Map<String, Object> adData) {
                            super.onDPAdPlayContinue(adData);
                            // Unlike the play callbacks, continue leaves videoPaused as it was, so
                            // a pending video pause still stops the ball on its next tick.
                            timerPaused = false;
                            if (ballTimer != null) {
                                ballTimer.resume();
                            }
                        }

                        @Override
                        public void onDPAdPlayPause(Map<String, Object> adData) {
                            super.onDPAdPlayPause(adData);
                            // pauseBall also saves the ball timer's current value under
                            // SP_FLOAT_BALL_PROGRESS before pausing it.
                            timerPaused = true;
                            pauseBall();
                        }

                        @Override
                        public void onDPAdPlayComplete(Map<String, Object> adData) {
                            super.onDPAdPlayComplete(adData);
                            // Completion pauses the ball like a pause; only a later play, continue
                            // or page change clears timerPaused again.
                            pauseBall();
                        }
                    }).listener(new IDPDrawListener() {

                        @Override
                        public void onDPRequestStart(@Nullable Map<String, Object> map) {
                            super.onDPRequestStart(map);
                            JkLogUtils.e("onDPRequestStart");

                        }

                        @Override
                        public void onDPRequestSuccess(List<Map<String, Object>> list) {
                            super.onDPRequestSuccess(list);
                            JkLogUtils.e("onDPRequestSuccess");
                        }

                        @Override
                        public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                            super.onDPRequestFail(code, msg, map);
                            JkLogUtils.e("onDPRequestFail");

                        }

                        @Override
                        public void onDPClickAvatar(Map<String, Object> map) {
                            super.onDPClickAvatar(map);
                            JkLogUtils.e("onDPClickAvatar");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_avatar", "", "");
                            // Starts the stay timer that onResume or onDestroyView reports as
                            // video_action_person_time.
                            avatarClickTime = System.currentTimeMillis();

                        }

                        @Override
                        public void onDPClickLike(boolean isLike, Map<String, Object> map) {
                            super.onDPClickLike(isLike, map);
                            JkLogUtils.e("onDPClickLike");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_like", "", "");
                        }

                        @Override
                        public void onDPClickComment(Map<String, Object> map) {
                            super.onDPClickComment(map);
                            JkLogUtils.e("onDPClickComment");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_comment", "", "");
                        }

                        @Override
                        public void onDPClickShare(Map<String, Object> map) {
                            super.onDPClickShare(map);
                            JkLogUtils.e("onDPClickShare");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_share", "", "");
                        }

                        @Override
                        public void onDPVideoPlay(Map<String, Object> map) {
                            super.onDPVideoPlay(map);
                            JkLogUtils.e("onDPVideoPlay");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_video_play", "", "");
                            // When this fragment is not the visible page, the draw fragment's hint
                            // is set back to false even though a video started.
                            if (!getUserVisibleHint() && drawWidget != null) {
                                drawWidget.getFragment().setUserVisibleHint(false);
                            }
                            timerPaused = false;
                            videoPaused = false;
                            if (ballTimer != null) {
                                ballTimer.resume();
                            }
                            JkLogUtils.e("countDownTimerSend=====" + countDownTimer + ",getUserVisibleHint====" + getUserVisibleHint() + ",isBallComplete==" + ballComplete);
                            if (countDownTimer != null && getUserVisibleHint()) {
                                countDownTimer.resume();
                            }
                            if (ballComplete && countDownTimer == null && (ballDialog == null || !ballDialog.isShowing())) {
                                startCountDownTimer();
                            }
                        }

                        @Override
                        public void onDPVideoPause(Map<String, Object> map) {
                            super.onDPVideoPause(map);
                            // Set before pauseBall so that setUserVisibleHint does not resume the
                            // ball while the video is paused.
                            videoPaused = true;
                            JkLogUtils.e("onDPVideoPause=");
                            pauseBall();
                        }

                        @Override
                        public void onDPVideoContinue(Map<String, Object> map) {
                            super.onDPVideoContinue(map);
                            JkLogUtils.e("onDPVideoContinue=");
                            timerPaused = false;
                            videoPaused = false;
                            if (ballTimer != null) {
                                ballTimer.resume();
                            }
                        }

                        @Override
                        public void onDPVideoOver(Map<String, Object> map) {
                            super.onDPVideoOver(map);
                            JkLogUtils.e("onDPVideoOver");
                        }

                        @Override
                        public void onDPVideoCompletion(Map<String, Object> map) {
                            super.onDPVideoCompletion(map);
                            JkLogUtils.e("onDPVideoCompletion");

                        }

                        @Override
                        public void onDPPageChange(int position) {
                            super.onDPPageChange(position);
                            JkLogUtils.e("onDPPageChange");

                        }

                        @Override
                        public void onDPPageChange(int position, Map<String, Object> adData) {
                            super.onDPPageChange(position, adData);

                            JkLogUtils.e("onDPPageChange");
                            // A page change clears timerPaused but not videoPaused; the resume
                            // here is undone on the next tick if videoPaused is still true.
                            timerPaused = false;
                            if (ballTimer != null) {
                                ballTimer.resume();
                            }
                        }

                        @Override
                        public void onDPReportResult(boolean isSuccess) {
                            super.onDPReportResult(isSuccess);
                            JkLogUtils.e("onDPReportResult");

                        }

                        @Override
                        public void onDPReportResult(boolean isSuccess, Map<String, Object> reportData) {
                            super.onDPReportResult(isSuccess, reportData);
                            JkLogUtils.e("onDPReportResult");

                        }

                        @Override
                        public void onDPPageStateChanged(DPPageState state) {
                            super.onDPPageStateChanged(state);
                            JkLogUtils.e("onDPPageStateChanged");

                        }

                        @Override
                        public void onDPRefreshFinish() {
                            super.onDPRefreshFinish();
                            JkLogUtils.e("onDPRefreshFinish");
                        }

                        @Override
                        public void onDPClose() {
                            super.onDPClose();
                            JkLogUtils.e("onDPClose");
                        }

                        @Override
                        public void onDPClickAuthorName(Map<String, Object> map) {
                            super.onDPClickAuthorName(map);
                            JkLogUtils.e("onDPClickAuthorName");
                            NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_author_name", "", "");
                        }
                    });
            // The draw widget is only created while the fragment still has a context.
            if (drawParams != null && getContext() != null) {
                drawWidget = factory.createDraw(drawParams);
                try {
                    // Returning here skips setting drawLoaded, so the next lazyLoad calls initDraw
                    // again.
                    if (!isAdded()) {
                        return;
                    }
                    drawWidget.getFragment().setUserVisibleHint(true);
                    // replace swaps out any earlier draw fragment instead of stacking a second
                    // one; commitAllowingStateLoss avoids the exception a commit throws after
                    // onSaveInstanceState.
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.fl_video_container, drawWidget.getFragment())
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even when the transaction threw, so later lazyLoad calls only toggle the
                // draw fragment's hidden state.
                drawLoaded = true;
            }
        }
    }

    /**
     * 请求宝箱信息
     */
    private void loadBoxInfo(boolean isNext) {
        // With isNext true, from lazyLoad and after claims, a reply may start the hidden box
        // phase; with false, from message 3, it only refreshes boxInfo for the next dialog.
        BaseRequestData data = new BaseRequestData();
        String dataStr = JsonHelper.getInstance().toJson(data);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BOX_INFO);
        params.addHeader("sppid", SignUtils.sign(data, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BOX_INFO=" + rspData);
                boxInfo = JsonHelper.getInstance().fromJson(rspData, VideoBoxInfoResponse.class);
                if (boxInfo == null || boxInfo.getRet_code() != 1) {
                    return;
                }
                int isShow = boxInfo.getIs_show();
                // Only starts when no box timer runs and the server reports is_show == 1, so
                // repeated lazyLoad calls never stack a second cycle on a running one.
                if (boxTimer == null && isShow == 1) {
                    if (isNext) {
                        startBoxTimer(false, 120);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //网络请求：宝箱领取
    private void requestBoxProfit(String resultId, String adRequestId, String adCodeId) {
        // Builds the box claim like the ball claim: the data field encodes "resultId,posId,ecpm"
        // and adv_requestid carries the ad request id.
        VideoBoxProfitRequest videoBoxProfitRequest = new VideoBoxProfitRequest();
        videoBoxProfitRequest.setData(SignUtils.encode(resultId + "," + adCodeId));
        videoBoxProfitRequest.setAdv_requestid(adRequestId);
        JkLogUtils.e("resultId=" + resultId + ",adRequestId=" + adRequestId + ",adCodeId=" + adCodeId);
        String dataStr = JsonHelper.getInstance().toJson(videoBoxProfitRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BOX_PROFIT);
        params.addHeader("sppid", SignUtils.sign(videoBoxProfitRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BOX_PROFIT=" + rspData);
                boxProfit = JsonHelper.getInstance().fromJson(rspData, VideoBoxProfitResponse.class);
                JkLogUtils.e("boxProfitResponse====" + boxAdCompleted);
                // A reply that arrives before the ad closes waits in boxProfit for onAdClose; the
                // context check skips handling once the fragment is detached.
                if (boxAdCompleted && getContext() != null) {
                    try {
                        handleBoxProfit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boxAdCompleted = false;
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {
                // boxAdCompleted clears first in both branches. When visible, the box is reset and
                // reloaded right away; when hidden, a -100 reply is stored, which handleBoxProfit
                // later treats as a failure.
                boxAdCompleted = false;
                if (getUserVisibleHint()) {
                    ToastUtils.show("宝箱领取失败，请稍后再试");
                    boxTimerLayout.setVisibility(View.GONE);
                    stopBoxTimer();
                    loadBoxInfo(true);
                } else {
                    boxProfit = new VideoBoxProfitResponse();
                    boxProfit.setRet_code(-100);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //网络请求：领取金币请求
    private void requestBallRound(int lap) {
        // Sent by the ball timer's onFinish with the current lap; the server answers with the new
        // cur_lap and a received flag.
        VideoBallRoundProfitRequest videoBallRoundProfitRequest = new VideoBallRoundProfitRequest();
        videoBallRoundProfitRequest.setCur_lap(lap);
        String dataStr = JsonHelper.getInstance().toJson(videoBallRoundProfitRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_ROUND);
        params.addHeader("sppid", SignUtils.sign(videoBallRoundProfitRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BALL_ROUND=" + rspData);
                ballRound = JsonHelper.getInstance().fromJson(rspData, VideoBallRoundResponse.class);
                // An unparsable reply or ret_code other than 1 shows the server message if any,
                // then resetBall either completes the round or restarts the lap from the old
                // curLap.
                if (ballRound == null || ballRound.getRet_code() != 1) {
                    if (ballRound != null) {
                        ToastUtils.show(ballRound.getMsg_desc());
                    }
                    resetBall();
                    return;
                }
                //成功
                SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                curLap = ballRound.getCur_lap();
                int received = ballRound.getReceived();
                autoPop = ballRound.getAuto_pop() == 1;
                if (received == 0) {//轮次结束
                    // Builds ballReward from the lap reply with the same fields handleBallInfo
                    // uses, then fills the ball to 100 and starts the auto-pop countdown.
                    ballReward = new VideoBallRewardInfo();
                    ballReward.setAdv_resultid(ballRound.getAdv_resultid());
                    ballReward.setAccount_amount(ballRound.getAccount_amount());
                    ballReward.setCoin_amount(ballRound.getCoin_amount());
                    ballReward.setGeneral_resultid(ballRound.getGeneral_resultid());
                    ballReward.setGeneral_account_profit(ballRound.getGeneral_account_profit());
                    ballReward.setTo_play(ballRound.getTo_play());
                    ballComplete = true;
                    if (isActivityAlive() && floatingView != null) {
                        floatingView.setVisible(View.VISIBLE);
                        floatingView.setCirCount(curLap + "/" + roundLap);
                        floatingView.setProgress(100);
                    }
                    //3.停止悬浮球
                    stopBallTimer();
                    //4.启动倒计时逻辑
                    startCountDownTimer();
                } else {
                    //领取成功，但是没有结束
                    ballComplete = false;

                    // Posts two ItemInfo events to the app EventBus: type 1 with an empty label,
                    // and type 9 with priority 1.
                    ItemInfo itemInfo = new ItemInfo().setType(1).setLabel("");
                    EventBus.getInstance().post(itemInfo);
                    ItemInfo itemInfo2 = new ItemInfo().setType(9).setPriority(1);
                    EventBus.getInstance().post(itemInfo2);
                    //1.显示奖励
                    String general_account_profit = ballRound.getGeneral_account_profit();
                    //2.重置悬浮球状态 + 开始倒计时逻辑
                    if (isActivityAlive() && floatingView != null) {
                        floatingView.showProfit("+" + general_account_profit);
                        floatingView.setCirCount(curLap + "/" + roundLap);
                    }
                    // An existing timer is restarted for a full lap through n, reset and start,
                    // because startBallTimer returns at once while a timer exists.
                    if (ballTimer != null) {
                        ballTimer.n((long) countDownMs);
                        ballTimer.reset();
                        ballTimer.start();
                    } else {
                        startBallTimer((long) countDownMs);
                    }

                }
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {
                ToastUtils.show("领取奖励失败，请稍后再试");
                resetBall();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //网络请求：领取红包最终奖励
    private void requestBallProfit(String resultId, String adRequestId, String adCodeId) {
        // Called without ad ids from the dialog's direct claim, and with ad request id and
        // "posId,ecpm" from onAdRewarded.
        VideoBallFinalProfitRequest videoBallRequest = new VideoBallFinalProfitRequest();
        videoBallRequest.setAdv_requestid(adRequestId);
        videoBallRequest.setData(SignUtils.encode(resultId + "," + adCodeId));
        String dataStr = JsonHelper.getInstance().toJson(videoBallRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_PROFIT);
        params.addHeader("sppid", SignUtils.sign(videoBallRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_BALL_PROFIT=" + rspData);
                ballProfit = JsonHelper.getInstance().fromJson(rspData, VideoBallProfitResponse.class);
                JkLogUtils.e("ballProfitResponse====" + ballAdCompleted);
                // Same ordering as the box claim: a reply that arrives before the ad closes waits
                // in ballProfit for onAdClose.
                if (ballAdCompleted && getContext() != null) {
                    try {
                        handleBallProfit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ballAdCompleted = false;
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {
                // After the ad has closed, the ball is stopped and reloaded from the server;
                // before it closes, a failed reply with a message is stored, so onAdClose passes
                // it to handleBallProfit, which shows that message.
                if (ballAdCompleted) {
                    ToastUtils.show("领取奖励失败，请稍后再试。");
                    stopBallTimer();
                    SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                    requestBallInfo();
                } else {
                    ballProfit = new VideoBallProfitResponse();
                    ballProfit.setRet_code(-100);
                    ballProfit.setMsg_desc("领取奖励失败，请稍后再试。");
                }
                ballAdCompleted = false;
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 展示新用户奖励弹框
     */
    private NewUserPackageDialog showNewUserDialog() {
        // Shown from lazyLoad while SP_IS_SHOW_NEW_USER is true; any earlier instance is dismissed
        // first.
        if (newUserDialog != null) {
            if (newUserDialog.isShowing() && isActivityAlive()) {
                newUserDialog.dismiss();
            }
            newUserDialog = null;
        }
        newUserDialog = new NewUserPackageDialog(getActivity(), "");
        newUserDialog.setCallback(new NewUserPackageDialog.PackageCloseCallback() {
            @Override
            public void onDismissed(boolean isFromReward, String requestId) {
                // Closing the dialog shows the new-user reward toast, if the package was paid, and
                // clears SP_IS_SHOW_NEW_USER, so lazyLoad never shows it again.
                if (isFromReward) {
                    RewardToastHelper.showRewardToast(getActivity(), rewardToast, 3, "+8.8元", "+1000");
                }
                if (getContext() != null) {
                    SpUtils.putBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false);
                }
            }
        });
        return newUserDialog;
    }

    /**
     * The user's danmu choice, read from SP_QUESTION_DANMU_STATUS; message 4 restarts the scroll
     * only while it is true.
     */
    private boolean danMuAnimating;
    /**
     * One AnimatorSet per view, rebuilt by initScrollAnimator in each onViewCreated.
     */
    private AnimatorSet scrollAnimator;
    private Handler mainHandler;
    private List<VideoDanMuListResponse.DanMuInfo> danMuList;
    /**
     * Index of the last danmu entry taken; nextDanMu moves it forward before reading.
     */
    private int danMuIndex = 0;
    /**
     * Handler(Callback) bound to the looper of the thread that builds the fragment. Code 1 carries
     * a ball progress percent in obj, 2 opens the ball dialog, 3 refreshes box info and 4 shows
     * the next danmu pair.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // obj is the boxed Integer set by the ball timer's tick.
                    int progress = (int) msg.obj;
                    //通知悬浮球进度变化
                    if (!isActivityAlive()) {
                        return false;
                    }
                    if (floatingView != null) {
                        floatingView.setProgress(progress);
                    }
                    break;
                case 2:
                    if (getContext() == null) {
                        return false;
                    }
                    // Message 2 opens the dialog only while the page is visible; otherwise the
                    // message is dropped.
                    if (getUserVisibleHint()) {

                        showBallDialog(0).show();
                    }
                    break;
                case 3:
                    loadBoxInfo(false);
                    break;
                case 4:
                    try {
                        // Needs both rows, a non-empty list and a live activity; any exception is
                        // logged so the loop stops instead of crashing.
                        if (topScrollTips1 != null && topScrollTips2 != null && danMuList != null && danMuList.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
                            VideoDanMuListResponse.DanMuInfo danMuInfo1 = nextDanMu();
                            VideoDanMuListResponse.DanMuInfo danMuInfo2 = nextDanMu();
                            // Two entries are taken per round; with a single-entry list both come
                            // back as index 0, and onAnimationStart hides the second row.
                            showDanMu(danMuInfo1, danMuInfo2);
                            if (danMuAnimating) {
                                scrollAnimator.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    break;
            }
            return false;
        }
    });

    //重置红包
    private void resetBall() {
        // Runs after a failed lap claim; curLap keeps the value from the last successful reply.
        if (!isActivityAlive()) {
            return;
        }
        if (floatingView == null) {
            return;
        }
        if (curLap == roundLap) {//已转满所有圈
            ballComplete = true;
            floatingView.setVisible(View.VISIBLE);
            floatingView.setCirCount(curLap + "/" + roundLap);
            floatingView.setProgress(100);
            //3.停止悬浮球
            stopBallTimer();
            //4.启动倒计时逻辑
            startCountDownTimer();
        } else {
            ballComplete = false;
            floatingView.setCirCount(curLap + "/" + roundLap);
            //2.重置悬浮球状态 + 开始倒计时逻辑
            if (ballTimer != null) {
                ballTimer.n((long) countDownMs);
                ballTimer.reset();
                ballTimer.start();
            } else {
                startBallTimer((long) countDownMs);
            }
        }
    }

    /**
     * 红包弹框展示
     */
    private RedBallRewardDialog showBallDialog(int type) {
        // Type 0 comes from the auto-pop message and 1 from a ball click; the ball is hidden while
        // the dialog is open.
        if (isActivityAlive()) {
            if (floatingView != null) {
                floatingView.setVisible(View.GONE);
            }
        }
        if (ballDialog != null) {
            if (ballDialog.isShowing() && isActivityAlive()) {
                ballDialog.dismiss();
            }
            ballDialog = null;
        }
        // Stops the auto-pop countdown so it cannot open a second dialog over this one.
        stopCountDownTimer();
        // onText claims straight away without an ad; onTextPair plays a rewarded ad for the given
        // location and claims through its callbacks.
        ballDialog = new RedBallRewardDialog(getContext(), ballReward, type, null, "", 1, new PairCallback() {
            @Override
            public void onText(String resultId) {
                if (ballDialog != null && isActivityAlive()) {
                    ballDialog.dismiss();
                }
                ballAdCompleted = true;
                requestBallProfit(resultId, "", "");
            }

            @Override
            public void onTextPair(String resultId, String adLocation) {

                // adStartTime is 0 until an ad fails, so the first try always passes. Two seconds
                // after a failure, sinceAdStart is 2000 and the toast asks the user to wait (5000
                // - 2000) / 1000 = 3 seconds.
                long sinceAdStart = System.currentTimeMillis() - adStartTime;
                if (sinceAdStart < 5 * 1000) {
                    RewardToastHelper.showToast(getContext(), "正在准备广告，请" + (int) ((5 * 1000 - sinceAdStart) / 1000) + "秒后再试");
                    return;
                }
                // Clearing it lets the next try through unless another failure sets it again.
                adStartTime = 0;
                RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_1));
                // Reset before playing. onAdClosedWithoutReward or onAdClose set it again so a claim
                // result is handled right away.
                ballAdCompleted = false;
                VideoAdHelper.playVideoAdWhenCached(getActivity(), adLocation, new AdCallback() {
                    @Override
                    public void onAdFailed() {
                        adStartTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onShowVideoAdFailed() {
                        adStartTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onAdClose() {
                        ballAdCompleted = true;
                        if (ballDialog != null && isActivityAlive()) {
                            ballDialog.dismiss();
                        }
                        if (ballProfit != null && getContext() != null) {
                            try {
                                handleBallProfit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // If the ad closes before the claim reply, the ball is stopped, its
                            // saved progress is cleared and fresh info is requested; the reply
                            // that follows is still handled because ballAdCompleted is now true.
                            stopBallTimer();
                            if (getContext() != null) {
                                SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                                requestBallInfo();
                            }
                        }
                    }

                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel model) {
                        // Marks the ad closed and, when the model is present, reports the skipped
                        // ad through requestBallJump, whose reply restarts the ball.
                        ballAdCompleted = true;
                        if (ballDialog != null && isActivityAlive()) {
                            ballDialog.dismiss();
                        }
                        RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");
                        if (model != null) {

                            String adCodeId = model.getAdPosId() + "," + model.getmEcpm();
                            requestBallJump(resultId, model.getmRequestId(), adCodeId);
                        }
                    }

                    @Override
                    public void onAdRewarded(String adRequestId, XzAdCallbackModel model) {
                        // The claim carries the ad request id and "posId,ecpm"; its reply is
                        // handled now or at onAdClose, whichever comes later.
                        String adCodeId = model.getAdPosId() + "," + model.getmEcpm();
                        requestBallProfit(resultId, adRequestId, adCodeId);
                    }
                });
            }
        });
        return ballDialog;
    }

    /**
     * 红包领取结果处理
     */
    private void handleBallProfit() {
        //关闭奖励弹框
        if (ballDialog != null && isActivityAlive()) {
            // Runs from the claim reply or the ad close, whichever happens second, so the dialog
            // may still be open here.
            ballDialog.dismiss();
        }
        if (ballProfit == null || ballProfit.getRet_code() != 1) {
            if (ballProfit != null) {
                ToastUtils.show(ballProfit.getMsg_desc());
            }
        } else {
            int withdraw_threemao = ballProfit.getWithdraw_threemao();
            // The intro guide appears at most once: the first successful claim with
            // withdraw_threemao == 0 stores false under SP_IS_SHOW_WITHDRAW_GUIDE.
            boolean isShowWithdrawGuide = SpUtils.getBoolean(getContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", true);
            if (withdraw_threemao == 0 && isShowWithdrawGuide) {
                SpUtils.putBoolean(getContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", false);
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showIntroGuide();
                }
            }
            //展示获得的金币
            int accountProfit = ballProfit.getAccount_profit();
            int coinProfit = ballProfit.getCoin_profit();
            // With coins above 0 the toast gets style argument 3 and both amounts; otherwise it
            // gets style 1 with the money amount only.
            if (coinProfit > 0) {
                RewardToastHelper.showRewardToast(getActivity(), rewardToast, 3, "+" + accountProfit, "+" + coinProfit);
            } else {
                RewardToastHelper.showRewardToast(getActivity(), rewardToast, 1, "+" + accountProfit, "");
            }
        }
        // Whatever the outcome, the ball restarts from fresh server info. The SP reset must follow
        // stopBallTimer, which writes its own value to the same key, and clearing ballProfit keeps
        // a later ad close from processing it twice.
        stopBallTimer();
        SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
        requestBallInfo();
        ballProfit = null;
    }

    /**
     * 宝箱信息处理
     */
    private void handleBoxProfit() {
        // Success shows the coin toast, hides the box and reloads it, which starts a new hidden
        // phase. A -100 reply is reset the same way with a generic toast.
        if (boxProfit != null && boxProfit.getRet_code() == 1) {// 领取成功
            int coinProfit = boxProfit.getCoin_profit();
            RewardToastHelper.showRewardToast(getActivity(), rewardToast, 2, "", "+" + coinProfit);
            boxTimerLayout.setVisibility(View.GONE);
            stopBoxTimer();
            loadBoxInfo(true);
        } else {
            if (boxProfit != null) {
                if (boxProfit.getRet_code() == -100) {
                    ToastUtils.show("宝箱领取失败，请稍后再试");
                    boxTimerLayout.setVisibility(View.GONE);
                    stopBoxTimer();
                    loadBoxInfo(true);
                } else if (!TextUtils.isEmpty(boxProfit.getMsg_desc())) {

                    ToastUtils.show(boxProfit.getMsg_desc());
                    loadBoxInfo(true);
                }
            }
        }
        boxProfit = null;
    }

    /**
     * A missing reply or ret_code other than 1 leaves every ball field as it was.
     */
    private void handleBallInfo() {
        if (ballInfo == null || ballInfo.getRet_code() != 1) {
            return;
        }
        countDownMs = ballInfo.getCount_down() * 1000f;
        roundLap = ballInfo.getRound_lap();
        curLap = ballInfo.getCur_lap();
        autoPop = ballInfo.getAuto_pop() == 1;

        // to_round == 0 means a finished round waits to be claimed: the ball is filled, stopped
        // and the auto-pop countdown starts.
        if (ballInfo.getTo_round() == 0) {
            ballReward = new VideoBallRewardInfo();
            ballReward.setAdv_resultid(ballInfo.getAdv_resultid());
            ballReward.setAccount_amount(ballInfo.getAccount_amount());
            ballReward.setCoin_amount(ballInfo.getCoin_amount());
            ballReward.setGeneral_resultid(ballInfo.getGeneral_resultid());
            ballReward.setGeneral_account_profit(ballInfo.getGeneral_account_profit());
            ballReward.setTo_play(ballInfo.getTo_play());
            ballComplete = true;
            if (isActivityAlive() && null != floatingView) {
                floatingView.setVisible(View.VISIBLE);
                floatingView.setCirCount(curLap + "/" + roundLap);
                floatingView.setProgress(100);
            }
            //3.停止悬浮球
            stopBallTimer();
            startCountDownTimer();
        } else {
            ballComplete = false;
            //首先判断本地是否有剩余时间
            long curTimeLeft = SpUtils.getLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
            if (ballTimer != null && !videoPaused) {
                //计时器已存在：有保存的剩余进度则继续，否则重新计时
                if (curTimeLeft > 0 && curTimeLeft != (long) countDownMs) {
                    timerPaused = false;
                    ballTimer.resume();
                } else {
                    ballTimer.n((long) countDownMs);
                    ballTimer.reset();
                    ballTimer.start();
                }
            } else {
                //新建计时器，优先使用保存的剩余时间
                if (curTimeLeft > 0) {
                    // The saved value is cleared before use, so a partial lap is resumed only
                    // once.
                    SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                    startBallTimer(curTimeLeft);
                } else {
                    startBallTimer((long) countDownMs);
                }
            }
        }
    }

    /**
     * 弹幕消息处理
     */
    private void showDanMu(VideoDanMuListResponse.DanMuInfo danMuInfo1, VideoDanMuListResponse.DanMuInfo danMuInfo2) {
        // Row 1 is always filled; row 2 is hidden when there is no second entry. Empty content
        // leaves the row's previous text, and Html.fromHtml renders any markup in the content.
        String img1 = danMuInfo1.getIcon();
        String content1 = danMuInfo1.getContent();
        if (getContext() != null) {
            Glide.with(getContext()).load(img1).apply(new RequestOptions().transform(new CircleCrop())).into(topScrollDmImg1);
        }
        if (!TextUtils.isEmpty(content1)) {
            topScrollDmContent1.setText(Html.fromHtml(content1));
        }
        if (danMuInfo2 != null) {
            topScrollTips2.setVisibility(View.VISIBLE);
            String img2 = danMuInfo2.getIcon();
            String content2 = danMuInfo2.getContent();
            if (getContext() != null) {
                Glide.with(getContext()).load(img2).apply(new RequestOptions().transform(new CircleCrop())).into(topScrollDmImg2);
            }
            if (!TextUtils.isEmpty(content2)) {
                topScrollDmContent2.setText(Html.fromHtml(content2));
            }
        } else {
            topScrollTips2.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps to 0 at the end: with 3 entries and danMuIndex 0, two calls return indexes 1 and 2,
     * and the next two return 0 and 1.
     */
    private VideoDanMuListResponse.DanMuInfo nextDanMu() {
        danMuIndex++;
        if (danMuIndex >= danMuList.size()) {
            danMuIndex = 0;
        }
        return danMuList.get(danMuIndex);
    }

    @Event(R.id.ll_home_box_timer)
    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_home_box_timer:
                // ClickUtils.isFastClick filters a double tap, so only one box dialog is built.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                showBoxDialog().show();
                break;
            default:
                break;
        }
    }

    //展示宝箱弹框
    private HomeBoxDialog showBoxDialog() {
        // Any open box dialog is dismissed and replaced; boxInfo is passed as-is to the new one.
        if (boxDialog != null) {
            if (boxDialog.isShowing() && isActivityAlive()) {
                boxDialog.dismiss();
            }
            boxDialog = null;
        }
        JkLogUtils.e("boxInfoResponse===" + boxInfo.getResultid());
        boxDialog = new HomeBoxDialog(getContext(), boxInfo, new HomeBoxDialog.HomeBoxListener() {
            @Override
            public void onVideoReward(String resultId) {
                JkLogUtils.e("boxInfoResponse===" + "resultId====" + resultId);
                //走的是激励视频广告
                RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_2));
                // Reset before playing. onAdClosedWithoutReward or onAdClose set it again so a claim
                // result is handled right away.
                boxAdCompleted = false;
                // Plays the "treasure_rewardvideo" ad; load and show failures are ignored here, so
                // no claim is sent.
                VideoAdHelper.playVideoAdWhenCached(getActivity(), "treasure_rewardvideo", new AdCallback() {
                    @Override
                    public void onAdFailed() {

                    }

                    @Override
                    public void onShowVideoAdFailed() {

                    }

                    @Override
                    public void onAdClose() {
                        //广告关闭
                        boxAdCompleted = true;
                        // Handles a claim reply that arrived before the close; otherwise the reply
                        // is handled when it comes in, since boxAdCompleted is now true.
                        if (boxProfit != null && getContext() != null) {
                            try {
                                handleBoxProfit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel model) {
                        // No claim is sent when the ad was not watched to the end, so the box
                        // timer keeps running unchanged.
                        boxAdCompleted = true;
                        RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");
                    }

                    @Override
                    public void onAdRewarded(String adRequestId, XzAdCallbackModel model) {
                        String adCodeId = model.getAdPosId() + "," + model.getmEcpm();
                        //请求服务端领取宝箱
                        requestBoxProfit(resultId, adRequestId, adCodeId);
                    }

                });
                // The box dialog closes as soon as the ad is requested, without waiting for the ad
                // callbacks.
                if (boxDialog != null && isActivityAlive()) {
                    boxDialog.dismiss();
                }
            }
        });
        return boxDialog;
    }

    /**
     * 停止倒计时逻辑
     */
    private void stopBallTimer() {
        // Saves the value from ballTimer.i() under SP_FLOAT_BALL_PROGRESS, then stops it and drops
        // the reference so startBallTimer can build a new one.
        if (ballTimer != null) {
            //停止前把剩余时间保存本地
            SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", ballTimer.i());
            ballTimer.stop();
            ballTimer = null;
        }
    }

    /**
     * 停止倒计时逻辑
     */
    private void stopBoxTimer() {
        // Dropping the reference lets loadBoxInfo start a new cycle, since it only starts one
        // while boxTimer is null.
        if (boxTimer != null) {
            boxTimer.stop();
            //重置计时器
            boxTimer = null;
        }
    }

    /**
     * startCountDownTimer returns early while this field is non-null, so it must be nulled here
     * for a later countdown to start.
     */
    private void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            //重置计时器
            countDownTimer = null;
        }
    }

    /**
     * 开始倒计时逻辑
     */
    private void startBallTimer(long curTimeLeft) {
        // Returns at once if a timer exists; callers that want a fresh lap on a running timer use
        // n, reset and start instead.
        if (ballTimer != null) {
            return;
        }
        // A new lap marks the round open and updates the lap label.
        ballComplete = false;
        if (isActivityAlive() && null != floatingView) {
            floatingView.setVisible(View.GONE);
            floatingView.setCirCount(curLap + "/" + roundLap);
        }
        JkLogUtils.e("curTimeLeft2222222==" + curTimeLeft);
        // Built from curTimeLeft and 150, with its callbacks set through o.
        ballTimer = new b(curTimeLeft, 150);
        ballTimer.o(new d_2() {
            @Override
            public void a(long millisUntilFinished) {

                if (ballTimer != null) {
                    // Each tick pauses the timer while the page is hidden or either pause flag is
                    // set, so resume calls elsewhere only last while all three conditions are
                    // clear.
                    if (!getUserVisibleHint() || timerPaused || videoPaused) {
                        ballTimer.pause();
                    }
                }
                //百分比
                int progress = (int) ((countDownMs - millisUntilFinished) / countDownMs * 100);
                if (progress == 0) {
                    progress = 100;
                }
                // Progress goes through messageHandler code 1, which drops it once the activity is
                // finishing.
                Message message = new Message();
                message.what = 1;
                message.obj = progress;
                messageHandler.sendMessage(message);
            }

            // At the end of a lap the current lap is claimed; the reply then restarts the timer or
            // completes the round.
            @Override
            public void onFinish() {
                //发起请求
                requestBallRound(curLap);
            }

            @Override
            public void onCancel() {

            }
        });
        ballTimer.start();
    }

    /**
     * Checked before touching the overlay or dialogs, which would fail on a finishing or destroyed
     * activity.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();

    }

    //悬浮球点击
    private void onBallClick() {
        // On a finished round, the pending countdown and any queued message 2 are removed so the
        // dialog cannot open twice; otherwise a click only shows the server toast or a default
        // hint.
        if (ballComplete) {
            stopCountDownTimer();
            messageHandler.removeMessages(2);
            if (getContext() != null && getUserVisibleHint()) {
                showBallDialog(1).show();
            }
        } else {
            if (ballInfo != null && !TextUtils.isEmpty(ballInfo.getToast())) {
                ToastUtils.show(ballInfo.getToast());
            } else {
                ToastUtils.show("转满3圈领取大额红包哦~");
            }
        }
    }

    /**
     * @param savedInstanceState 清除其中保存的子Fragment状态
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears the child fragment state saved under this key, so super.onCreate finds nothing
        // stored there; initDraw then adds the draw fragment itself.
        if (savedInstanceState != null && savedInstanceState.getParcelable("android:support:fragments") != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 懒加载状态
     */

    protected boolean viewActive = false;
    /**
     * True once lazyLoad has run for this view; only then does a later hidden hint call hideDraw.
     * onDestroyView resets it.
     */
    protected boolean lazyLoaded = false;

    /**
     * viewActive must be set before checkLazyLoad, which returns early while it is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewActive = true;
        checkLazyLoad();
        return x.view().inject(this, inflater, container);
    }

    /**
     * lazyLoad runs on every visible hint with an active view, so each return to this page
     * requests box, ball and danmu data again.
     */
    private void checkLazyLoad() {
        if (!viewActive) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            lazyLoaded = true;
        } else if (lazyLoaded) {
            hideDraw();
        }
    }

    /**
     * Hides only the draw fragment; the ball and countdowns are paused separately in
     * setUserVisibleHint.
     */
    protected void hideDraw() {
        if (drawWidget != null) {
            drawWidget.getFragment().onHiddenChanged(true);
        }
    }

    /**
     * 懒加载
     */
    protected void lazyLoad() {
        // isSmallMode is read here on each visible pass, so later checks use the current session
        // value.
        isSmallMode = UserSession.getInstance().isSmallMode();
        JkLogUtils.e("VideoFragment isLoadVideo " + drawLoaded);
        if (!drawLoaded) {
            //初始化
            initDraw();
        } else {
            if (drawWidget != null) {
                // The draw widget already exists, so returning to the page only unhides it.
                drawWidget.getFragment().onHiddenChanged(false);
            }
        }
        //初始化宝箱信息状态
        if (!isSmallMode) {
            loadBoxInfo(true);
            requestBallInfo();
            loadDanMuList();
            // SP_IS_SHOW_NEW_USER is cleared by the dialog's dismiss callback, so the dialog is
            // not shown again once it has been closed.
            if (SpUtils.getBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false)) {
                showNewUserDialog().show();
            }
        }
    }

    /**
     * stopBallTimer saves the remaining ball value before dropping the timer, and the final
     * removal also drops pending initDraw retries and delayed ad reports.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止所有计时器
        stopBoxTimer();
        stopBallTimer();
        stopCountDownTimer();
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewActive = false;
        lazyLoaded = false;
        // The danmu loop holds this view: its end queues message 4, so that goes after the cancel.
        // The next view's animator starts again once its danmu list is loaded.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        messageHandler.removeMessages(4);
        // The stay time is reported only while this page is visible; clearing avatarClickTime
        // keeps onResume from reporting it again.
        if (getUserVisibleHint()) {
            if (avatarClickTime != 0) {
                long stayTime = System.currentTimeMillis() - avatarClickTime;
                JkLogUtils.e("stayTime====" + stayTime);
                NetRequestUtil.getInstance().postEventLog("video_action", "video_action_person_time", "", String.valueOf(stayTime));
                avatarClickTime = 0;
            }
        }
        if (isActivityAlive() && floatingView != null && floatingView.isShowing()) {
            floatingView.hide();
            floatingView = null;
        }
    }

    /**
     * Forwards hidden changes to the draw fragment, which is managed by this fragment's child
     * manager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JkLogUtils.e("onHiddenChanged=" + hidden);
        if (drawWidget != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e("onPause");
        // Only the countdown and the draw fragment pause here; the ball timer stops itself on its
        // next tick through the visibility and pause flags.
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
        if (drawWidget != null) {
            drawWidget.getFragment().onPause();
        }
    }

    /**
     * 0 means no avatar click is pending a stay-time report.
     */
    private long avatarClickTime = 0;
    /**
     * Time of the last failed ball ad, or 0; onTextPair blocks a new try for 5 s after it.
     */
    private long adStartTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        JkLogUtils.e("onResume");
        // Returning with a pending avatar click reports the elapsed milliseconds once and clears
        // the timestamp.
        if (getUserVisibleHint()) {
            if (avatarClickTime != 0) {
                long stayTime = System.currentTimeMillis() - avatarClickTime;
                JkLogUtils.e("stayTime=" + stayTime);
                NetRequestUtil.getInstance().postEventLog("video_action", "video_action_person_time", "", String.valueOf(stayTime));
                avatarClickTime = 0;
            }
        }
        if (countDownTimer != null && getUserVisibleHint()) {
            countDownTimer.resume();
        }
        // The draw fragment resumes only when this page is visible.
        if (drawWidget != null && getUserVisibleHint()) {
            drawWidget.getFragment().onResume();
        }
    }

    /**
     * 将Fragment状态置空
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing null under this key after super keeps child fragment state out of the saved
        // bundle, matching the removal in onCreate.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stored choice is read before the animator is built and before the listener is
        // attached, so setChecked below does not call onDanMuSwitch.
        danMuAnimating = SpUtils.getBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", true);
        initScrollAnimator(topScrollTips1, topScrollTips2);
        danMuSwitch.setChecked(danMuAnimating);
        danMuSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDanMuSwitch(buttonView, isChecked));
        // Created once per view outside small mode; floatingView == null prevents a second overlay
        // when the view is recreated before the old one was released.
        if (isActivityAlive() && floatingView == null && !isSmallMode) {
            floatingView = new FloatingView2(getContext());
            floatingView.show();
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    NetRequestUtil.getInstance().postEventLog("float_ball_action", "float_ball_action_click", "", "" + curLap);
                    onBallClick();
                }
            });
        }
        if (isSmallMode) {
            danMuSwitch.setVisibility(View.GONE);
            boxTimerLayout.setVisibility(View.GONE);
            viewTop.setVisibility(View.VISIBLE);
        } else {
            viewTop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkLazyLoad runs first, so a page becoming visible loads its data before the ball and
        // countdown resume.
        checkLazyLoad();
        if (isVisibleToUser) {
            if (isActivityAlive() && floatingView != null && !floatingView.isShowing()) {
                JkLogUtils.e("home_ball_view==show");
                floatingView.show();
            }
            // The ball resumes only when the video is not paused; otherwise onDPVideoPlay or
            // onDPVideoContinue resumes it later.
            if (!videoPaused) {
                timerPaused = false;
                if (ballTimer != null) {
                    ballTimer.resume();
                }
            }
            if (countDownTimer != null) {
                countDownTimer.resume();
            }
        } else {
            if (isActivityAlive() && floatingView != null && floatingView.isShowing()) {
                floatingView.hide();
            }
            // Leaving the page saves the ball's value and pauses it, and pauses the countdown so
            // the dialog cannot pop up while hidden.
            pauseBall();
            if (countDownTimer != null) {
                countDownTimer.pause();
            }
        }
    }

    /**
     * Set by pauseBall and ad pauses, and cleared by play, continue and page change callbacks;
     * while true, the ball tick keeps the timer paused.
     */
    private boolean timerPaused = false;

    private void pauseBall() {
        // The flag is set even without a timer, so a timer started later pauses on its first tick.
        timerPaused = true;
        if (ballTimer != null) {
            SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", ballTimer.i());
            ballTimer.pause();
        }
    }

    /**
     * At most one countdown exists; its finish queues message 2, which opens the ball dialog if
     * the page is visible.
     */
    private void startCountDownTimer() {

        if (countDownTimer != null) {
            return;
        }
        countDownTimer = new b(10 * 1000L, 1000L);
        countDownTimer.o(new d_2() {
            @Override
            public void a(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                messageHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel() {

            }
        });
        countDownTimer.start();
    }

    /**
     * Alternates two phases of timeSeconds each: hidden (showTimer false) keeps the layout gone;
     * counting shows it and updates the text and any open dialog. From loadBoxInfo(true) that
     * means 120 s hidden, then 120 s counting, and so on.
     */
    private void startBoxTimer(final boolean showTimer, int timeSeconds) {
        boxTimer = new b(timeSeconds * 1000, 1000L);
        boxTimer.o(new d_2() {
            @Override
            public void a(long millisUntilFinished) {
                if (showTimer) {
                    if (boxTimerLayout.getVisibility() == View.GONE) {
                        boxTimerLayout.setVisibility(View.VISIBLE);
                    }
                    // Whole seconds go to TimeFormatUtils, for example 95000 ms becomes 95.
                    boxTimerText.setText(TimeFormatUtils.formatTime(millisUntilFinished / 1000));
                    if (boxDialog != null && boxDialog.isShowing()) {
                        boxDialog.updateCountdown(millisUntilFinished);
                    }
                } else if (boxTimerLayout.getVisibility() == View.VISIBLE) {
                    boxTimerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                if (showTimer) {
                    // At the end of a counting phase, box info is refreshed 1 s later, the layout
                    // hides and any open box dialog closes.
                    messageHandler.sendEmptyMessageDelayed(3, 1000);
                    boxTimerLayout.setVisibility(View.GONE);
                    if (boxDialog != null && boxDialog.isShowing() && isActivityAlive()) {
                        boxDialog.dismiss();
                    }
                } else {
                    // At the end of the hidden phase, the layout shows "02:00", matching the 120 s
                    // phase that starts next.
                    boxTimerLayout.setVisibility(View.VISIBLE);
                    boxTimerText.setText("02:00");
                }
                // Each phase starts the opposite one, so the cycle runs until stopBoxTimer is
                // called from a claim or onDestroy.
                stopBoxTimer();
                startBoxTimer(!showTimer, 120);
            }

            @Override
            public void onCancel() {

            }
        });
        boxTimer.start();
    }

    /**
     * Unlike the other requests, this post passes no activity.
     */
    private void loadDanMuList() {
        BaseRequestData data = new BaseRequestData();
        String dataStr = JsonHelper.getInstance().toJson(data);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_DANMU_LIST);
        params.addHeader("sppid", SignUtils.sign(data, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(dataStr);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String rspData) {
                JkLogUtils.e("VIDEO_DANMU_LIST=" + rspData);
                VideoDanMuListResponse response = JsonHelper.getInstance().fromJson(rspData, VideoDanMuListResponse.class);
                if (response != null && response.getRet_code() == 1) {
                    danMuList = response.getDanmu_list();
                    String mineWithdrawTip = SpUtils.getString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    JkLogUtils.e("mineWithdrawTip==" + mineWithdrawTip);
                    // A pending withdraw tip is added first with the user's avatar, then cleared
                    // so it appears in only one list.
                    if (!TextUtils.isEmpty(mineWithdrawTip) && danMuList != null) {
                        String headUrl = SpUtils.getString(MainApplication.getInstance(), "SP_USER_PIC", "");
                        VideoDanMuListResponse.DanMuInfo danMuInfo = new VideoDanMuListResponse.DanMuInfo();
                        danMuInfo.setContent(mineWithdrawTip);
                        danMuInfo.setIcon(headUrl);
                        danMuList.add(0, danMuInfo);
                        SpUtils.putString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    }

                    if (danMuList != null && danMuList.size() > 0) {
                        // The first two entries show at once; danMuIndex is not reset, so message
                        // 4 continues from the previous position, wrapping in nextDanMu.
                        VideoDanMuListResponse.DanMuInfo danMuInfo1 = danMuList.get(0);
                        VideoDanMuListResponse.DanMuInfo danMuInfo2 = null;
                        if (danMuList.size() > 1) {
                            danMuInfo2 = danMuList.get(1);
                        }
                        showDanMu(danMuInfo1, danMuInfo2);
                        // Starts the scroll only if the user enabled it and it is not already
                        // running, so a reload never restarts a running animation.
                        if (danMuAnimating && scrollAnimator != null && !scrollAnimator.isRunning()) {
                            setDanMuAnimating(true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable t, boolean isNetworkError) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void onDanMuSwitch(CompoundButton buttonView, boolean isChecked) {
        // setDanMuAnimating writes the same key again, so the switch and the preference always
        // match.
        SpUtils.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", isChecked);
        setDanMuAnimating(isChecked);
    }

    public void setDanMuAnimating(boolean animating) {
        // end() finishes a running set and fires its end listener, which queues message 4; the
        // handler then swaps in the next pair but does not restart while danMuAnimating is false.
        if (animating) {
            danMuAnimating = true;
            if (scrollAnimator != null) {
                scrollAnimator.start();
            }
        } else {
            danMuAnimating = false;
            if (scrollAnimator != null) {
                scrollAnimator.end();
            }
        }
        SpUtils.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", danMuAnimating);
    }

    public void initScrollAnimator(RelativeLayout item1, RelativeLayout item2) {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }

        // A new set is built for each view, bound to that view's two rows.
        scrollAnimator = new AnimatorSet();
        // Each row moves from 0 to -(screen width + 215 dp); on a 1080 px screen where dpToPx(215)
        // gives 645, that is -1725 px.
        ObjectAnimator allScrollRgt1 = ObjectAnimator.ofFloat(item1, "translationX", 0f, (-DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(215)));
        allScrollRgt1.setInterpolator(new LinearInterpolator());
        // Row 1 starts 8 s after row 2, so the rows are staggered; the set ends when row 1
        // finishes, at 26 s.
        allScrollRgt1.setStartDelay(8 * 1000L);
        allScrollRgt1.setDuration(18 * 1000L);

        ObjectAnimator allScrollRgt2 = ObjectAnimator.ofFloat(item2, "translationX", 0f, (-DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(215)));
        allScrollRgt2.setInterpolator(new LinearInterpolator());
        allScrollRgt2.setDuration(18 * 1000L);

        scrollAnimator.playTogether(allScrollRgt1, allScrollRgt2);
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Row 2 is shown only when the list has at least two entries.
                item1.setVisibility(View.VISIBLE);
                if (danMuList != null && danMuList.size() >= 2) {
                    item2.setVisibility(View.VISIBLE);
                } else {
                    item2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each end queues message 4, which loads the next pair and, if enabled, restarts
                // the set, forming the scroll loop.
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancel, such as the one in onDestroyView, hides both rows.
                item1.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }
}
