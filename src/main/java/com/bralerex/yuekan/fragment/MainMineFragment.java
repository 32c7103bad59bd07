/*
 * Runs the withdrawal page, with a grid of cash amounts ("红包"), a grid of coin amounts ("元宝"), a
 * rule list under each grid for the selected amount, the WeChat profile header and an attention
 * note. A visibility change, a resume, a pull-to-refresh, a WechatBindEvent or an ItemInfo event
 * of type 1 calls loadWithdrawInfo, which posts a signed JSON request and fills both grids. It
 * then preselects the first item of the grid chosen by rewardType and calls loadWithdrawRules,
 * which stores finishStatus, btnToast and locationCode. Tapping the withdraw button either starts
 * the WeChat bind flow or calls withdraw. withdraw checks the shared selection against the cached
 * response and the rule state, may show an ad, and then submitWxWithdraw posts the request. On
 * success it broadcasts a refresh, shows a dialog and reloads.
 */
package com.bralerex.yuekan.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.WechatSp;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.activity.MainActivity;
import com.bralerex.yuekan.adapter.WithDrawListAdapter_YK;
import com.bralerex.yuekan.adapter.WithDrawRuleListAdapter_YK;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.base.BaseFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.request.WithdrawRuleRequest_YK;
import com.bralerex.yuekan.net.request.WithdrawWxRequest_YK;
import com.bralerex.yuekan.net.response.WithdrawInfoResponse_YK;
import com.bralerex.yuekan.net.response.WithdrawRuleResponse_YK;
import com.bralerex.yuekan.net.response.video_yk.VideoWithdrawResponse_YK;
import com.bralerex.yuekan.utils.AmountFormatter;
import com.bralerex.yuekan.utils.AppInstallUtils;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.utils.DisplayUtil;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.bralerex.yuekan.utils.ToastUtils2;
import com.bralerex.yuekan.utils.SpUtils;
import com.xiangzi.adsdk.model.XzAdCallbackModel;
import com.xiangzi.adsdk.utils.DeviceUtil;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.dialog.LoginDialog;
import app.dialog.WithdrawTipsDialog;
import app.model.WechatBindEvent;
import app.model.ItemInfo;
import app.model.EventBus;
import app.callback2.AdCallback;
import app.callback2.AdListener;
import app.core.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.android.common.utils.JsonUtils;
import app.data.PrefKeys;

/**
 * 个人中心
 */

@ContentView(R.layout.fragment_main_mine_layout_yk)
public class MainMineFragment extends BaseFragment {
    /**
     * Log tag used by the Log.e calls in the network callbacks.
     */
    private static final String TAG = "MainMineFragment";

    // 红包区域
    @ViewInject(R.id.ll_mine_withdraw_title)
    LinearLayout withdrawTitleLayout;   // 红包提现标题
    @ViewInject(R.id.mine_withdraw_title_tv)
    TextView withdrawTitleText;
    @ViewInject(R.id.mine_withdrawal_rv)
    RecyclerView withdrawList;          // 红包提现金额列表
    @ViewInject(R.id.mine_03_guide)
    ImageView guideImage;               // 动画引导
    @ViewInject(R.id.rc_withdraw_rule)
    RecyclerView withdrawRuleList;      // 红包提现规则列表
    /**
     * Cash amount items from the last info response, handed to withdrawAdapter.setNewData;
     * clearWithdrawSelection resets their select flags through this reference before redrawing the
     * grid.
     */
    private List<WithdrawInfoResponse_YK.DataBean> accountAmounts;

    // 元宝区域
    @ViewInject(R.id.mine_withdrawal_yb_rv)
    RecyclerView ybWithdrawList;            // 元宝提现金额列表
    @ViewInject(R.id.mine_03_yb_guide)
    ImageView ybGuideImage;                 // 元宝动画引导
    @ViewInject(R.id.ll_mine_withdraw_title_yb)
    LinearLayout ybWithdrawTitleLayout;     // 元宝提现标题
    @ViewInject(R.id.mine_withdraw_title_tv_yb)
    TextView ybWithdrawTitleText;
    @ViewInject(R.id.rc_withdraw_rule_yb)
    RecyclerView ybWithdrawRuleList;   // 元宝提现规则列表
    /**
     * Coin amount items from the last info response, handed to ybWithdrawAdapter and reset by
     * clearYbWithdrawSelection.
     */
    private List<WithdrawInfoResponse_YK.DataBean> coinAmounts;

    // 注意事项
    @ViewInject(R.id.mine_shouming_title_tv)
    TextView attentionTitleText;
    @ViewInject(R.id.mine_shuoming_iv)
    TextView attentionContentText;

    // 用户信息
    @ViewInject(R.id.mine_user_head)
    ImageView userHeadImage;        // 用户头像
    @ViewInject(R.id.mine_user_level)
    TextView userLevelText;         // 用户等级
    @ViewInject(R.id.mine_user_id)
    TextView userIdText;            // 用户Id

