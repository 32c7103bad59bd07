/*
 * Hosts a short-video feed from the DP SDK draw widget inside fl_video_container and layers three
 * reward features over it: a floating ball that fills over a server-set countdown and offers a
 * reward dialog after rounds, a treasure box that runs in two-minute phases and opens an ad
 * dialog, and two scrolling danmu rows. Server data comes from JSON POSTs to AppURL endpoints,
 * each signed into an sppid header, and the responses update fields such as ballInfo, boxInfo,
 * curLap and roundLap that the timers and dialogs read. Timer ticks and finishes go through
 * messageHandler: message 1 draws ball progress, 2 opens the reward dialog, 3 refreshes box info,
 * and 4 rebinds and restarts the danmu animation. Video and ad play or pause callbacks and
 * visibility changes set timerPaused and videoPaused, which decide whether the ball timer runs.
 * Content loads lazily: lazyLoad runs once the view exists and the fragment is visible to the
 * user.
 */
package com.bralerex.yuekan.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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

import com.android.common.utils.JsonUtils;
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
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.application.DPInitHelper;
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
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.DisplayUtil;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.TimeFormatUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.widget.FloatingView2;
import com.xiangzi.adsdk.core.XzAdSdkManager;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.core.UserSession;
import app.dialog.HomeBoxDialog;
import app.dialog.RedBallRewardDialog;
import app.dialog.NewUserPackageDialog;
import app.model.EventBus;
import app.model.ItemInfo;
import app.callback2.AdCallback;
import app.callback2.PairCallback;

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
 * 首页视频
 */
@ContentView(R.layout.fragment_main_video_layout)
public class MainVideoFragment_YK extends BaseFragment {


    @ViewInject(R.id.view_top)
    View topView;

    /**
     * Container passed to RewardToastHelper for the ball-profit, box-profit and new-user reward
     * toasts.
     */
    @ViewInject(R.id.layout_reward_toast)
    RelativeLayout rewardToastLayout;

    /**
     * Rounds finished in the current cycle. It is set from ball-info and round responses, shown as
     * "curLap/roundLap" on the ball, and sent back by requestBallRound when a countdown ends.
     */
    int curLap = 0;
    /**
     * Rounds per cycle. It starts at 3 and is replaced by round_lap from each successful ball-info
     * response; refreshBallState treats curLap == roundLap as a finished cycle.
     */
    private int roundLap = 3;//总轮次
    /**
     * Round length in milliseconds, kept as float so the tick's progress division is not integer
     * division. applyBallInfo sets it from count_down in seconds, so 20 becomes 20000.0.
     */
    private float countDown = 15 * 1000L;//倒计时时间
    /**
     * When true, a ball click opens the reward dialog, and video or ad play restarts the reward
     * timer if no dialog is showing.
     */
    private boolean ballComplete = false;//轮次完成
    boolean autoPop = true;
    /**
     * Set by pauseBallTimer and ad pause callbacks, and cleared by play, continue, page-change and
     * visibility callbacks. While it is true, each ball-timer tick pauses the timer.
     */
    private boolean timerPaused = false;//标识人为控制倒计时暂停与继续

    //dm相关begin
    @ViewInject(R.id.fl_video_container)
    FrameLayout videoContainer;
    /**
     * Its checked state mirrors danMuScrolling and is saved under SP_QUESTION_DANMU_STATUS.
     */
    @ViewInject(R.id.cb_dm_tips_switch)
    CheckBox dmSwitch;
    /**
     * Built once in initDanMuAnimation. Each run ends by posting message 4, which binds the next
     * two entries and starts the set again while danMuScrolling is true.
     */
    private AnimatorSet danMuAnimator;
    /**
     * Position of the last entry handed out by nextDanMu. It starts at 0 because requestDanMuList
     * binds entries 0 and 1 directly.
     */
    private int danMuIndex = 0;
    /**
     * Loaded from preferences in onViewCreated with true as the default. When false, message 4
     * still rebinds text but does not restart the animation.
     */
    private boolean danMuScrolling;
    /**
     * Server list of danmu entries. requestDanMuList may insert the user's own withdraw tip at
     * index 0.
     */
    private List<VideoDanMuListResponse.DanMuInfo> danMuList;
    private Handler uiHandler;
    /**
     * Set by onDPVideoPause and cleared by video play or continue and by ad start. While true,
     * becoming visible does not resume the ball timer, and applyBallInfo does not restart an
     * existing timer.
     */
    private boolean videoPaused = false;
    //dm相关end

    //宝箱相关begin
    @ViewInject(R.id.ll_home_box_timer)
    LinearLayout boxTimerLayout;
    @ViewInject(R.id.tv_home_box_timer)
    TextView boxTimerText;
    /**
     * Non-null while a box phase runs. requestBoxInfo(true) starts a new cycle only when it is
     * null, and each phase's finish replaces it with the next phase.
     */
    private b boxTimer;
    private HomeBoxDialog boxDialog;
    /**
     * Set when the box ad closes, with or without reward. A box-profit response that arrives while
     * it is true is handled at once; otherwise the response is kept for onAdClose.
     */
    private boolean boxAdCompleted = false;//宝箱广告是否完成
    /**
     * Latest box-info response, passed to HomeBoxDialog. createBoxDialog reads it with no null
     * check; in this code the row that opens that dialog is made visible only by box-timer
     * callbacks, which start after a successful box-info response.
     */
    private VideoBoxInfoResponse boxInfo;//宝箱信息
    /**
     * Box-profit result waiting to be shown. A ret_code of -100 marks a request that failed while
     * the fragment was hidden; handleBoxProfit nulls it after use.
     */
    private VideoBoxProfitResponse boxProfitResponse;
    /**
     * Two danmu rows, each an avatar and an HTML text. bindDanMu fills row 1 from its first
     * argument and row 2 from its second.
     */
    @ViewInject(R.id.quiz_top_scoll_tips1)
    RelativeLayout tipsLayout1;
    @ViewInject(R.id.quiz_top_scoll_dm_content1)
    TextView dmContent1;
    @ViewInject(R.id.quiz_top_scoll_dm_img1)
    ImageView dmImg1;
    @ViewInject(R.id.quiz_top_scoll_tips2)
    RelativeLayout tipsLayout2;
    @ViewInject(R.id.quiz_top_scoll_dm_content2)
    TextView dmContent2;
    @ViewInject(R.id.quiz_top_scoll_dm_img2)
    ImageView dmImg2;
    //宝箱相关end


    //悬浮球相关begin
    private boolean ballAdCompleted = false;//浮球广告是否完成
    /**
     * Ball round timer, non-null while a round counts. startBallTimer returns early when it is
     * set, and stopBallTimer stores its i() value under SP_FLOAT_BALL_PROGRESS before dropping it.
     */
    private b ballTimer;
    /**
     * Replaced by both requestBallInfo and reportBallJump, each followed by applyBallInfo.
     */
    private VideoBallInfoResponse ballInfo;//请求悬浮球信息
    private VideoBallRoundResponse ballRound;//完成轮次后的信息
    /**
     * Created in onViewCreated unless isSpecialChannel is set, shown and hidden with visibility,
     * and hidden and dropped in onDestroyView.
     */
    private FloatingView2 floatingView;//悬浮球
    private RedBallRewardDialog rewardDialog;
    /**
     * Reward details copied from a ball-info or round response when to_round or received is 0,
     * then handed to RedBallRewardDialog.
     */
    private VideoBallRewardInfo ballReward;
    /**
     * Set once the draw widget is created and attached. Later lazy loads then only unhide the
     * existing widget instead of building a new one.
     */
    private boolean drawLoaded = false;//是否加载过
    //悬浮球相关end

