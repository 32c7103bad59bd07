/*
 * Shows a swipe-refreshable list of earning tasks (one gold-video row followed by the server's
 * visible task-center rows) and turns row clicks into reward flows. loadTaskList fetches the list
 * and rebuilds it. A click either plays the gold reward video, asks listeners through the event
 * bus to open a task, or fetches claim info and opens a reward dialog that offers a direct claim
 * or a video. Every payout goes through reportAdProfit. For video payouts, the result appears only
 * after both the server reply and the ad close, coordinated through adCompleted and
 * profitResponse. The gold countdown's remaining seconds are tracked in ybTimeLeft and persisted
 * in shared preferences under SP_YB_TIMER_LEFT.
 */
package com.bralerex.yuekan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.LogUtils;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.MineTaskAdapter_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.TaskListRequest_YK;
import com.bralerex.yuekan.net.request.video.VideoBoxProfitRequest;
import com.bralerex.yuekan.net.request.video_yk.VideoTaskProfitInfoRequest_YK;
import com.bralerex.yuekan.net.response.TaskListResponse_YK;
import com.bralerex.yuekan.net.response.video.VideoTaskProfitInfoResponse;
import com.bralerex.yuekan.net.response.video_yk.VideoTaskProfitResponse_YK;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.dialog.LoadingDialog;
import shared.app.core.dialog.RewardAdHolder;
import app.dialog.RedBallRewardDialog;
import app.model.EventBus;
import app.model.ItemInfo;
import app.callback2.AdCallback;
import app.callback2.PairCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 做任务赚钱页面
 */