    @ViewInject(R.id.mine_total_price_tv)
    TextView totalPriceText;        // 总金额
    @ViewInject(R.id.mine_total_price_yb_tv)
    TextView totalYbPriceText;      // 总元宝
    @ViewInject(R.id.tv_yb_change)
    TextView ybChangeText;          // 元宝说明
    @ViewInject(R.id.nsl_mine)
    NestedScrollView scrollView;
    @ViewInject(R.id.rl_yb_tx)
    RelativeLayout ybWithdrawLayout;

    // 下拉刷新
    @ViewInject(R.id.srl_mine)
    SwipeRefreshLayout refreshLayout;

    private WithDrawListAdapter_YK withdrawAdapter;         // 提现列表适配器
    private WithDrawRuleListAdapter_YK withdrawRuleAdapter; // 提现规则列表适配器

    private WithDrawListAdapter_YK ybWithdrawAdapter;         // 元宝提现列表适配器
    private WithDrawRuleListAdapter_YK ybWithdrawRuleAdapter; // 元宝提现规则列表适配器

    /**
     * Read from the "SP_SHOW_WD_03" preference in onViewCreated, defaulting to true; turned off
     * and saved when the first cash item is tapped or when that item cannot be withdrawn.
     */
    private boolean showWd03Guide;              // 是否显示红包动画引导
    /**
     * Starts false, and while false the coin guide image is hidden when the coin grid is
     * preselected.
     */
    private boolean ybShowWd03Guide;            // 是否显示元宝动画引导
    /**
     * Stored as "SP_SHOW_WD_BTN"; set true after the first cash item is tapped while the guide
     * shows, and cleared when the withdraw button is pressed or the first item cannot be
     * withdrawn.
     */
    private boolean showWdBtnGuide;             // 是否显示红包提现引导框
    /**
     * Created by startGuideAnimation and cancelled in onDestroyView.
     */
    private AnimatorSet guideAnimator;
    /**
     * Copied from the info response's wxBind; 1 sends the withdraw button straight to withdraw,
     * anything else opens the login dialog.
     */
    private int wxBindStatus = 0;               // 微信绑定状态  0-未绑定 1-已绑定
    /**
     * Shared by both grids: whichever grid was tapped or preselected last writes this and
     * selectedAmountId, and withdraw needs a profit above 0 and a non-empty id.
     */
    private int selectedProfit = 0;             //当前选择的金额
    private String selectedAmountId = "";       //当前选择的金额ID

    /**
     * Comes from the rules response for the last requested amount, not from the info response;
     * withdraw refuses unless it is 1.
     */
    private int finishStatus;           // 提现状态 1-可提现
    /**
     * Shown as a toast when finishStatus is not 1; when empty, a generic failure text is shown
     * instead.
     */
    private String btnToast;            // 提示语
    /**
     * From the rules response; when non-empty, withdraw shows an ad before submitting, a rewarded
     * video if it contains "rewardvideo" and an interstitial otherwise.
     */
    private String locationCode;        // 广告代码
    /**
     * Kept so that withdraw can compare the selected amount with getAccount or getCoin.
     */
    private WithdrawInfoResponse_YK withdrawInfo;
    /**
     * Index into the cash adapter's data, -1 for none; reset to -1 on every successful info load
     * before the preselection.
     */
    private int selectedPosition = -1;   // 当前选中的 红包提现金额
    private int ybSelectedPosition = -1;  // 当前选中的 元宝提现金额

    /**
     * Filled from wxBind and formatted into the success tip by showWithdrawSuccessDialog.
     */
    String wxUsername = "";             // 微信用户名

    /**
     * 1 picks the cash grid and 2 the coin grid for preselection and scrolling; set by lazyLoad,
     * forced to 2 by pull-to-refresh, and set to the current mode after a successful withdrawal.
     */
    private int rewardType = 2;       //默认显示元宝领奖
    /**
     * True when the cash grid drives the selection; it chooses the balance and the toast text in
     * withdraw and the dialog type after success.
     */
    private boolean isRedPacketMode = true;

    /**
     * Takes no arguments; all state is loaded from the network once the fragment is visible.
     */
    public static MainMineFragment newInstance() {
        return new MainMineFragment();
    }