    //其他
    private b rewardTimer;
    private NewUserPackageDialog newUserDialog;

    /**
     * Read from UserSession.isSmallMode on every lazyLoad. When true, the box, ball and danmu
     * requests and the new-user dialog are skipped, no ball is created, and the draw widget gets
     * channel type 1 with follow and channel name shown.
     */
    private boolean isSpecialChannel;


    private IDPWidget drawWidget;
    private DPWidgetDrawParams drawParams;


    /**
     * Both flags are reset in onDestroyView, so a recreated view loads again.
     */
    protected boolean viewCreated = false;//view是否已经创建
    protected boolean lazyLoaded = false;//是否已经加载过

    /**
     * Time of the last failed ball-ad attempt, or 0. onTextPair refuses a new attempt within 5000
     * ms of it.
     */
    private long adClickTime = 0;

    //视频停留时长
    private long stayStartTime;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment. All UI
     * work from timer callbacks, the SDK-init poll and the delayed ad report goes through it, and
     * onDestroy clears its queue.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1://悬浮球倒计时
                    // Progress percent posted by the ball timer's tick.
                    int value = (int) msg.obj;
                    if (isActivityAlive() && floatingView != null) {
                        floatingView.setProgress(value);
                    }
                    break;
                case 2://弹出奖励弹窗
                    // Reward timer finish: opens the automatic dialog (type 0) only while the
                    // fragment is visible to the user.
                    if (getContext() != null && getUserVisibleHint()) {
                        createRewardDialog(0).show();
                    }
                    break;
                case 3:
                    //1秒延迟请求
                    requestBoxInfo(false);
                    break;
                case 4://dm
                    try {
                        if (tipsLayout1 != null && tipsLayout2 != null &&
                                danMuList != null && danMuList.size() > 0 &&
                                getActivity() != null &&
                                !getActivity().isFinishing()) {
                            // Danmu loop: the next two entries in order, wrapping at the end of
                            // the list.
                            VideoDanMuListResponse.DanMuInfo info1 = nextDanMu();
                            VideoDanMuListResponse.DanMuInfo info2 = nextDanMu();
                            bindDanMu(info1, info2);
                            // Restarts the set only while scrolling is on; otherwise the loop
                            // stays stopped until setDanMuScrolling(true).
                            if (danMuScrolling) {
                                danMuAnimator.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Returning false lets Handler.handleMessage run too, which has no override here.
            return false;
        }
    });