@ContentView(R.layout.fragment_main_task_layout)
public class MainTaskFragment extends BaseFragment
        implements RewardAdHolder.RewardInterstitialListener {

    @ViewInject(R.id.main_task_rv)
    RecyclerView taskRecyclerView;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.layout_reward_toast)
    RelativeLayout rewardToastLayout;

    private MineTaskAdapter_YK taskAdapter;
    /**
     * Backing rows for the adapter, rebuilt in place by each successful load with the gold row
     * first.
     */
    private List<MultiItemEntity> taskList = new ArrayList<>();
    @ViewInject(R.id.tv_task_desc)
    private TextView taskDescView;

    /**
     * Lazy-load flags: the view exists, and a load has run while visible. Both are reset in
     * onDestroyView.
     */
    protected boolean isViewCreated = false;
    protected boolean isLazyLoaded = false;

    /**
     * At most one reward dialog is kept. showRewardDialog replaces it and showRewardResult
     * dismisses it.
     */
    private RedBallRewardDialog rewardDialog;

    /**
     * Time of the last failed task-video attempt, or 0 when there is none. onTextPair refuses new
     * attempts within 5000 ms of it.
     */
    private long lastAdTime = 0;

    /**
     * Parsed reply of the latest payout report, held until the ad has also closed.
     * showRewardResult consumes it and clears it.
     */
    private VideoTaskProfitResponse_YK profitResponse;
    /**
     * True once the ad has closed, or when no ad is involved. Whichever comes second, the report
     * reply or the ad close, shows the result.
     */
    private boolean adCompleted = false;
    private LoadingDialog loadingDialog;
    /**
     * Latest seconds reported by the gold countdown, 0 once it has finished. It is saved under
     * SP_YB_TIMER_LEFT only while above 0, so a finished countdown leaves the stored 0 in place.
     */
    private int ybTimeLeft = 0;

    /**
     * Replaces any open loading dialog with a new one on the given activity, showing it only while
     * the activity is not finishing. Exceptions from the dialog are printed and swallowed.
     */
    private void showLoadingDialog(Activity context) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog(context);
            if (!context.isFinishing() && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the current loading dialog, if any. requestTaskProfitInfo calls it on both success
     * and failure.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh reward dialog for a claimable task, dismissing and dropping any previous one
     * so the callbacks below act on the dialog now in use. The caller is responsible for showing
     * it.
     */
    private RedBallRewardDialog showRewardDialog(VideoTaskProfitInfoResponse profitInfoResponse, String taskType) {
        if (rewardDialog != null) {
            if (rewardDialog.isShowing()) {
                rewardDialog.dismiss();
            }
            rewardDialog = null;
        }
        rewardDialog = new RedBallRewardDialog(getContext(),null,-1, profitInfoResponse,taskType, 2, new PairCallback() {
            @Override
            public void onText(String taskId) {
                // Direct claim without an ad. adCompleted is set before the report, so its reply
                // shows the result at once as rewardType 1.
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                adCompleted = true;
                // 直接请求
                reportAdProfit(taskId, "", "",1);
            }

            @Override
            public void onTextPair(String taskId, String videoAdId) {
                // lastAdTime is 0 unless a recent attempt failed, so the difference is huge and
                // the first attempt passes.
                long timeDiff = System.currentTimeMillis() - lastAdTime;
                // Within 5 seconds of a failed ad, the new attempt is refused with the seconds left.
                if (timeDiff < 5000) {
                    // Integer division truncates the wait. For example, 1200 ms after a failure,
                    // (5000 - 1200) / 1000 gives 3 seconds.
                    RewardToastHelper.showToast(getContext(), "正在准备广告，请" + (int) ((5000 - timeDiff) / 1000) + "秒后再试");
                    return;
                }
                // Clears the failure mark, so later attempts are not throttled until another
                // failure sets it again.
                lastAdTime = 0;
                RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_1));

                // Reset before playing, so a report reply that arrives while the ad is still open
                // is held for onAdClose instead of being shown.
                adCompleted = false;
                VideoAdHelper.playVideoAdWhenCached(getActivity(), videoAdId, new AdCallback() {

                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel callbackModel) {
                        // Closed early: marks the ad done and dismisses the dialog. No report is
                        // sent, so no reward result appears.
                        adCompleted = true;
                        if (rewardDialog != null) {
                            rewardDialog.dismiss();
                        }
                        RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");
                    }

                    @Override
                    public void onAdFailed() {
                        // Only failures start the 5-second throttle checked above.
                        lastAdTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onShowVideoAdFailed() {
                        lastAdTime = System.currentTimeMillis();
                        RewardToastHelper.showToast(getContext(), "广告播放失败，请5秒后再试");
                    }

                    @Override
                    public void onAdClose() {
                        // If the report reply has already arrived, it is shown now as rewardType
                        // 3. Otherwise the reply's own handler shows it.
                        adCompleted = true;
                        if (profitResponse != null) {
                            showRewardResult(3, false);
                        }
                    }

                    @Override
                    public void onAdRewarded(String adTag, XzAdCallbackModel callbackModel) {
                        // advData is the ad position id and the ecpm value joined by a comma.
                        // reportAdProfit prefixes the task id before encrypting.
                        String advData = callbackModel.getAdPosId() + "," + callbackModel.getmEcpm();
                        reportAdProfit(taskId, adTag, advData, 3);
                    }
                });
            }
        });

        return rewardDialog;
    }


    public static MainTaskFragment newInstance() {
        return new MainTaskFragment();
    }

    /**
     * Wires the adapter, layout manager, item clicks and pull-to-refresh. It runs from
     * onViewCreated, after the views have been injected.
     */
    private void initTaskList() {
        taskAdapter = new MineTaskAdapter_YK(getActivity(), taskList, new MineTaskAdapter_YK.TaskActionListener() {
            @Override
            public void onCountdownFinished() {
                // The gold countdown ended, so the tracked seconds are cleared and the list is
                // reloaded to refresh the row's state.
                ybTimeLeft = 0;
                loadTaskList(false);
            }

            @Override
            public void onCountdownTick(int leftSeconds) {
                // Only tracks the value here; onPause and loadTaskList persist it.
                ybTimeLeft = leftSeconds;
            }

            // Left empty: row taps are handled by the item click listener below.
            @Override
            public void onTaskClick(TaskListResponse_YK.TaskBean taskBean, int resultCallback) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        taskRecyclerView.setLayoutManager(linearLayoutManager);
        taskRecyclerView.setAdapter(taskAdapter);
        taskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores taps that come too quickly after the previous one.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Rows are TaskBean objects, as built by loadTaskList.
                TaskListResponse_YK.TaskBean taskBean = (TaskListResponse_YK.TaskBean) adapter.getItem(position);
                if (taskBean == null) {
                    return;
                }
                if (taskBean.getType() == 2) {// 元宝
                    // btnStatus 0 means the gold video is unavailable and shows the server's
                    // toast. Otherwise a positive local countdown blocks playing; for example, 42
                    // seconds left shows the wait message with 42.
                    if (taskBean.getBtnStatus() == 0) {
                        ToastUtils.show(taskBean.getTaskToast());
                    } else {
                        int countDown = taskBean.getLocalCountDown();
                        if (countDown > 0) {
                            ToastUtils.show("请" + countDown + "秒后再来");
                        } else {
                            NetRequestUtil.getInstance().postEventLog("watch_video_get_gold_click", "watch_video_get_gold_click", "", "");
                            playYbRewardVideo(taskBean.getResultid());
                        }
                    }
                } else {// 任务中心
                    // Status 1 posts an ItemInfo of type 7 to take the user to the task. Status 2
                    // fetches claim info and opens the reward dialog. Status 3 shows the server's
                    // toast. Any other value does nothing.
                    if (taskBean.getBtnStatus() == 1) {// 去完成
                        NetRequestUtil.getInstance().postEventLog("complete_click", "complete_click", taskBean.getTaskType(), "");
                        ItemInfo eventMessage = new ItemInfo().setType(7);
                        EventBus.getInstance().post(eventMessage);
                    } else if (taskBean.getBtnStatus() == 2) {// 领奖：弹出对话框，可看广告领取或直接领取
                        NetRequestUtil.getInstance().postEventLog("reward_click", "reward_click", taskBean.getTaskType(), "");
                        requestTaskProfitInfo(taskBean.getTaskType());
                    } else if (taskBean.getBtnStatus() == 3) {
                        ToastUtils.show(taskBean.getTaskToast());
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // loadTaskList's callbacks turn the spinner off.
                swipeRefreshLayout.setRefreshing(true);
                loadTaskList(false);
            }
        });
    }

    /**
     * Runs lazyLoad each time the check passes with the view created and the fragment visible. It
     * runs onLazyUnload when the fragment turns invisible after a load. It returns without effect
     * until onCreateView sets isViewCreated.
     */
    private void loadIfVisible() {
        if (!isViewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            lazyLoad();
            isLazyLoaded = true;
        } else {
            if (isLazyLoaded) {
                onLazyUnload();
            }
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onLazyUnload() {
    }


    /**
     * Loads without seeding the gold countdown.
     */
    protected void lazyLoad() {
        loadTaskList(false);
    }


    /**
     * Reports a payout. data is the task id, a comma, then advData, all encrypted, so a direct
     * claim sends the id followed by a comma and a video appends position id and ecpm. The body is
     * signed into the sppid header. rewardType 1 is a direct claim, 3 a task video and 2 the gold
     * video, and it only selects how the result is shown.
     */
    private void reportAdProfit(String taskId, String advRequestId, String advData,int rewardType) {
        VideoBoxProfitRequest profitRequest = new VideoBoxProfitRequest();

        profitRequest.setAdv_requestid(advRequestId);
        String data = taskId + "," + advData;
        profitRequest.setData(SignUtils.encrypt(data));

        String content = JsonUtils.getInstance().toJson(profitRequest);

        String url = AppURL.getHOST() + AppURL.VIDEO_TASK_PROFIT;
        RequestParams params = new RequestParams(url);

        String sppid = SignUtils.sign(profitRequest, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(content);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_TASK_PROFIT=" + result);

                // Stored even when the ad is still open, so onAdClose can pick it up later.
                profitResponse = JsonUtils.getInstance().fromJson(result, VideoTaskProfitResponse_YK.class);
                JkLogUtils.e("taskProfitResponse====" + adCompleted);
                // Only shows the result if the ad already closed or no ad was involved. Otherwise
                // profitResponse waits for onAdClose. Only the gold video (type 2) reloads with
                // the countdown seed.
                if (adCompleted) {
                    if (rewardType==2) {
                        showRewardResult(rewardType,true);
                    }else {
                        showRewardResult(rewardType,false);
                    }
                }
                // Reset for the next flow. If the result was not shown yet, onAdClose sets the
                // flag true again and shows the stored reply.
                adCompleted = false;
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // A failed report shows no result; the list is reloaded so the rows follow the
                // server state.
                adCompleted = false;
                loadTaskList(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Fetches the claim details for a task-center task while a loading dialog is shown. ret_code 1
     * opens the reward dialog, any other parsed reply toasts its message, and an unparsable reply
     * only closes the loading dialog.
     */
    private void requestTaskProfitInfo(final String taskType) {
        showLoadingDialog(getActivity());
        VideoTaskProfitInfoRequest_YK profitInfoRequest = new VideoTaskProfitInfoRequest_YK();
        profitInfoRequest.setTaskcode(taskType);
        String content = JsonUtils.getInstance().toJson(profitInfoRequest);

        String url = AppURL.getHOST() + AppURL.VIDEO_TASK_PROFIT_INFO;
        RequestParams params = new RequestParams(url);
        String sppid = SignUtils.sign(profitInfoRequest, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(content);
        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                JkLogUtils.e("VIDEO_TASK_PROFIT_INFO=" + result);
                VideoTaskProfitInfoResponse profitInfoResponse = JsonUtils.getInstance().fromJson(result, VideoTaskProfitInfoResponse.class);
                if (profitInfoResponse != null && profitInfoResponse.getRet_code() == 1) {
                    showRewardDialog(profitInfoResponse,taskType).show();
                }else if(profitInfoResponse != null){
                    ToastUtils.show(profitInfoResponse.getMsg_desc());
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                dismissLoadingDialog();
                ToastUtils.show("领取失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 显示奖励结果并刷新任务列表
     */
    private void showRewardResult(int rewardType,boolean isDouble) {
        // The dialog is dismissed only while the activity is still alive.
        if (rewardDialog != null && getActivity() != null) {
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                rewardDialog.dismiss();
            }
        }
        // ret_code 1 means the payout succeeded: the gold and money amounts go to the toast layout
        // and the list reloads, with isDouble letting the gold video seed its countdown. Otherwise
        // the server message is toasted if present. Every branch reloads the list.
        if (profitResponse != null && profitResponse.getRet_code() == 1) {
            String gold = profitResponse.getCoin_amount();
            String money = profitResponse.getAccount_amount();

            RewardToastHelper.showRewardToast(getActivity(), rewardToastLayout, rewardType,money, gold);
            loadTaskList(isDouble);
        } else if(profitResponse != null && !TextUtils.isEmpty(profitResponse.getMsg_desc())){
            ToastUtils.show(profitResponse.getMsg_desc());
            loadTaskList(false);
        } else {
            loadTaskList(false);
        }
        // Cleared so the same reply cannot be shown a second time by a later close.
        profitResponse = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before injection so that a fragment that is already visible starts loading its list
        // here.
        isViewCreated = true;
        loadIfVisible();
        View view = org.xutils.x.view().inject(this, inflater, container);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's countdown together with the view and resets the flags, so a
        // recreated view loads again.
        taskAdapter.cancelCountdown();
        isViewCreated = false;
        isLazyLoaded = false;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e(" onHiddenChanged -------> " + hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists a running countdown when leaving the screen.
        if (ybTimeLeft > 0) {
            SpUtils.putInt(getContext(), "SP_YB_TIMER_LEFT", ybTimeLeft);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adapter setup needs the injected views, so it runs here rather than in onCreateView.
        initTaskList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-runs the lazy-load check.
        loadIfVisible();
    }

    @Override
    public void onRewardInterstitialFinished(String adId) {
        if (getActivity()!=null && !getActivity().isDestroyed()){
            getActivity().isFinishing();
        }

        // After the extra-reward interstitial, listeners get an ItemInfo of type 3. The next
        // interstitial for the same slot is preloaded with errors ignored, and the list is
        // reloaded.
        ItemInfo eventMessage = new ItemInfo().setType(3);
        EventBus.getInstance().post(eventMessage);

        try {
            VideoAdHelper.preloadInterstitialAd(getActivity(), "extra_reward_interstitial_gr");
        }catch (Exception e){
            e.printStackTrace();
        }

        loadTaskList(false);
    }

    /**
     * Fetches the task list and rebuilds the rows: the gold row (type 2) first, then task-center
     * rows (type 1). isCountDown is true after a paid gold video and stores the server's countDown
     * only when the stored value is 0. For example, stored 0 with countDown 300 stores 300, while
     * stored 120 stays 120.
     */
    public void loadTaskList(boolean isCountDown) {
        JkLogUtils.e("ybTimeLeft22222="+ybTimeLeft);
        // The running countdown is saved before the request, so the seeding check in onSuccess
        // sees it as nonzero and keeps it.
        if (ybTimeLeft>0 && getContext()!=null) {
            SpUtils.putInt(getContext(), "SP_YB_TIMER_LEFT", ybTimeLeft);
        }
        TaskListRequest_YK taskListRequest = new TaskListRequest_YK();

        String content = JsonUtils.getInstance().toJson(taskListRequest);

        String url = AppURL.getHOST() + AppURL.VIDEO_TASK_LIST;
        RequestParams params = new RequestParams(url);

        String sppid = SignUtils.sign(taskListRequest, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(content);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_TASK_LIST=" + result);
                // Cleared before parsing, so the adapter receives the new rows only through
                // setList below.
                taskList.clear();
                TaskListResponse_YK taskListResponse = JsonUtils.getInstance().fromJson(result,
                        TaskListResponse_YK.class);

                // 顶部信息提示
                String taskDesc = taskListResponse.getTask_desc();
                // An empty description leaves the previous header text in place.
                if (!TextUtils.isEmpty(taskDesc)) {
                    taskDescView.setText(Html.fromHtml(taskDesc));
                }

                // 任务列表信息
                TaskListResponse_YK.TaskBean taskBean = taskListResponse.getTask_coin();
                taskBean.setType(2);

                if (getContext()!=null) {
                    int tmpYbTimerCountDown = SpUtils.getInt(getContext(), "SP_YB_TIMER_LEFT", 0);
                    JkLogUtils.e("isCountDown="+isCountDown+",timeLeft====" + tmpYbTimerCountDown);
                    if (isCountDown && tmpYbTimerCountDown == 0) {
                        // 元宝
                        SpUtils.putInt(getContext(), "SP_YB_TIMER_LEFT", taskBean.getCountDown());
                    }
                }
                taskList.add(taskBean);
                // 任务中心
                List<TaskListResponse_YK.TaskBean> taskCenterList = taskListResponse.getTasks();
                // Only rows with isShow equal to 1 are kept.
                for (TaskListResponse_YK.TaskBean taskCenterBean : taskCenterList) {
                    if (taskCenterBean.getIsShow() == 1) {
                        // 任务中心
                        taskCenterBean.setType(1);
                        taskList.add(taskCenterBean);
                    }
                }

                taskAdapter.setList(taskList);

                // Stops the spinner that the refresh listener started.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
                // An answer that onSuccess could not read has already cleared the rows.
                taskAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 播放元宝激励视频并上报收益
     *
     * @param resultCallbackId
     */
    private void playYbRewardVideo(String resultCallbackId) {

        // Gold video flow. Unlike the task video, a failure here sets no retry throttle and there
        // is no dialog to dismiss.
        RewardToastHelper.showToast(getContext(), getString(R.string.toast_tips_2));

        adCompleted = false;
        // Gold video. The payout comes from onAdRewarded's report, and the result appears through the
        // same close-or-report handshake as task videos, as rewardType 2.
        VideoAdHelper.playVideoAdWhenCached(getActivity(), "yuanbao_rewardvideo", new AdCallback() {

            @Override
            public void onAdClosedWithoutReward(XzAdCallbackModel callbackModel) {
                // Closed early: no report was sent, so no result appears.
                adCompleted = true;
                RewardToastHelper.showToast(getContext(), "请观看完整广告，可获得大量奖励");
            }

            @Override
            public void onAdFailed() {
                RewardToastHelper.showToast(getContext(), "广告播放失败，请稍后再试");
            }

            @Override
            public void onShowVideoAdFailed() {
                RewardToastHelper.showToast(getContext(), "广告播放失败，请稍后再试");
            }

            @Override
            public void onAdClose() {
                adCompleted = true;
                if (profitResponse != null) {
                    // Shown as rewardType 2 with isDouble true, which lets the reload seed the
                    // gold countdown.
                    showRewardResult(2, true);
                }
            }

            @Override
            public void onAdRewarded(String adTag, XzAdCallbackModel callbackModel) {
                JkLogUtils.e("元宝激励视频====" + callbackModel.getAdPosId() + ",,,ecpm==" + callbackModel.getmEcpm());

                String advData = callbackModel.getAdPosId() + "," + callbackModel.getmEcpm();
                // rewardType 2 makes a reply that arrives after the close also seed the countdown.
                reportAdProfit(resultCallbackId, adTag, advData,2);
            }
        });
    }

}