    /**
     * Prefers the reward type held by MainActivity and falls back to the value stored in
     * UserSession when the fragment sits in another activity or is detached.
     */
    private int getRewardType() {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            return activity.getTargetTab();
        }
        return UserSession.getInstance().getDefaultTab();
    }

    /**
     * 懒加载：获取奖励类型并加载提现信息
     */
    protected void lazyLoad() {
        // Read before the request so that the response handler preselects the grid that matches
        // the host's tab.
        rewardType = getRewardType();
        loadWithdrawInfo();
    }

    // 是否初始化视图
    protected boolean viewCreated = false;
    /**
     * Becomes true once lazyLoad has run while visible; after that, hiding the fragment calls
     * stopLoad.
     */
    protected boolean dataLoaded = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide flags are read here, before initLists, so the first tap handler and the info
        // response see the stored values.
        showWd03Guide = SpUtils.getBoolean(requireContext(), "SP_SHOW_WD_03", true);
        showWdBtnGuide = SpUtils.getBoolean(requireContext(), "SP_SHOW_WD_BTN", false);
        // Needs the injected views, so it must come after onCreateView; it also subscribes to
        // events and starts the guide animation each time a view is created.
        initLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first so that loadIfVisible below does not return early; loadWithdrawInfo itself
        // touches no view, only its response callbacks do.
        viewCreated = true;
        loadIfVisible();
        // 绑定XUtils注解框架
        View view = org.xutils.x.view().inject(this, inflater, container);
        return view;
    }

    // 停止加载时的回调，默认为空
    protected void stopLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The endless guide animation holds the old view; onViewCreated starts a new one.
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change goes through loadIfVisible, so becoming visible again reloads
        // the info and re-reads rewardType.
        loadIfVisible();
    }

    /**
     * Reloads on every resume while visible, but without re-reading rewardType, so the last grid
     * choice is kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 先确保当前Fragment可见
        if (getUserVisibleHint()) {
            // 执行刷新操作
            loadWithdrawInfo();
        }
    }

    // 加载总提现列表
    private void loadWithdrawInfo() {
        // The body is an empty BaseRequestData, and the sppid header is SignUtils.sign of that
        // same object, so the header and the body always match.
        BaseRequestData request = new BaseRequestData();
        Gson gson = new Gson();
        String jsonString = gson.toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_INFO);
        String sppid = SignUtils.sign(request, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonString);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    // Stopped before parsing so that the spinner ends even when the code below
                    // throws.
                    refreshLayout.setRefreshing(false);

                    JkLogUtils.e("WITHDRAW_INFO: " + result);
                    Gson gson = new Gson();
                    WithdrawInfoResponse_YK response = gson.fromJson(result, WithdrawInfoResponse_YK.class);
                    // A ret_code of 1 means success; any other code is only logged and the page
                    // keeps its old content.
                    if (response != null && response.getRet_code() == 1) {
                        String focus = response.getFocus();
                        // A focus of "coin" stores tab 2 and anything else stores 1; getRewardType
                        // falls back to this value when the fragment is not inside MainActivity.
                        if ("coin".equals(focus)) {
                            UserSession.getInstance().setDefaultTab(2);
                        } else {
                            UserSession.getInstance().setDefaultTab(1);
                        }
                        // Reset before the new lists arrive so that old indices cannot point into
                        // the new data.
                        selectedPosition = -1;
                        ybSelectedPosition = -1;
                        withdrawInfo = response;
                        accountAmounts = response.getAccount_amounts();
                        coinAmounts = response.getCoin_amounts();
                        String accountYuan = response.getAccount_yuan();
                        String coinYuanNum = response.getCoin_yuan();
                        // Prefixes the coin value with "=", e.g. "2.5元" becomes "=2.5元", whose
                        // last character gets 14dp below.
                        String ins = "=" + coinYuanNum;
                        long coin = response.getCoin();

                        // Without wxBind, bindStatus stays 0 and the user is treated as unbound.
                        WithdrawInfoResponse_YK.WxBind wxBind = response.getWxBind();
                        int bindStatus = 0;
                        if (wxBind != null) {
                            bindStatus = wxBind.getBindStatus();
                            wxUsername = wxBind.getUsername();
                            String userpic = wxBind.getUserpic();
                            //缓存
                            SpUtils.putString(MainApplication.getContext(), "SP_USER_NAME", wxUsername);
                            SpUtils.putString(MainApplication.getContext(), "SP_USER_PIC", userpic);
                            SpUtils.putInt(MainApplication.getContext(), "SP_USER_BIND_WX", bindStatus);

                            // The avatar is only reloaded for a non-empty URL, cropped to a
                            // circle, with the default head shown while it loads.
                            if (!TextUtils.isEmpty(userpic)) {
                                Glide.with(MainMineFragment.this.requireContext())
                                        .load(userpic)
                                        .apply(new RequestOptions()
                                                .transform(new CircleCrop()))
                                        .placeholder(R.mipmap.dfxr_setting_img_default_head)
                                        .into(userHeadImage);
                            }
                        }
                        // Assigned even when wxBind is absent, so a missing binding resets the
                        // status to 0.
                        wxBindStatus = bindStatus;

                        // 红包总金额 元 单位小字体
                        SpannableString price = new SpannableString(accountYuan);
                        // Only the last character gets the 25dp size, e.g. "3.50元" draws "元"
                        // smaller. An empty or null accountYuan throws here, the catch below only
                        // logs it, and the rest of this update is skipped.
                        price.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(25)), accountYuan.length() - 1, accountYuan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPriceText.setText(price);

                        // 元宝总额
                        totalYbPriceText.setText(String.valueOf(coin));

                        // 元宝
                        SpannableString yb = new SpannableString(ins);
                        // Only the last character is sized, as with the cash total; an empty
                        // string throws and the catch below skips the rest of the update.
                        yb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(14)), ins.length() - 1, ins.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ybChangeText.setText(yb);

                        // 注意事项
                        WithdrawInfoResponse_YK.AttentionInfo attention = response.getAttention();
                        // Title and content replace the layout text only when non-empty, so blank
                        // fields keep the current text.
                        if (attention != null) {
                            String title = attention.getTitle();
                            String content = attention.getContent();
                            if (!TextUtils.isEmpty(title)) {
                                attentionTitleText.setText(title);
                            }
                            if (!TextUtils.isEmpty(content)) {
                                attentionContentText.setText(content);
                            }
                        }

                        // The mode follows rewardType so that a withdrawal made without any tap
                        // checks the balance of the preselected grid.
                        if (rewardType == 1) {
                            isRedPacketMode = true;
                        } else {
                            isRedPacketMode = false;
                        }

                        // 红包
                        if (accountAmounts != null && accountAmounts.size() > 0) {
                            // Only the grid matching rewardType gets a preselection and a rules
                            // request; the other grid stays unselected.
                            if (rewardType == 1) {
                                WithdrawInfoResponse_YK.DataBean dataBean = accountAmounts.get(0);
                                // 默认选中第一个 当前选中的金额
                                selectedPosition = 0;
                                // 当前选中的profit
                                selectedProfit = dataBean.getProfit();
                                selectedAmountId = dataBean.getAmountid();
                                // The flag is set on the data item before setNewData, so the item
                                // is already marked when the list reaches the adapter.
                                dataBean.setSelect(1);
                                // 动画引导
                                int withdrawState = dataBean.getExchangeStatus();
                                // 提现状态 1-可提
                                if (withdrawState == 1) {
                                    // With the first item withdrawable, the guide image follows
                                    // the stored flag.
                                    if (showWd03Guide) {
                                        guideImage.setVisibility(View.VISIBLE);
                                    } else {
                                        guideImage.setVisibility(View.GONE);
                                    }
                                } else {
                                    // If the first item cannot be withdrawn, both guides are
                                    // turned off and saved, so they stay off on later loads.
                                    showWd03Guide = false;
                                    showWdBtnGuide = false;
                                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_03", showWd03Guide);
                                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_BTN", showWdBtnGuide);
                                }
                                // This request sets finishStatus, btnToast and locationCode, which
                                // withdraw needs.
                                loadWithdrawRules(dataBean.getAmountid(), 1);
                            }
                        }
                        // Called even when the list is null or empty.
                        withdrawAdapter.setNewData(accountAmounts);

                        // 元宝
                        if (coinAmounts != null && coinAmounts.size() > 0) {
                            if (rewardType == 2) {
                                // 默认选中第一个 当前选中的金额
                                WithdrawInfoResponse_YK.DataBean dataBean2 = coinAmounts.get(0);
                                ybSelectedPosition = 0;
                                selectedProfit = dataBean2.getProfit();
                                selectedAmountId = dataBean2.getAmountid();
                                dataBean2.setSelect(1);
                                // 动画引导
                                int withdrawState2 = dataBean2.getExchangeStatus();
                                // 提现状态 1-可提
                                if (withdrawState2 == 1) {
                                    if (ybShowWd03Guide) {
                                        ybGuideImage.setVisibility(View.VISIBLE);
                                    } else {
                                        ybGuideImage.setVisibility(View.GONE);
                                    }
                                } else {
                                    ybShowWd03Guide = false;
                                    showWdBtnGuide = false;
                                    // The coin flag is saved under the same "SP_SHOW_WD_03" key as
                                    // the cash guide.
                                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_03", ybShowWd03Guide);
                                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_BTN", showWdBtnGuide);
                                }
                                loadWithdrawRules(dataBean2.getAmountid(), 2);
                            }
                        }
                        ybWithdrawAdapter.setNewData(coinAmounts);

                        int top = ybWithdrawLayout.getTop();
                        // In coin mode the page scrolls to the coin section after 200 ms, reading
                        // getTop inside the runnable after the new lists have had time to lay out;
                        // cash mode scrolls to the top on the next post.
                        if (rewardType == 2) {
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int top = ybWithdrawLayout.getTop();
                                    scrollView.scrollTo(0, top);
                                }
                            }, 200);
                        } else {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                        }
                    } else {
                        Log.e(TAG, "提现" + "onSuccess: " + response.getMsg_desc());
                    }
                } catch (Exception e) {
                    // Any exception in the handler is only logged; the spinner has already been
                    // stopped.
                    Log.e(TAG, "Response解析失败");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ==========================" + ex.getMessage());
                // Stops the spinner on a network failure; the page keeps its old data.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Runs two endless 1500 ms animators together on the cash guide image only, tilting it to -25
     * degrees about X and -15 degrees in plane and back; they run until onDestroyView cancels the
     * set.
     */
    private void startGuideAnimation() {
        // 创建动画对象
        guideAnimator = new AnimatorSet();

        // 旋转动画
        ObjectAnimator rotateX = ObjectAnimator.ofFloat(guideImage, "rotationX", 0f, -25f, 0f);
        rotateX.setRepeatCount(ObjectAnimator.INFINITE);
        rotateX.setDuration(1500);

        // Z轴旋转动画
        ObjectAnimator rotateZ = ObjectAnimator.ofFloat(guideImage, "rotation", 0f, -15f, 0f);
        rotateZ.setRepeatCount(ObjectAnimator.INFINITE);
        rotateZ.setDuration(1500);

        // 组合两个动画
        guideAnimator.playTogether(rotateX, rotateZ);
        guideAnimator.start();
    }

    /**
     * Both amount grids use the same item layout in three columns, and both rule lists are
     * vertical; the adapters start with null data until the info response arrives.
     */
    private void initLists() {
        // 红包
        withdrawAdapter = new WithDrawListAdapter_YK(R.layout.item_mine_withdrawal_yk, null, new WithDrawListAdapter_YK.ItemClickListener() {
            @Override
            public void onItemClick(WithdrawInfoResponse_YK.DataBean data, int position) {
                // Clearing the coin grid first keeps only one item selected across both grids,
                // matching the shared selectedProfit and selectedAmountId.
                clearYbWithdrawSelection();
                // The first tap on item 0 while its guide shows hides the guide and switches to
                // the button guide, and both flags are saved.
                if (position == 0 && showWd03Guide) {
                    showWd03Guide = false;
                    guideImage.setVisibility(View.GONE);
                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_03", showWd03Guide);
                    showWdBtnGuide = true;
                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_BTN", showWdBtnGuide);
                }

                // Tapping the already selected item changes nothing but the mode. Example: with
                // item 2 selected, tapping item 0 clears item 2, marks item 0 and requests the
                // rules for item 0.
                if (data != null && position != selectedPosition) {
                    // 取消上一个选中项
                    if (selectedPosition != -1) {
                        // The previous item is read through the adapter's data at the stored
                        // index, and only that row is redrawn.
                        WithdrawInfoResponse_YK.DataBean previousItem = withdrawAdapter.getData().get(selectedPosition);
                        if (previousItem != null) {
                            previousItem.setSelect(0);
                            withdrawAdapter.notifyItemChanged(selectedPosition);
                        }
                    }
                    // 选中当前项
                    data.setSelect(1);
                    withdrawAdapter.notifyItemChanged(position);
                    // 更新状态
                    selectedPosition = position;
                    selectedProfit = data.getProfit();
                    selectedAmountId = data.getAmountid();
                    loadWithdrawRules(data.getAmountid(), 1);
                }
                // Set even on a repeat tap, so a withdrawal after touching the cash grid always
                // checks the cash balance.
                isRedPacketMode = true;
            }
        });
        withdrawList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        withdrawList.setAdapter(withdrawAdapter);

        // 元宝
        ybWithdrawAdapter = new WithDrawListAdapter_YK(R.layout.item_mine_withdrawal_yk, null, new WithDrawListAdapter_YK.ItemClickListener() {
            @Override
            public void onItemClick(WithdrawInfoResponse_YK.DataBean data, int position) {
                // Mirrors the cash handler, but without any guide handling.
                clearWithdrawSelection();

                if (data != null && position != ybSelectedPosition) {
                    // 取消上一个选中项
                    if (ybSelectedPosition != -1) {
                        WithdrawInfoResponse_YK.DataBean previousItem = ybWithdrawAdapter.getData().get(ybSelectedPosition);
                        if (previousItem != null) {
                            previousItem.setSelect(0);
                            ybWithdrawAdapter.notifyItemChanged(ybSelectedPosition);
                        }
                    }
                    // 选中当前项
                    data.setSelect(1);
                    ybWithdrawAdapter.notifyItemChanged(position);
                    // 更新状态
                    ybSelectedPosition = position;
                    selectedProfit = data.getProfit();
                    selectedAmountId = data.getAmountid();
                    loadWithdrawRules(data.getAmountid(), 2);
                }
                // Switches withdraw to the coin balance and the coin texts.
                isRedPacketMode = false;
            }
        });
        ybWithdrawList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        ybWithdrawList.setAdapter(ybWithdrawAdapter);

        // 红包
        withdrawRuleAdapter = new WithDrawRuleListAdapter_YK(R.layout.item_withdraw_rule_new_layout_yk, null);
        withdrawRuleList.setLayoutManager(new LinearLayoutManager(getContext()));
        withdrawRuleList.setAdapter(withdrawRuleAdapter);

        // 元宝
        ybWithdrawRuleAdapter = new WithDrawRuleListAdapter_YK(R.layout.item_withdraw_rule_new_layout_yk, null);
        ybWithdrawRuleList.setLayoutManager(new LinearLayoutManager(getContext()));
        ybWithdrawRuleList.setAdapter(ybWithdrawRuleAdapter);

        // Started on every view creation; onDestroyView cancels the previous one.
        startGuideAnimation();

        // 订阅刷新事件
        addDisposable(EventBus.getInstance().observeByClass(ItemInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ItemInfo eventMessage) -> onRefreshEvent(eventMessage)));
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always switches to the coin grid before reloading, whatever tab
                // was shown.
                rewardType = 2;
                loadWithdrawInfo();
            }
        });
    }

    /**
     * 清除选中的提现项
     */
    private void clearWithdrawSelection() {
        // Does nothing before the first successful load, while the list is null; otherwise it
        // clears every flag and redraws the whole grid.
        if (accountAmounts != null) {
            selectedPosition = -1;
            for (int i = 0; i < accountAmounts.size(); i++) {
                WithdrawInfoResponse_YK.DataBean dataBean = accountAmounts.get(i);
                dataBean.setSelect(0);
            }
            withdrawAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除选中的元宝提现项
     */
    private void clearYbWithdrawSelection() {
        // Coin counterpart of clearWithdrawSelection, called when a cash item is tapped.
        if (coinAmounts != null) {
            ybSelectedPosition = -1;
            for (int i = 0; i < coinAmounts.size(); i++) {
                WithdrawInfoResponse_YK.DataBean dataBean = coinAmounts.get(i);
                dataBean.setSelect(0);
            }
            ybWithdrawAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns until onCreateView has run. When visible it runs lazyLoad and marks data as loaded;
     * when hidden after a load it calls stopLoad, which is empty here.
     */
    private void loadIfVisible() {
        if (!viewCreated) return;
        JkLogUtils.e("getUserVisibleHint=" + getUserVisibleHint());
        if (getUserVisibleHint()) {
            lazyLoad();
            dataLoaded = true;
        } else {
            JkLogUtils.e("stopLoad=" + dataLoaded);
            if (dataLoaded) stopLoad();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Event(value = {
            R.id.mine_setting_btn,              // 设置
            R.id.mine_tx_record_btn,            // 提现记录
            R.id.mine_withdrawal_btn3,          // 提现按钮
    }, type = View.OnClickListener.class)
    private void onClick(View view) {
        // Handles the three button ids bound by the @Event annotation above.
        switch (view.getId()) {
            case R.id.mine_setting_btn:        // 设置
                // Fast repeat taps are ignored for settings and withdraw, but not for the
                // withdrawal record.
                if (ClickUtils.isFastClick()) return;
                ToastUtils2.toSetting(getActivity());
                break;
            case R.id.mine_tx_record_btn:       // 提现记录
                ToastUtils2.toWithdrawRecord(getActivity());
                break;
            case R.id.mine_withdrawal_btn3:     // 提现按钮
                if (ClickUtils.isFastClick()) return;
                // Pressing withdraw ends the button guide for good by saving false.
                if (showWdBtnGuide) {
                    showWdBtnGuide = false;
                    SpUtils.putBoolean(requireContext(), "SP_SHOW_WD_BTN", showWdBtnGuide);
                }
                // Logged on every accepted withdraw tap; an unbound user also logs a second event
                // before the dialog.
                NetRequestUtil.getInstance().postEventLog("withdraw_click", "withdraw_click", "", "");
                // Bound users withdraw with an empty id, meaning the current selection. Others see
                // the login dialog, where confirming starts the WeChat bind and cancelling shows
                // the agreement reminder.
                if (wxBindStatus == 1) {
                    withdraw("");
                } else {
                    NetRequestUtil.getInstance().postEventLog("withdraw", "withdraw_click", "", "");
                    LoginDialog dialog = new LoginDialog(requireContext(), new LoginDialog.LoginCallback() {
                        @Override
                        public void onLoginConfirmed() {
                            startWechatBind();
                        }

                        @Override
                        public void onLoginCancelled() {
                            ToastUtils.show("请勾选用户协议和隐私条款");
                        }
                    });
                    dialog.show();
                }

                break;
        }
    }

    /**
     * 绑定微信
     */
    private void startWechatBind() {
        // Writes the app id and package keys into WechatSp before the request. SendAuth is only
        // sent when WeChat is installed, with state "bind_tx_wx" tagging it as a bind request; the
        // outcome returns as a WechatBindEvent.
        NetRequestUtil.getInstance().postEventLog("wechat_login", "wechat_login_click", "", "");
        WechatSp.with(requireContext()).putString("fz_wechat_share_appid_key", "YOUR_WECHAT_APP_ID");
        WechatSp.with(requireContext()).putString("fz_wechat_share_pkg_key", "com.bralerex.yuekan");
        if (AppInstallUtils.isInstalled("com.tencent.mm")) {
            //绑定微信授权
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "bind_tx_wx";
            MainApplication.wxApi.sendReq(req);
            ToastUtils.show("正在启动微信...");
        } else {
            ToastUtils.show("请先安装微信客户端");
        }
    }

    /**
     * A sticky subscription on the main thread. Success reloads the info so that wxBindStatus
     * picks up the new binding; failure shows the event's message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBindTXWXEvent(WechatBindEvent event) {
        if (event.isSuccess()) {
            loadWithdrawInfo();
        } else {
            ToastUtils.show(event.getMessage());
        }
    }

    /**
     * Only type 1 is handled; other types, such as 7 and 10 posted by the success dialog, are
     * ignored here.
     */
    private void onRefreshEvent(ItemInfo event) throws Exception {
        switch (event.getType()) {
            case 1:      // 刷新提现列表
                loadWithdrawInfo();
                break;
        }
    }

    // 提现
    private void withdraw(String amountId) {
        // The click is logged before the network check, so it is logged even when the withdrawal
        // stops early.
        NetRequestUtil.getInstance().postEventLog("withdraw", "withdraw_wx_click", "", "");
        WithdrawWxRequest_YK request = new WithdrawWxRequest_YK();
        // 检查网络 弹出提示
        if (!DeviceUtil.isNetConnection(getContext())) {
            RewardToastHelper.showToast(getContext(), "当前网络异常，请稍后再试");
            return;
        }
        // An empty amountId uses the current selection and runs every check below; a non-empty id
        // skips them and sends profit 0 with that id.
        if (TextUtils.isEmpty(amountId)) {
            // 检查是否已经选择金额
            if (selectedProfit <= 0 || TextUtils.isEmpty(selectedAmountId)) {
                RewardToastHelper.showToast(getContext(), "请选择提现金额！");
                return;
            }
            // The cached response is needed for the balance comparison that follows.
            if (withdrawInfo == null) {
                RewardToastHelper.showToast(getContext(), "请选择提现金额！");
                return;
            }
            // The amount is checked against the cash or the coins, whichever grid was tapped last.
            if (selectedProfit > (isRedPacketMode ? withdrawInfo.getAccount() : withdrawInfo.getCoin())) {
                // 余额不足
                if (isRedPacketMode) {
                    // For example, a selectedProfit of 300 against a cash account of 250 in cash
                    // mode ends here.
                    RewardToastHelper.showToast(getContext(), "红包券不足，刷视频可得红包券");
                } else {
                    RewardToastHelper.showToast(getContext(), "元宝不足，看广告可得元宝");
                }
                return;
            }
            // 检查提现状态
            if (finishStatus != 1) {
                if (!TextUtils.isEmpty(btnToast)) {
                    RewardToastHelper.showToast(getContext(), btnToast);
                } else {
                    RewardToastHelper.showToast(getContext(), "提现失败，请稍后再试");
                }
                return;
            }
            // 细节无问题，继续
            request.setProfit(selectedProfit);
            request.setAmountid(selectedAmountId);
        } else {
            request.setProfit(0);
            request.setAmountid(amountId);
        }
        // An ad is only shown for the selection path with a location code; an explicit amount id
        // goes straight to submitting.
        if (!TextUtils.isEmpty(locationCode) && TextUtils.isEmpty(amountId)) {
            // 播放广告领取
            if (locationCode.contains("rewardvideo")) {
                // 展示激励视频广告
                VideoAdHelper.playVideoAdWhenCached(getActivity(), locationCode, new AdCallback() {

                    @Override
                    public void onAdClosedWithoutReward(XzAdCallbackModel callback) {

                    }

                    @Override
                    public void onAdRewarded(String requestId, XzAdCallbackModel callback) {

                    }

                    // VideoAdHelper reports a reward (onAdRewarded) and then the close after it
                    // (onAdClose): the withdrawal is submitted once, on that close.
                    @Override
                    public void onAdClose() {
                        // The same request object built above is submitted from inside the
                        // callback.
                        submitWxWithdraw(request);
                    }

                    // As with the other ad type, a failed ad does not block the withdrawal.
                    @Override
                    public void onAdFailed() {
                        submitWxWithdraw(request);
                    }

                    @Override
                    public void onShowVideoAdFailed() {

                    }
                });
            } else {
                // 展示其他类型广告
                VideoAdHelper.showInterstitialAd(getActivity(), locationCode, new AdListener() {
                    @Override
                    public void onAdClosed(String requestId) {
                        // The withdrawal is submitted once the interstitial closes.
                        submitWxWithdraw(request);
                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailed() {
                        submitWxWithdraw(request);
                    }
                });
            }
        } else {
            // 直接提现
            submitWxWithdraw(request);
        }
    }

    private void submitWxWithdraw(WithdrawWxRequest_YK data) {
        // Serialized and signed in the same way as the other requests, with the sppid header
        // signing the body object.
        String jsonString = new Gson().toJson(data);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_WX);
        String sppid = SignUtils.sign(data, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonString);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    JkLogUtils.e("WITHDRAW_WX: =========" + result);
                    VideoWithdrawResponse_YK response = JsonUtils.getInstance().fromJson(result, VideoWithdrawResponse_YK.class);
                    if (response != null && response.getRet_code() == 1) {
                        // A global flag recording that at least one withdrawal succeeded.
                        PrefKeys.HAS_WITHDRAWN = true;
                        // 通知刷新
                        ItemInfo eventMsg = new ItemInfo().setType(1).setCoinText("");
                        EventBus.getInstance().post(eventMsg);
                        // 提现成功弹窗
                        showWithdrawSuccessDialog(response);
                        // 刷新页面数据
                        loadWithdrawInfo();
                    } else {
                        Log.e(TAG, "提现" + "onSuccess: " + response.getRet_code() + response.getMsg_desc());
                        // A non-success code shows the server's msg_desc as a toast.
                        RewardToastHelper.showToast(getContext(), response.getMsg_desc());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Response解析失败");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ==========================" + ex.getMessage());
                // Any request failure shows the same network message as the offline check in
                // withdraw.
                RewardToastHelper.showToast(getContext(), "当前网络异常，请稍后再试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * type 1 updates the cash title and rule list, any other value updates the coin ones; the
     * amountid is the only request field.
     */
    private void loadWithdrawRules(String amountId, int type) {
        WithdrawRuleRequest_YK request = new WithdrawRuleRequest_YK();
        request.setAmountid(amountId);
        Gson gson = new Gson();
        String jsonString = gson.toJson(request);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_WITHDRAW_RULES);
        String sppid = SignUtils.sign(request, null);
        params.addHeader("sppid", sppid);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonString);
        NetRequestUtil.getInstance().post(getActivity(), params, new NetRequestUtil.NetResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    JkLogUtils.e("WITHDRAW_RULES==" + result);
                    WithdrawRuleResponse_YK response = JsonUtils.getInstance().fromJson(result, WithdrawRuleResponse_YK.class);
                    if (response != null) {
                        if (response.getRet_code() == 1) {
                            // 标题
                            String title = response.getGroup_title();
                            // A non-empty title shows this grid's title and hides the other
                            // grid's; an empty title hides only this grid's title.
                            if (type == 1) {
                                if (TextUtils.isEmpty(title)) {
                                    withdrawTitleLayout.setVisibility(View.GONE);
                                } else {
                                    ybWithdrawTitleLayout.setVisibility(View.GONE);
                                    withdrawTitleLayout.setVisibility(View.VISIBLE);
                                }
                                withdrawTitleText.setText(title);
                            } else {
                                if (TextUtils.isEmpty(title)) {
                                    ybWithdrawTitleLayout.setVisibility(View.GONE);
                                } else {
                                    withdrawTitleLayout.setVisibility(View.GONE);
                                    ybWithdrawTitleLayout.setVisibility(View.VISIBLE);
                                }
                                ybWithdrawTitleText.setText(title);
                            }

                            // 提现状态
                            finishStatus = response.getFinish_status();
                            btnToast = response.getBtn_toast();
                            locationCode = response.getLocation_code();

                            List<WithdrawRuleResponse_YK.WithDrawRule> rules = response.getRules();
                            // An empty or missing rule list leaves the previous rules in the
                            // adapter.
                            if (rules != null && rules.size() > 0) {
                                WithdrawRuleResponse_YK.WithDrawRule rule = rules.get(0);
                                String ruleTitle = rule.getRule_title();

                                if (type == 1) {
                                    withdrawRuleAdapter.setNewData(rules);
                                } else {
                                    ybWithdrawRuleAdapter.setNewData(rules);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Response解析失败");
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so finishStatus and locationCode keep their earlier
                // values.
                Log.e(TAG, "onError: ==========================" + ex.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 微信提现成功后的弹窗
     */
    private void showWithdrawSuccessDialog(VideoWithdrawResponse_YK response) {
        // Dialog type 1 is cash and 2 is coin; rewardType is set to match so that the following
        // reload keeps the same grid.
        int type = 1;
        String profit_amount = response.getProfit_amount();
        // 获取昵称
        String nick = wxUsername;
        // The WeChat name is formatted before it goes into the tip text.
        nick = AmountFormatter.formatName(nick);
        String withdrawTip;
        if (isRedPacketMode) {
            rewardType = 1;
            withdrawTip = "恭喜" + nick + "红包提现" + profit_amount;
        } else {
            rewardType = 2;
            withdrawTip = "恭喜" + nick + "元宝提现" + profit_amount;
            type = 2;
        }
        String coin_amount = response.getCoin_amount();
        String coin_msg = response.getCoin_msg();
        // The tip is saved and the dialog shown only while the fragment has a context.
        if (getContext() != null) {
            SpUtils.putString(getContext(), "SP_MINE_WITHDRAW_TIP", withdrawTip);
            WithdrawTipsDialog rewardDialog = new WithdrawTipsDialog(getContext(), type, profit_amount, new WithdrawTipsDialog.WithdrawTipsCallback() {
                @Override
                public void onCloseClicked() {
                    // Closing posts type 10 and confirming posts type 7, both carrying the coin
                    // amount and message for other subscribers; onRefreshEvent here ignores both
                    // types.
                    ItemInfo eventMsg = new ItemInfo().setType(10).setCoinText(coin_amount).setRewardText(coin_msg);
                    EventBus.getInstance().post(eventMsg);
                }

                @Override
                public void onConfirmClicked() {
                    ItemInfo eventMsg = new ItemInfo().setType(7).setCoinText(coin_amount).setRewardText(coin_msg);
                    EventBus.getInstance().post(eventMsg);
                }
            });
            rewardDialog.show();
        }
    }
}