    /**
     * 请求悬浮球信息
     */
    private void requestBallInfo() {
        // The body is an empty BaseRequestData as JSON, and the same object is signed into the
        // sppid header. A failed request is ignored, leaving the previous ballInfo in place.
        BaseRequestData requestData = new BaseRequestData();
        String requestStr = JsonUtils.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_INFO);
        params.addHeader("sppid", SignUtils.sign(requestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BALL_INFO=" + result);
                // The field is replaced even when parsing yields null; applyBallInfo ignores null
                // or a ret_code other than 1.
                ballInfo = JsonUtils.getInstance().fromJson(result, VideoBallInfoResponse.class);
                applyBallInfo();
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 悬浮球广告跳转
     *
     * @param adResultId   解锁请求用的请求参数（adv_resultid）
     * @param adRequestId
     * @param sAdvCodeData 上报每一项收益
     */
    private void reportBallJump(String adResultId, String adRequestId, String sAdvCodeData) {
        // Sent after the ball ad is closed without reward. The response is parsed as ball info and
        // applied, so the ball's state is reset from the server.
        VideoBallFinalProfitRequest finalProfitRequest = new VideoBallFinalProfitRequest();
        finalProfitRequest.setAdv_requestid(adRequestId);
        // adResultId and the ad data are joined with commas before encryption; for "r1" and
        // "p1,2.5" the encrypted text is "r1,p1,2.5".
        finalProfitRequest.setData(SignUtils.encrypt(adResultId + "," + sAdvCodeData));

        String requestStr = JsonUtils.getInstance().toJson(finalProfitRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_JUMP);
        params.addHeader("sppid", SignUtils.sign(finalProfitRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BALL_JUMP=" + result);
                ballInfo = JsonUtils.getInstance().fromJson(result, VideoBallInfoResponse.class);
                applyBallInfo();
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求宝箱信息
     */
    private void requestBoxInfo(boolean startTimer) {
        // startTimer is true from lazyLoad and after a box claim, and false for the delayed
        // refresh of message 3.
        BaseRequestData requestData = new BaseRequestData();
        String requestStr = JsonUtils.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BOX_INFO);
        params.addHeader("sppid", SignUtils.sign(requestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BOX_INFO=" + result);
                boxInfo = JsonUtils.getInstance().fromJson(result, VideoBoxInfoResponse.class);
                if (boxInfo != null && boxInfo.getRet_code() == 1) {
                    int isShow = boxInfo.getIs_show();
                    // A new cycle begins with the 120 s hidden phase only when no box timer
                    // exists, the server shows the box (is_show 1) and the caller asked for it.
                    if (boxTimer == null && isShow == 1 && startTimer) {
                        startBoxTimer(false, 2 * 60);
                    }
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 宝箱广告完成
     *
     * @param adResultId   解锁请求用的请求参数（adv_resultid）
     * @param adRequestId
     * @param sAdvCodeData 上报每一项收益
     */
    private void reportBoxProfit(String adResultId, String adRequestId, String sAdvCodeData) {
        // Same request pattern as the ball profit report: the result id and ad data are encrypted
        // into data, and adv_requestid travels in plain form.
        VideoBoxProfitRequest request = new VideoBoxProfitRequest();
        request.setData(SignUtils.encrypt(adResultId + "," + sAdvCodeData));
        request.setAdv_requestid(adRequestId);
        JkLogUtils.e("resultId=" + adResultId + ",adRequestId=" + adRequestId + ",adCodeId=" + sAdvCodeData);
        String requestStr = JsonUtils.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BOX_PROFIT);
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);

        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BOX_PROFIT=" + result);
                boxProfitResponse = JsonUtils.getInstance().fromJson(result, VideoBoxProfitResponse.class);
                JkLogUtils.e("boxProfitResponse====" + boxAdCompleted);
                // The ad callbacks and this response can arrive in either order. If boxAdCompleted
                // is already true (set by onAdClosedWithoutReward or onAdClose), the result is shown
                // now. Otherwise it waits in boxProfitResponse and onAdClose handles it. The flag is
                // cleared either way, and handleBoxProfit nulls the response, so a response is
                // handled once.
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
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // The flag is cleared first so a later ad close does not read stale state. When
                // visible, the failure is shown and the box cycle restarts now; when hidden, the
                // -100 marker lets handleBoxProfit show the same failure later.
                boxAdCompleted = false;
                if (getUserVisibleHint()) {
                    ToastUtils.show("宝箱领取失败，请稍后再试");
                    boxTimerLayout.setVisibility(View.GONE);
                    stopBoxTimer();
                    requestBoxInfo(true);
                } else {
                    //界面不可见时记录失败结果，稍后处理
                    boxProfitResponse = new VideoBoxProfitResponse();
                    boxProfitResponse.setRet_code(-100);
                }

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 完成轮次请求
     *
     * @param curRound 当前轮次数
     */
    private void requestBallRound(int curRound) {
        // Sent when a ball round's countdown finishes, with the lap count the client holds.
        VideoBallRoundProfitRequest request = new VideoBallRoundProfitRequest();
        request.setCur_lap(curRound);

        String requestStr = JsonUtils.getInstance().toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_ROUND);
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BALL_ROUND=" + result);

                ballRound = JsonUtils.getInstance().fromJson(result, VideoBallRoundResponse.class);
                // On a failed or unparsable response, the server message (if any) is shown and
                // refreshBallState decides from local curLap and roundLap whether to wait for a
                // reward or start another round.
                if (ballRound == null || ballRound.getRet_code() != 1) {
                    if (ballRound != null) {
                        ToastUtils.show(ballRound.getMsg_desc());
                    }
                    refreshBallState();
                    return;
                }
                // A confirmed round starts counting from scratch, so any saved progress is
                // dropped.
                SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                curLap = ballRound.getCur_lap();//当前轮次
                int received = ballRound.getReceived();
                autoPop = ballRound.getAuto_pop() == 1;//是否弹出奖励弹窗
                // received == 0 means the cycle is finished and the reward waits to be claimed;
                // any other value means this round's profit was credited and the next round
                // starts.
                if (received == 0) {
                    //轮次完成，等待领取奖励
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
                    stopBallTimer();
                    startRewardTimer();
                } else {
                    ballComplete = false;
                    // Two ItemInfo events, type 1 with an empty label and type 9 with priority 1,
                    // go to EventBus for other listeners.
                    ItemInfo eventMessage = new ItemInfo().setType(1).setLabel("");
                    EventBus.getInstance().post(eventMessage);
                    ItemInfo eventMessage1 = new ItemInfo().setType(9).setPriority(1);
                    EventBus.getInstance().post(eventMessage1);

                    String accountPrize = ballRound.getGeneral_account_profit();
                    if (isActivityAlive() && floatingView != null) {
                        floatingView.showProfit("+" + accountPrize);
                        floatingView.setCirCount(curLap + "/" + roundLap);
                    }

                    // An existing timer is reconfigured with n(countDown), reset and started
                    // again; startBallTimer would return early on a non-null timer, so it is used
                    // only when there is none.
                    if (ballTimer != null) {
                        ballTimer.n((long) countDown);
                        ballTimer.reset();
                        ballTimer.start();
                    } else {
                        startBallTimer((long) countDown);
                    }
                }

            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                ToastUtils.show("领取奖励失败，请稍后再试");
                refreshBallState();
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 视频暂停时，或者广告暂停、播放完成时，暂停浮球计时
     */
    private void pauseBallTimer() {
        // The flag is set even with no timer, so a timer created later pauses on its first tick.
        // The saved i() value is what applyBallInfo compares against countDown.
        timerPaused = true;
        if (ballTimer != null) {
            SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", ballTimer.i());
            ballTimer.pause();
        }

    }

    /**
     * Ball-profit result waiting to be shown, with -100 marking a request that failed before the
     * ad closed. handleBallProfit nulls it after use.
     */
    private VideoBallProfitResponse ballProfitResponse;

    /**
     * 处理浮球广告完成后收益
     */
    private void handleBallProfit() {
        // Handles success and failure alike, and in both cases ends by stopping the timer,
        // clearing saved progress and fetching fresh ball info.
        if (rewardDialog != null && isActivityAlive()) {
            rewardDialog.dismiss();
        }
        if (ballProfitResponse == null || ballProfitResponse.getRet_code() != 1) {
            if (ballProfitResponse != null) {
                ToastUtils.show(ballProfitResponse.getMsg_desc());
            }
        } else {
            //首次提现引导
            int withdraw_threemao = ballProfitResponse.getWithdraw_threemao();
            boolean isShowWithdrawGuide = SpUtils.getBoolean(getContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", true);
            if (withdraw_threemao == 0 && isShowWithdrawGuide) {
                SpUtils.putBoolean(getContext(), "SP_IS_SHOW_WITHDRAW_GUIDE", false);
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showIntroGuide();
                }
            }
            int account_profit = ballProfitResponse.getAccount_profit();
            int coin_profit = ballProfitResponse.getCoin_profit();
            // Toast style 3 shows cash and coins; style 1 shows only cash when coin_profit is 0 or
            // less.
            if (coin_profit > 0) {
                RewardToastHelper.showRewardToast(getActivity(), rewardToastLayout, 3, "+" + account_profit, "+" + coin_profit);
            } else {
                RewardToastHelper.showRewardToast(getActivity(), rewardToastLayout, 1, "+" + account_profit, "");
            }
        }
        // stopBallTimer writes the timer's value to preferences, so the reset to 0 must come after
        // it.
        stopBallTimer();
        SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
        requestBallInfo();
        ballProfitResponse = null;
    }

    private void applyBallInfo() {
        if (ballInfo != null && ballInfo.getRet_code() == 1) {
            // Values apply only for ret_code 1; other responses leave all ball fields unchanged.
            countDown = ballInfo.getCount_down() * 1000.0F;
            roundLap = ballInfo.getRound_lap();
            curLap = ballInfo.getCur_lap();
            autoPop = ballInfo.getAuto_pop() == 1;
            int toRound = ballInfo.getTo_round();
            // to_round == 0 means the cycle is complete: the ball shows full progress and the
            // reward timer starts in place of the round timer.
            if (toRound == 0) {
                //轮次完成，等待领取奖励
                ballReward = new VideoBallRewardInfo();
                ballReward.setAdv_resultid(ballInfo.getAdv_resultid());
                ballReward.setAccount_amount(ballInfo.getAccount_amount());
                ballReward.setCoin_amount(ballInfo.getCoin_amount());
                ballReward.setGeneral_resultid(ballInfo.getGeneral_resultid());
                ballReward.setGeneral_account_profit(ballInfo.getGeneral_account_profit());
                ballReward.setTo_play(ballInfo.getTo_play());
                ballComplete = true;
                if (isActivityAlive() && floatingView != null) {
                    floatingView.setVisible(View.VISIBLE);
                    floatingView.setCirCount(curLap + "/" + roundLap);
                    floatingView.setProgress(100);
                }
                stopBallTimer();
                startRewardTimer();

            } else {
                ballComplete = false;

                // Progress saved by pauseBallTimer or stopBallTimer, or 0 once consumed or reset.
                long saveTime = SpUtils.getLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);

                if (ballTimer != null && !videoPaused) {
                    // With a running video and a timer present, a saved value above 0 that differs
                    // from the full countDown resumes the paused round; a value of 0 or exactly
                    // countDown restarts a full round.
                    if (saveTime > 0 && saveTime != (long) countDown) {
                        timerPaused = false;
                        ballTimer.resume();
                    } else {
                        ballTimer.n((long) countDown);
                        ballTimer.reset();
                        ballTimer.start();
                    }
                } else {
                    // Otherwise a saved value is cleared from preferences and used as the new
                    // timer's length, or the full countDown is used; startBallTimer does nothing
                    // if a timer already exists.
                    if (saveTime > 0) {
                        SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                        startBallTimer(saveTime);
                    } else {
                        startBallTimer((long) countDown);
                    }
                }
            }
        }
    }

    /**
     * 处理宝箱广告收益
     */
    private void handleBoxProfit() {
        // Called from reportBoxProfit's success or from the ad's onAdClose, whichever happens
        // second, so one claim is shown once.
        if (boxProfitResponse == null) {
            return;
        }
        // Success shows coin toast style 2, hides the row and restarts the box cycle from the
        // hidden phase.
        if (boxProfitResponse.getRet_code() == 1) {
            int coinPrize = boxProfitResponse.getCoin_profit();
            RewardToastHelper.showRewardToast(getActivity(), rewardToastLayout, 2, "", "+" + coinPrize);
            boxTimerLayout.setVisibility(View.GONE);
            stopBoxTimer();
            requestBoxInfo(true);
        } else if (boxProfitResponse != null) {
            // The -100 marker from a hidden failure gets the same treatment as a visible failure
            // in reportBoxProfit.
            if (boxProfitResponse.getRet_code() == -100) {
                ToastUtils.show("宝箱领取失败，请稍后再试");
                boxTimerLayout.setVisibility(View.GONE);
                stopBoxTimer();
                requestBoxInfo(true);
            } else if (!TextUtils.isEmpty(boxProfitResponse.getMsg_desc())) {
                ToastUtils.show(boxProfitResponse.getMsg_desc());
                requestBoxInfo(true);
            }
        }
        boxProfitResponse = null;
    }


    /**
     * 绑定dm
     *
     * @param info1
     * @param info2
     */
    private void bindDanMu(VideoDanMuListResponse.DanMuInfo info1, VideoDanMuListResponse.DanMuInfo info2) {
        //第一行
        String icon = info1.getIcon();
        // info1 is read without a null check; both callers pass an entry from a non-empty list.
        String content = info1.getContent();
        if (getContext() != null) {
            // Glide loads the icon URL into a circle-cropped avatar; loads are skipped once the
            // fragment has no context.
            Glide.with(getContext()).load(icon).apply(new RequestOptions().transform(new CircleCrop())).into(dmImg1);
        }
        if (!TextUtils.isEmpty(content)) {
            // Content is rendered as HTML; empty content leaves the row's previous text.
            dmContent1.setText(Html.fromHtml(content));
        }
        // With no second entry, row 2 is hidden so a one-entry list shows a single row.
        if (info2 != null) {
            tipsLayout2.setVisibility(View.VISIBLE);
            icon = info2.getIcon();
            content = info2.getContent();
            if (getContext() != null) {
                Glide.with(getContext()).load(icon).apply(new RequestOptions().transform(new CircleCrop())).into(dmImg2);
            }
            if (!TextUtils.isEmpty(content)) {
                dmContent2.setText(Html.fromHtml(content));
            }
        } else {
            tipsLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * 销毁悬浮球计时器
     */
    private void stopBallTimer() {
        // The saved value lets a later applyBallInfo resume a round instead of starting it over.
        if (ballTimer != null) {
            SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", ballTimer.i());
            ballTimer.stop();
            ballTimer = null;
        }
    }

    /**
     * 销毁宝箱计时器
     */
    private void stopBoxTimer() {
        if (boxTimer != null) {
            boxTimer.stop();
            boxTimer = null;
        }
    }

    /**
     * 销毁奖励弹窗计时器
     */
    private void stopRewardTimer() {
        if (rewardTimer != null) {
            rewardTimer.stop();
            rewardTimer = null;
        }
    }

    /**
     * 启动悬浮球计时
     *
     * @param time
     */
    private void startBallTimer(long time) {
        // Returns early when a timer exists, so callers that need a fresh round call n, reset and
        // start on the existing one.
        if (ballTimer != null) {
            return;
        }
        ballComplete = false;
        if (isActivityAlive() && floatingView != null) {
            // The ball is hidden while a round counts and shown again when a cycle completes.
            floatingView.setVisible(View.GONE);
            floatingView.setCirCount(curLap + "/" + roundLap);
        }
        long curTimeLeft = time;
        JkLogUtils.e("curTimeLeft2222222==" + curTimeLeft);
        ballTimer = new b(curTimeLeft, 150);
        ballTimer.o(new d_2() {
            @Override
            public void a(long millisUntilFinished) {

                if (ballTimer != null) {
                    // Pausing happens from inside the tick, so a timer resumed while hidden or
                    // paused stops again on its next tick.
                    if (!getUserVisibleHint() || timerPaused || videoPaused) {
                        ballTimer.pause();
                    }
                }

                // Progress is measured against the full countDown, even when the timer was started
                // from a shorter saved value. With countDown 15000 and 6000 left, (15000 - 6000) /
                // 15000 * 100 gives 60; a result of 0 is shown as 100.
                int progressInt = (int) ((countDown - millisUntilFinished) / countDown * 100);
                if (progressInt == 0) {
                    progressInt = 100;
                }
                // The percent goes through messageHandler as message 1 so the view is updated from
                // the handler's thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = progressInt;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
                //请求完成后
                requestBallRound(curLap);
            }

            @Override
            public void onCancel() {

            }
        });
        ballTimer.start();
    }


    private boolean isActivityAlive() {
        // Guards dialog and ball calls so nothing touches a finishing or destroyed activity.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    /**
     * 刷新悬浮球状态
     */
    private void refreshBallState() {
        // Recovery path after a failed or rejected round report, decided from local state alone.
        if (!isActivityAlive() || floatingView == null) {
            return;
        }
        // When the last round is reached, the ball waits for the reward; otherwise a full round
        // starts again.
        if (curLap == roundLap) {
            ballComplete = true;
            floatingView.setVisible(View.VISIBLE);
            floatingView.setCirCount(curLap + "/" + roundLap);
            floatingView.setProgress(100);
            stopBallTimer();
            startRewardTimer();
        } else {
            ballComplete = false;
            floatingView.setCirCount(curLap + "/" + roundLap);
            if (ballTimer != null) {
                ballTimer.n((long) countDown);
                ballTimer.reset();
                ballTimer.start();
            } else {
                startBallTimer((long) countDown);
            }
        }
    }


    /**
     * 开启奖励弹窗计时器
     */
    private void startRewardTimer() {
        // One reward timer at a time; createRewardDialog and onDestroy stop it.
        if (rewardTimer != null) {
            return;
        }
        // 10 * 1000 ms; its finish posts message 2, which opens the automatic dialog if visible.
        rewardTimer = new b(10 * 1000, 1000);
        rewardTimer.o(new d_2() {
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
        rewardTimer.start();
    }

    /**
     * 宝箱主页计时器
     *
     * @param showTimer
     * @param timeSeconds 倒数秒数
     */

    private void startBoxTimer(boolean showTimer, int timeSeconds) {
        // timeSeconds is in seconds with a 1 s tick, so 2 * 60 gives 120000 ms. Each finish flips
        // showTimer and starts the next 120 s phase. The false phase keeps the timer row hidden
        // and then shows "02:00". The true phase shows the live countdown, then hides the row and
        // refreshes box info 1 s later.
        boxTimer = new b(timeSeconds * 1000, 1 * 1000);
        boxTimer.o(new d_2() {
            @Override
            public void a(long millisUntilFinished) {
                // Shown phase: the row is made visible and the text shows whole seconds left,
                // which an open box dialog also receives.
                if (showTimer) {
                    if (boxTimerLayout.getVisibility() == View.GONE) {
                        boxTimerLayout.setVisibility(View.VISIBLE);
                    }
                    boxTimerText.setText(TimeFormatUtils.formatTime(millisUntilFinished / 1000));
                    if (boxDialog != null && boxDialog.isShowing()) {
                        boxDialog.updateCountdown(millisUntilFinished);
                    }
                } else {
                    // Hidden phase: the row stays gone for the whole 120 s.
                    if (boxTimerLayout.getVisibility() == View.VISIBLE) {
                        boxTimerLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinish() {
                // The refresh is delayed 1 s through message 3, and an open box dialog is closed
                // when its countdown runs out.
                if (showTimer) {
                    messageHandler.sendEmptyMessageDelayed(3, 1000);
                    boxTimerLayout.setVisibility(View.GONE);
                    if (boxDialog != null && boxDialog.isShowing() && isActivityAlive()) {
                        boxDialog.dismiss();
                    }
                } else {
                    boxTimerLayout.setVisibility(View.VISIBLE);
                    boxTimerText.setText("02:00");
                }
                // stopBoxTimer clears the field before the next phase assigns a new timer, so the
                // field never points at the finished one.
                stopBoxTimer();
                startBoxTimer(!showTimer, 2 * 60);
            }

            @Override
            public void onCancel() {

            }
        });
        boxTimer.start();
    }

    /**
     * 创建宝箱弹窗
     */
    private HomeBoxDialog createBoxDialog() {
        // Any earlier dialog is dismissed and dropped so one box dialog exists at a time.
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
                // Ad position key for the box reward video.
                String adPosId = "treasure_rewardvideo";
                JkLogUtils.e("boxInfoResponse===resultId====" + resultId);
                RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_2));
                // The flag is cleared before the ad plays so a leftover value cannot trigger early
                // handling.
                boxAdCompleted = false;
                VideoAdHelper.playVideoAdWhenCached(getActivity(), adPosId, new AdCallback() {
                    @Override
                    public void onAdRewarded(String adRequestId, XzAdCallbackModel adCallbackModel) {
                        // Ad data is "posId,ecpm"; for position "p" and ecpm 12 it is "p,12", sent
                        // with the dialog's result id.
                        String advCodeData = adCallbackModel.getAdPosId() + "," + adCallbackModel.getmEcpm();
                        reportBoxProfit(resultId, adRequestId, advCodeData);
                    }

                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel adCallbackModel) {
                        // Closing without reward sends no report, but the flag lets a late
                        // response from an earlier report be handled at once.
                        boxAdCompleted = true;
                        RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");
                    }

                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onShowVideoAdFailed() {
                    }

                    @Override
                    public void onAdClose() {
                        // If the profit response came first it waits in boxProfitResponse and is
                        // handled now; otherwise the flag lets reportBoxProfit handle it on
                        // arrival.
                        boxAdCompleted = true;
                        //如果后台回调先来，需重新处理
                        if (boxProfitResponse != null && getContext() != null) {
                            try {
                                handleBoxProfit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The box dialog is dismissed as soon as the ad is requested.
                if (boxDialog != null && isActivityAlive()) {
                    boxDialog.dismiss();
                }
            }
        });
        return boxDialog;
    }

    /**
     * 创建领取3圈奖励弹窗
     */
    private RedBallRewardDialog createRewardDialog(int dialogType) {

        // The ball is hidden while the reward dialog is open; the next round's timer shows it
        // again.
        if (isActivityAlive() && floatingView != null) {
            floatingView.setVisible(View.GONE);
        }
        if (rewardDialog != null) {
            if (rewardDialog.isShowing() && isActivityAlive()) {
                rewardDialog.dismiss();
            }
            rewardDialog = null;
        }
        // Stops the ten-second timer so it cannot post another automatic dialog while this one is
        // open.
        stopRewardTimer();
        // dialogType is 0 when opened by the reward timer and 1 when opened by a ball click.
        rewardDialog = new RedBallRewardDialog(getContext(), ballReward, dialogType, null, "", 1, new PairCallback() {
            @Override
            public void onText(String adResultId) {
                if (rewardDialog != null && isActivityAlive()) {
                    rewardDialog.dismiss();
                }
                ballAdCompleted = true;
                //直接走服务端收益
                reportBallProfit(adResultId, "", "");
            }

            @Override
            public void onTextPair(String adResultId, String adKey) {
                // A failed ad blocks retries for 5 s. With adClickTime 2000 ms ago, (5000 - 2000)
                // / 1000 gives 3 seconds; integer division turns 500 ms left into 0.
                long now = System.currentTimeMillis();
                if (now - adClickTime < 5000) {
                    int secondsLeft = (int) ((5000 - (now - adClickTime)) / 1000);
                    RewardToastHelper.showToast(getContext(), "正在准备广告，请" + secondsLeft + "秒后再试");
                    return;
                } else {
                    adClickTime = 0;
                }
                RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_1));
                // Cleared before the ad so that a profit response waits for onAdClose.
                ballAdCompleted = false;
                VideoAdHelper.playVideoAdWhenCached(getActivity(), adKey, new AdCallback() {
                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel adCallbackModel) {
                        // Closing early skips the profit report and sends reportBallJump with the
                        // ad's own request id, whose response resets the ball.
                        ballAdCompleted = true;
                        if (rewardDialog != null && isActivityAlive()) {
                            rewardDialog.dismiss();
                        }
                        RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");

                        if (adCallbackModel != null) {
                            String advCodeData = adCallbackModel.getAdPosId() + "," + adCallbackModel.getmEcpm();
                            reportBallJump(adResultId, adCallbackModel.getmRequestId(), advCodeData);
                        }
                    }

                    @Override
                    public void onAdRewarded(String adRequestId, XzAdCallbackModel adCallbackModel) {
                        String advCodeData = adCallbackModel.getAdPosId() + "," + adCallbackModel.getmEcpm();
                        // A full view reports profit; the response is held until onAdClose unless
                        // the flag is already set.
                        reportBallProfit(adResultId, adRequestId, advCodeData);
                    }

                    @Override
                    public void onAdFailed() {
                        // Stamps the failure time for the 5 s retry block in onTextPair.
                        adClickTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onShowVideoAdFailed() {
                        adClickTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onAdClose() {
                        ballAdCompleted = true;
                        if (rewardDialog != null && isActivityAlive()) {
                            rewardDialog.dismiss();
                        }
                        // A stored response is shown now; with none yet, the ball is reset and
                        // refetched here, and a later response is still handled because the flag
                        // is now true.
                        if (ballProfitResponse != null && getContext() != null) {
                            try {
                                handleBallProfit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            stopBallTimer();
                            if (getContext() != null) {
                                SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                                requestBallInfo();
                            }
                        }
                    }
                });
            }
        });
        return rewardDialog;

    }

    /**
     * xUtils wires this to clicks on the box timer row; the fast-click check stops a double tap
     * from opening two dialogs.
     */
    @Event(value = {R.id.ll_home_box_timer},
            type = View.OnClickListener.class)
    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {
        if (view.getId() == R.id.ll_home_box_timer) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            createBoxDialog().show();
        }
    }


    public static MainVideoFragment_YK newInstance() {
        return new MainVideoFragment_YK();
    }


    /**
     * Replaces any earlier instance. Dismissing clears SP_IS_SHOW_NEW_USER so lazyLoad does not
     * show the package again, and a dismissal from the reward path also shows a fixed reward
     * toast.
     */
    private NewUserPackageDialog createNewUserDialog() {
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
                if (isFromReward) {
                    RewardToastHelper.showRewardToast(getActivity(), rewardToastLayout, 3, "+8.8元", "+1000");
                }
                if (getContext() != null) {
                    SpUtils.putBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false);
                }
            }
        });
        return newUserDialog;
    }

    /**
     * Requires a non-empty list. The index is advanced before reading, so with three entries the
     * calls return 1, 2, 0, 1, and the first loop after the initial bind of entries 0 and 1 shows
     * 1 and 2.
     */
    private VideoDanMuListResponse.DanMuInfo nextDanMu() {
        danMuIndex++;
        if (danMuIndex >= danMuList.size()) {
            danMuIndex = 0;
        }
        return danMuList.get(danMuIndex);
    }

    /**
     * 点击浮球
     */
    private void onFloatBallClick() {
        if (ballComplete) {
            // A manual open also cancels the automatic one: the timer is stopped and any queued
            // message 2 removed.
            stopRewardTimer();
            messageHandler.removeMessages(2);
            if (getContext() != null && getUserVisibleHint()) {
                createRewardDialog(1).show();
            }
        } else {
            if (ballInfo != null && !TextUtils.isEmpty(ballInfo.getToast())) {
                ToastUtils.show(ballInfo.getToast());
            } else {
                ToastUtils.show("转满3圈领取大额红包哦~");
            }
        }
    }

    private void initDrawWidget() {

        JkLogUtils.e(" isInitSuccess  ---> " + DPSdk.isInitSuccess() + ",,idpWidget=" + drawWidget);

        // Polls every 250 ms until DPInitHelper.isDPInited turns true, with no retry limit. Each
        // retry runs through messageHandler.
        if (!DPInitHelper.isDPInited) {
            JkLogUtils.e(" DPInitHelper.isDPInited  ---> " + DPInitHelper.isDPInited);
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initDrawWidget();
                }
            }, 250);
            return;
        }

        IDPWidgetFactory factory = DPSdk.factory();

        JkLogUtils.e(" factory?null  ---> " + (factory == null));

        // Channel type 1 in special-channel mode, 2 otherwise.
        int drawChannelType = isSpecialChannel ? 1 : 2;
        drawParams = DPWidgetDrawParams.obtain()
                .drawContentType(3)
                .hideClose(true, null)
                .hideFollow(!isSpecialChannel)
                .showGuide(true)
                .drawChannelType(drawChannelType)
                .hideChannelName(!isSpecialChannel)
                .adListener(new IDPAdListener() {
                    // Each DP ad event is forwarded to XzAdSdkManager.loadOutAdx with the event's
                    // ad_id and a fixed code: 1 for request, 3 for request success, 4 for request
                    // or fill failure, 5 for show and 6 for click.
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
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        super.onDPAdPlayComplete(map);
                        // A finished ad pauses the ball round until playback continues.
                        pauseBallTimer();
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        super.onDPAdPlayContinue(map);
                        timerPaused = false;
                        if (ballTimer != null) {
                            ballTimer.resume();
                        }
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        super.onDPAdPlayPause(map);
                        timerPaused = true;
                        pauseBallTimer();
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        // Ad start resumes both timers as a video play does, and restarts the
                        // reward timer for a finished cycle when no reward dialog is showing.
                        super.onDPAdPlayStart(map);
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_ad_play_start", "", "");

                        timerPaused = false;
                        videoPaused = false;

                        if (ballTimer != null) {
                            ballTimer.resume();
                        }
                        if (rewardTimer != null && getUserVisibleHint()) {
                            rewardTimer.resume();
                        }
                        if (ballComplete && rewardTimer == null && (rewardDialog == null || rewardDialog.isShowing() == false)) {
                            startRewardTimer();
                        }
                    }

                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        super.onDPAdRequest(map);
                        JkLogUtils.e("onDPAdRequest " + map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 1);
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        super.onDPAdRequestFail(code, msg, map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 4);
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        super.onDPAdRequestSuccess(map);
                        JkLogUtils.e("onDPAdRequestSuccess " + map);
                        // The success report is sent 250 ms later through messageHandler, so
                        // onDestroy's queue clear drops it if the fragment goes first.
                        messageHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 3);

                            }
                        }, 250);

                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        super.onDPAdShow(map);
                        JkLogUtils.e("onDPAdShow " + map);
                        XzAdSdkManager.get().loadOutAdx(getActivity(), "sdk_native", String.valueOf(map.get("ad_id")), 5);

                    }
                })
                .listener(new IDPDrawListener() {
                    @Override
                    public void onDPClickAuthorName(Map<String, Object> map) {
                        super.onDPClickAuthorName(map);
                        JkLogUtils.e("onDPClickAuthorName");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_author_name", "", "");
                    }

                    @Override
                    public void onDPClickAvatar(Map<String, Object> map) {
                        super.onDPClickAvatar(map);
                        JkLogUtils.e("onDPClickAvatar");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_avatar", "", "");
                        // Starts the stay timer that onResume or onDestroyView turns into a
                        // video_action_person_time event.
                        stayStartTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onDPClickComment(Map<String, Object> map) {
                        super.onDPClickComment(map);
                        JkLogUtils.e("onDPClickComment");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_comment", "", "");

                    }

                    @Override
                    public void onDPClickLike(boolean isLike, Map<String, Object> map) {
                        super.onDPClickLike(isLike, map);
                        JkLogUtils.e("onDPClickLike");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_like", "", "");
                    }

                    @Override
                    public void onDPClickShare(Map<String, Object> map) {
                        super.onDPClickShare(map);
                        JkLogUtils.e("onDPClickShare");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_click_share", "", "");

                    }

                    @Override
                    public void onDPClose() {
                        super.onDPClose();
                        JkLogUtils.e("onDPClose");
                    }

                    @Override
                    public void onDPPageChange(int position) {
                        super.onDPPageChange(position);
                        JkLogUtils.e("onDPPageChange");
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
                    public void onDPReportResult(boolean isSuccess) {
                        super.onDPReportResult(isSuccess);
                        JkLogUtils.e("onDPReportResult");
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                        super.onDPRequestFail(code, msg, map);
                        JkLogUtils.e("onDPRequestFail");
                    }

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
                    public void onDPVideoCompletion(Map<String, Object> map) {
                        super.onDPVideoCompletion(map);
                        JkLogUtils.e("onDPVideoCompletion");
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        super.onDPVideoContinue(map);
                        JkLogUtils.e("onDPVideoContinue=");
                        // Continue clears both pause flags so later ticks do not pause the timer
                        // again.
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
                    public void onDPVideoPause(Map<String, Object> map) {
                        super.onDPVideoPause(map);
                        // Marks the video paused before saving progress, so becoming visible does
                        // not resume the timer while the video stays paused.
                        videoPaused = true;
                        JkLogUtils.e("onDPVideoPause=");
                        pauseBallTimer();
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        super.onDPVideoPlay(map);
                        JkLogUtils.e("onDPVideoPlay");
                        NetRequestUtil.getInstance().postEventLog("video_action", "video_action_video_play", "", "");

                        //页面不可见时不让视频继续播放
                        if (!getUserVisibleHint() && drawWidget != null) {
                            drawWidget.getFragment().setUserVisibleHint(false);
                        }

                        timerPaused = false;
                        videoPaused = false;
                        if (ballTimer != null) {
                            ballTimer.resume();
                        }
                        JkLogUtils.e("countDownTimerSend=====" + rewardTimer + ",getUserVisibleHint====" + getUserVisibleHint() + ",isBallComplete==" + ballComplete);
                        if (rewardTimer != null && getUserVisibleHint()) {
                            rewardTimer.resume();
                        }
                        // Same restart rule as onDPAdPlayStart: a finished cycle with no timer and
                        // no open dialog gets a new ten-second timer.
                        if (ballComplete && rewardTimer == null && (rewardDialog == null || rewardDialog.isShowing() == false)) {
                            startRewardTimer();
                        }
                    }

                    @Override
                    public void onDPPageChange(int position, Map<String, Object> map) {
                        super.onDPPageChange(position, map);
                        JkLogUtils.e("onDPPageChange");
                        // Page change clears timerPaused but leaves videoPaused as it was.
                        timerPaused = false;
                        if (ballTimer != null) {
                            ballTimer.resume();
                        }
                    }

                    @Override
                    public void onDPReportResult(boolean isSuccess, Map<String, Object> map) {
                        super.onDPReportResult(isSuccess, map);
                        JkLogUtils.e("onDPReportResult");
                    }
                });


        if (drawParams != null && getContext() != null) {
            drawWidget = factory.createDraw(drawParams);
            try {
                // If the fragment is no longer added, the return skips the assignment of
                // drawLoaded, so the next lazyLoad builds the widget again.
                if (!isAdded()) {
                    return;
                }
                drawWidget.getFragment().setUserVisibleHint(true);
                // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
                // after state has been saved.
                getChildFragmentManager().beginTransaction().replace(R.id.fl_video_container, drawWidget.getFragment()).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            drawLoaded = true;
        }

    }


    /**
     * Called from onCreateView and setUserVisibleHint. Every visible call runs lazyLoad, which
     * requests server data again each time.
     */
    private void tryLazyLoad() {
        //没有创建view的时候是不需要加载的,同时只走一次就 确保是视图被创建了的
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            //判断是否要加载视图
            lazyLoad();
            lazyLoaded = true;
        } else if (lazyLoaded) {
            //暂停视频
            pauseDrawWidget();
        }
    }

    /**
     * The same key is written again by setDanMuScrolling.
     */
    private void onDanMuSwitch(CompoundButton buttonView, boolean isChecked) {
        SpUtils.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", isChecked);
        setDanMuScrolling(isChecked);
    }

    /**
     * 请求弹幕信息
     */
    private void requestDanMuList() {
        BaseRequestData requestData = new BaseRequestData();
        String requestStr = JsonUtils.getInstance().toJson(requestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_DANMU_LIST);
        params.addHeader("sppid", SignUtils.sign(requestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        // Posted without an activity argument, unlike the other requests; failures leave the
        // current list in place.
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_DANMU_LIST=" + result);
                VideoDanMuListResponse danMuListResponse = JsonUtils.getInstance().fromJson(result, VideoDanMuListResponse.class);
                if (danMuListResponse != null && danMuListResponse.getRet_code() == 1) {
                    danMuList = danMuListResponse.getDanmu_list();
                    //判断是否要加入本人提现成功dm
                    String mineWithdrawTip = SpUtils.getString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    JkLogUtils.e("mineWithdrawTip==" + mineWithdrawTip);
                    // The user's own withdraw tip is shown once: it is placed first with the
                    // user's avatar, and the preference is cleared.
                    if (!TextUtils.isEmpty(mineWithdrawTip) && danMuList != null) {
                        String userHeadImg = SpUtils.getString(MainApplication.getInstance(), "SP_USER_PIC", "");
                        VideoDanMuListResponse.DanMuInfo danMuInfo = new VideoDanMuListResponse.DanMuInfo();
                        danMuInfo.setContent(mineWithdrawTip);
                        danMuInfo.setIcon(userHeadImg);
                        danMuList.add(0, danMuInfo);
                        SpUtils.putString(getContext(), "SP_MINE_WITHDRAW_TIP", "");
                    }
                    // The first two entries are bound directly; the loop then continues from index
                    // 1 through nextDanMu.
                    if (danMuList != null && danMuList.size() > 0) {
                        VideoDanMuListResponse.DanMuInfo info1 = danMuList.get(0);
                        VideoDanMuListResponse.DanMuInfo info2 = null;
                        if (danMuList.size() > 1) {
                            info2 = danMuList.get(1);
                        }
                        bindDanMu(info1, info2);
                        // Starts the loop only if scrolling is on and the animator exists but is
                        // not already running.
                        if (danMuScrolling && danMuAnimator != null && !danMuAnimator.isRunning()) {
                            setDanMuScrolling(true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上报每个广告收益
     *
     * @param adResultId   解锁请求用的请求参数（adv_resultid）
     * @param adRequestId
     * @param sAdvCodeData 上报每一项收益
     */
    private void reportBallProfit(String adResultId, String adRequestId, String sAdvCodeData) {
        // Called with the ad's request id after a full view, or with empty ids from the direct
        // claim in onText.
        VideoBallFinalProfitRequest finalProfitRequest = new VideoBallFinalProfitRequest();
        finalProfitRequest.setAdv_requestid(adRequestId);
        finalProfitRequest.setData(SignUtils.encrypt(adResultId + "," + sAdvCodeData));

        String requestStr = JsonUtils.getInstance().toJson(finalProfitRequest);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_BALL_PROFIT);
        params.addHeader("sppid", SignUtils.sign(finalProfitRequest, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(requestStr);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_BALL_PROFIT=" + result);
                ballProfitResponse = JsonUtils.getInstance().fromJson(result, VideoBallProfitResponse.class);
                JkLogUtils.e("ballProfitResponse====" + ballAdCompleted);
                // Follows the same ordering rule as the box report. A response that arrives before
                // the ad is shown is stored and handled from onAdClose. onText sets the
                // flag before the request, so a direct claim is handled as soon as it arrives.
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
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // With the ad already closed or a direct claim, the failure is shown and the ball
                // reset now. Otherwise a -100 marker with a message waits for onAdClose, whose
                // handleBallProfit shows the message and resets.
                if (ballAdCompleted) {
                    ToastUtils.show("领取奖励失败，请稍后再试。");
                    stopBallTimer();
                    SpUtils.putLong(getContext(), "SP_FLOAT_BALL_PROGRESS", 0L);
                    requestBallInfo();
                } else {
                    ballProfitResponse = new VideoBallProfitResponse();
                    ballProfitResponse.setRet_code(-100);
                    ballProfitResponse.setMsg_desc("领取奖励失败，请稍后再试。");
                }
                ballAdCompleted = false;
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 开始或者暂停弹幕滚动
     *
     * @param scrolling true表示开启滚动
     */
    public void setDanMuScrolling(boolean scrolling) {
        // danMuScrolling is set before end(), because if the set is running its onAnimationEnd
        // posts message 4, which then rebinds text without restarting.
        if (scrolling) {
            danMuScrolling = true;
            if (danMuAnimator != null) {
                danMuAnimator.start();
            }
        } else {
            danMuScrolling = false;
            if (danMuAnimator != null) {
                danMuAnimator.end();
            }
        }
        // requireContext throws once the fragment is detached.
        SpUtils.putBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", danMuScrolling);
    }


    protected void pauseDrawWidget() {
        if (drawWidget != null) {
            // Pausing is done through the widget fragment's onHiddenChanged, the same call
            // lazyLoad uses with false to resume it.
            drawWidget.getFragment().onHiddenChanged(true);
        }
    }

    protected void lazyLoad() {
        // Read on every load, so a mode change takes effect on the next visible load.
        isSpecialChannel = UserSession.getInstance().isSmallMode();

        JkLogUtils.e("VideoFragment isLoadVideo " + drawLoaded);
        if (!drawLoaded) {
            initDrawWidget();
        } else {
            if (drawWidget != null) {
                drawWidget.getFragment().onHiddenChanged(false);
            }
        }

        if (!isSpecialChannel) {
            requestBoxInfo(true);
            requestBallInfo();
            requestDanMuList();

            // Defaults to false, so the package dialog appears only after something else sets the
            // flag.
            if (SpUtils.getBoolean(getContext(), "SP_IS_SHOW_NEW_USER", false)) {
                createNewUserDialog().show();
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The saved child-fragment state is removed before super.onCreate, which then finds none
        // to restore, and initDrawWidget attaches a new widget fragment.
        if (savedInstanceState != null) {
            Parcelable fragments = savedInstanceState.getParcelable("android:support:fragments");
            if (fragments != null) {
                savedInstanceState.putParcelable("android:support:fragments", null);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before the view exists, so lazyLoad can start requests before injection;
        // x.view().inject then inflates the @ContentView layout and fills the @ViewInject fields.
        viewCreated = true;
        tryLazyLoad();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBoxTimer();
        stopBallTimer();
        stopRewardTimer();
        // The danmu loop's end queues message 4, so the queue (and the SDK-init poll) goes after it.
        if (danMuAnimator != null) {
            danMuAnimator.cancel();
        }
        messageHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view loads again through tryLazyLoad.
        this.viewCreated = false;
        this.lazyLoaded = false;
        if (getUserVisibleHint()) {
            if (stayStartTime != 0) {
                long stayTime = System.currentTimeMillis() - stayStartTime;
                JkLogUtils.e("stayTime====" + stayTime);
                NetRequestUtil.getInstance().postEventLog("video_action", "video_action_person_time", "", String.valueOf(stayTime));
                stayStartTime = 0;
            }
        }
        // The floating ball is hidden and dropped only while showing; onViewCreated creates a new
        // one when the field is null.
        if (isActivityAlive()) {
            if (floatingView != null && floatingView.isShowing()) {
                floatingView.hide();
                floatingView = null;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JkLogUtils.e("onHiddenChanged=" + hidden);
        // Hide and show are passed on so the widget pauses or resumes its video.
        if (drawWidget != null) {
            drawWidget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JkLogUtils.e("onPause");

        // The reward timer pauses with the fragment; the ball timer pauses itself through the tick
        // check.
        if (rewardTimer != null) {
            rewardTimer.pause();
        }

        if (drawWidget != null) {
            drawWidget.getFragment().onPause();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        JkLogUtils.e("onResume");
        // Returning from another screen after an avatar tap ends the stay and logs its length.
        if (getUserVisibleHint()) {
            if (stayStartTime != 0) {
                long stayTime = System.currentTimeMillis() - stayStartTime;
                JkLogUtils.e("stayTime=" + stayTime);
                NetRequestUtil.getInstance().postEventLog("video_action", "video_action_person_time", "", String.valueOf(stayTime));
                stayStartTime = 0;
            }
        }

        if (rewardTimer != null && getUserVisibleHint()) {
            rewardTimer.resume();
        }

        // The widget resumes only while this fragment is visible to the user.
        if (drawWidget != null && getUserVisibleHint()) {
            drawWidget.getFragment().onResume();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps child fragments out of the saved state, matching the removal in onCreate.
        outState.putParcelable("android:support:fragments", null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scrolling defaults to on when no preference exists.
        danMuScrolling = SpUtils.getBoolean(requireContext(), "SP_QUESTION_DANMU_STATUS", true);
        initDanMuAnimation(tipsLayout1, tipsLayout2);
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // onDanMuSwitch.
        dmSwitch.setChecked(danMuScrolling);
        dmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onDanMuSwitch(buttonView, isChecked));

        // isSpecialChannel is set in lazyLoad, which onCreateView may already have run; until then
        // it is false and the ball is created.
        if (isActivityAlive() && floatingView == null && !isSpecialChannel) {
            floatingView = new FloatingView2(getContext());
            floatingView.show();
            floatingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Click event logged with the current lap count.
                    NetRequestUtil.getInstance().postEventLog("float_ball_action", "float_ball_action_click", "", "" + curLap);
                    onFloatBallClick();
                }
            });
        }

        if (isSpecialChannel) {
            dmSwitch.setVisibility(View.GONE);
            boxTimerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tryLazyLoad runs first, so a newly visible fragment loads before its timers resume.
        tryLazyLoad();
        if (isVisibleToUser) {

            if (isActivityAlive()) {
                if (floatingView != null && !floatingView.isShowing()) {
                    JkLogUtils.e("home_ball_view==show");
                    floatingView.show();
                }
            }

            // The ball timer resumes only if the video is not paused; the reward timer resumes in
            // either case.
            if (!videoPaused) {
                timerPaused = false;
                if (ballTimer != null) {
                    ballTimer.resume();
                }
            }

            if (rewardTimer != null) {
                rewardTimer.resume();
            }

        } else {

            if (isActivityAlive()) {
                if (floatingView != null && floatingView.isShowing()) {
                    floatingView.hide();
                }
            }

            // Hiding saves ball progress and sets timerPaused, so the next tick also keeps the
            // timer paused.
            pauseBallTimer();
            if (rewardTimer != null) {
                rewardTimer.pause();
            }
        }
    }

    public void initDanMuAnimation(final RelativeLayout tipsLayout1, final RelativeLayout tipsLayout2) {
        if (uiHandler == null) {
            uiHandler = new Handler();
        }
        danMuAnimator = new AnimatorSet();

        // Each row slides left from 0 to minus the screen width plus 215 dp. On a 1080 px screen
        // where dpToPx(215) is 645, the end is -1725 px, covered in 18 s at constant speed.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(tipsLayout1, "translationX",
                0, -DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(215));
        anim1.setInterpolator(new LinearInterpolator());
        // Only row 1 is delayed by 8 s, so row 2 starts first and the set ends after 26 s.
        anim1.setStartDelay(8000);
        anim1.setDuration(18000);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(tipsLayout2, "translationX",
                0, -DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(215));
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(18000);

        danMuAnimator.playTogether(anim1, anim2);

        danMuAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Row 2 is shown only when the list holds at least two entries.
                tipsLayout1.setVisibility(View.VISIBLE);
                if (danMuList == null || danMuList.size() < 2) {
                    tipsLayout2.setVisibility(View.GONE);
                } else {
                    tipsLayout2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each finished run posts message 4 to bind the next pair, which keeps the danmu
                // loop going.
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel hides both rows.
                tipsLayout1.setVisibility(View.GONE);
                tipsLayout2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }



}
