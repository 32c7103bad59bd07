/*
 * Runs the daily check-in page: a header with the number of check-in days and the ad-watching
 * progress, and a list of check-in tasks fetched from the server. onCreateView and
 * setUserVisibleHint both call checkLazyLoad, which fetches the list each time the view exists and
 * the fragment is marked visible. Pull-to-refresh fetches the list again. Tapping a task with
 * button status 2 posts a claim; on success an event is posted, a reward dialog opens and the list
 * is reloaded. The rules text kept from the last list response feeds the dialog opened from the
 * rules link.
 */
package com.bralerex.yuekan.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.common.utils.JsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.adapter.MineClockListAdapter_YK;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.request.video_yk.VideoCommonProfitRequest_YK;
import com.bralerex.yuekan.net.response.video_yk.VideoClockListResponse_YK;
import com.bralerex.yuekan.net.response.video_yk.VideoClockProfitResponse_YK;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.dialog.WithdrawTipsDialog;
import core.module.base.dialog.RulesDialog;
import app.model.EventBus;
import app.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 赚钱-打卡
 */
@ContentView(R.layout.fragment_main_clock_layout_yk)
public class MainClockFragment extends BaseFragment {
    /**
     * These views are filled by xUtils when onCreateView calls x.view().inject, and they are null
     * before that.
     */
    @ViewInject(R.id.tv_clock_day_num)
    TextView clockDayNumTv;
    @ViewInject(R.id.tv_clock_progress)
    TextView clockProgressTv;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.main_clock_rv)
    RecyclerView clockRecyclerView;

    /**
     * The adapter wraps clockList itself. Clearing and refilling that same list and then calling
     * notifyDataSetChanged updates the rows; assigning a new list object would leave the adapter
     * showing the old one.
     */
    private MineClockListAdapter_YK adapter;
    private List<VideoClockListResponse_YK.ClockInfo> clockList=new ArrayList<>();

    /**
     * Stays null until a list response with ret_code 1 arrives; the rules dialog is built from
     * whatever value it holds at that moment.
     */
    private RulesDialog rulesDialog;
    private String rules;

    /**
     * Kept so that a new reward replaces any reward dialog still on screen instead of stacking on
     * top of it.
     */
    private WithdrawTipsDialog profitDialog;
    /**
     * viewCreated is true from onCreateView until onDestroyView. lazyLoaded records that a load
     * was triggered for the current view, so onInvisible only runs after at least one load.
     */
    protected boolean viewCreated = false;
    protected boolean lazyLoaded = false;

    /**
     * 打卡规则说明对话框
     */
    private RulesDialog createRulesDialog() {
        // The previous dialog is dismissed and dropped first, so only one rules dialog from this
        // fragment is shown and it carries the latest rules text.
        if (null != rulesDialog) {
            if (rulesDialog.isShowing()) {
                rulesDialog.dismiss();
            }
            rulesDialog = null;
        }

        rulesDialog = new RulesDialog(getContext(), rules);
        return rulesDialog;
    }

    /**
     * 打卡奖励界面
     */
    private WithdrawTipsDialog createProfitDialog(VideoClockProfitResponse_YK responseObj) {
        if (null != profitDialog) {
            if (profitDialog.isShowing()) {
                profitDialog.dismiss();
            }
            profitDialog = null;
        }

        // The dialog receives the account amount from the claim response. Closing does nothing,
        // and confirming posts an ItemInfo of type 7 on the app EventBus for another screen to act
        // on.
        profitDialog = new WithdrawTipsDialog(getContext(), 1, responseObj.getAccount_amount(), new WithdrawTipsDialog.WithdrawTipsCallback() {
            @Override
            public void onCloseClicked() {

            }

            @Override
            public void onConfirmClicked() {
                ItemInfo msg = new ItemInfo().setType(7);
                EventBus.getInstance().post(msg);
            }
        });
        return profitDialog;
    }

    public static MainClockFragment newInstance() {
        return new MainClockFragment();
    }

    /**
     * 	初始化界面
     * */
    private void initViews() {
        adapter = new MineClockListAdapter_YK(R.layout.item_clock_holder_yk, clockList);
        clockRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        clockRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap for which ClickUtils.isFastClick returns true is ignored, so a quick
                // double tap does not post two claims.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The position indexes clockList directly, because the adapter displays that same
                // list.
                VideoClockListResponse_YK.ClockInfo item  = clockList.get(position);
                if (item != null) {
                    // Only button status 2 sends a claim, and the task type is the only value it
                    // uses. Any other status shows the server's task toast, or nothing if that
                    // toast is empty.
                    if (item.getBtnStatus() == 2) {
                        String task_type = item.getTaskType();
                        requestClockProfit(task_type,"","");
                    } else {
                        String tip = item.getTaskToast();
                        if (!TextUtils.isEmpty(tip)) {
                            RewardToastHelper.showToast(getContext(),tip);
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off again in both callbacks of loadClockList.
                refreshLayout.setRefreshing(true);
                loadClockList();
            }
        });
    }

    private void checkLazyLoad() {
        if (!viewCreated) {
            return;
        }
        // The list reloads on every visible hint, not just the first one. Swiping back to this
        // page in a pager therefore fetches it again, while becoming hidden only calls the
        // onInvisible hook once a load has happened.
        if (getUserVisibleHint()) {
            lazyLoad();
            lazyLoaded = true;
        } else if(lazyLoaded){
            onInvisible();
        }
    }

    private void loadClockList() {
        // The body is an empty BaseRequestData sent as JSON, and the signature SignUtils computes
        // from it is sent in the sppid header.
        BaseRequestData dataObj = new BaseRequestData();

        String requestData = JsonUtils.getInstance().toJson(dataObj);
        String url = AppURL.getHOST() + AppURL.VIDEO_CLOCK_LIST;
        RequestParams params = new RequestParams(url);
        String sign = SignUtils.sign(dataObj, null);
        params.addHeader("sppid",sign);
        params.setBodyContentType("application/json");
        params.setBodyContent(requestData);

        NetRequestUtil.getInstance().post(getActivity(), params,new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_CLOCK_LIST=" + response);

                // The list is cleared before the response is checked. A reply that parses to null
                // or has a ret_code other than 1 therefore leaves the list empty, while the header
                // texts keep their earlier values.
                clockList.clear();
                refreshLayout.setRefreshing(false);
                VideoClockListResponse_YK resObj=  JsonUtils.getInstance().fromJson(response, VideoClockListResponse_YK.class);
                if (null != resObj && resObj.getRet_code()== 1) {
                    int clockDays = resObj.getClockin_days();
                    int adv_num = resObj.getAdv_num();
                    int task_adv_num = resObj.getTask_adv_num();
                    rules = resObj.getRules();
                    clockDayNumTv.setText(String.valueOf(clockDays));
                    String progressTipStr = getString(R.string.clock_progress_tips);
                    // Example: adv_num 3 and task_adv_num 5 give "（观看广告3/5次）". That text is placed
                    // into the clock_progress_tips string through String.format and then rendered
                    // as HTML.
                    String clockProgressStr = "（观看广告"+adv_num+"/"+task_adv_num+"次）";
                    String progressText = String.format(progressTipStr,clockProgressStr);
                    clockProgressTv.setText(Html.fromHtml(progressText));

                    List<VideoClockListResponse_YK.ClockInfo> tasks= resObj.getTasks();
                    // The tasks are appended after the clear above, so the list mirrors only the
                    // latest response.
                    clockList.addAll(tasks);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                JkLogUtils.e("VIDEO_CLOCK_LIST ERROR=" + ex.toString());
                // On failure the spinner stops. The header keeps its previous contents; the list
                // too, unless an answer that could not be parsed had cleared it.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void requestClockProfit(String type,String orderId,String amount) {
        // SignUtils.buildData turns the task type into the request data. The whole object is
        // serialized as the body and signed into the sppid header, in the same way as the list
        // request.
        VideoCommonProfitRequest_YK requestObj =  new VideoCommonProfitRequest_YK();
        requestObj.setData(SignUtils.buildData(type));
        String requestData = JsonUtils.getInstance().toJson(requestObj);
        String url = AppURL.getHOST() + AppURL.VIDEO_CLOCK_PROFIT;
        RequestParams params = new RequestParams(url);
        String sign =SignUtils.sign(requestObj,null);
        params.addHeader("sppid",sign);
        params.setBodyContentType("application/json");
        params.setBodyContent(requestData);

        NetRequestUtil.getInstance().post(params,new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_CLOCK_PROFIT=" + response);
                VideoClockProfitResponse_YK resObj=  JsonUtils.getInstance().fromJson(response, VideoClockProfitResponse_YK.class);
                if (null != resObj&& resObj.getRet_code()== 1) {
                    // On success an ItemInfo of type 1 is posted and the reward dialog shows the
                    // account amount. The list is then reloaded so the task statuses reflect the
                    // claim.
                    ItemInfo videoRefreshMsg = new ItemInfo().setType(1);
                    EventBus.getInstance().post(videoRefreshMsg);

                    createProfitDialog(resObj).show();

                    loadClockList();
                } else if (null != resObj) {
                    ToastUtils.show(resObj.getMsg_desc());
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                JkLogUtils.e("VIDEO_CLOCK_PROFIT ERROR=" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * xUtils binds this method as the click handler of the rules link, which is the only view it
     * listens to.
     */
    @Event(value = {R.id.tv_clock_rule}, type = View.OnClickListener.class)
    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {
        if (view.getId() == R.id.tv_clock_rule) {
            createRulesDialog().show();
        }
    }

    /**
     * lazyLoad and onInvisible are the hooks that checkLazyLoad calls; lazyLoad fetches the list
     * and onInvisible does nothing here.
     */
    protected void lazyLoad() {
        loadClockList();
    }

    protected void onInvisible() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before checkLazyLoad, so a fragment that is already visible triggers a
        // load while its view is created. The inject call then inflates the @ContentView layout
        // and fills the @ViewInject fields.
        viewCreated = true;
        checkLazyLoad();
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes a recreated view load again the next time it becomes visible.
        viewCreated = false;
        lazyLoaded = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the view exists, so the injected RecyclerView and
        // SwipeRefreshLayout can be configured.
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager reports visibility changes through this method, and checkLazyLoad decides
        // whether to load or to call onInvisible.
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }
}
