/*
 * Hosts a three-page pager of picture fragments under a custom tab bar, with two top bars that
 * show a cash balance and a coin balance loaded from the server. Control runs through ItemInfo
 * events: setupPageListener posts a type-1 event at startup, and handleEvent answers it by
 * requesting account and guide data, whose callbacks animate the balances and set red dots and
 * withdraw tips. hideBars, tipsEnabled, currentTab and the static PrefKeys.WITHDRAW_TIPS_ENABLED
 * flag together decide tip visibility, so page changes, events and responses each re-check them.
 * The last balances are kept in preferences so the next launch animates from them, and a
 * main-thread handler runs delayed hides and bar animations until onDestroy clears it.
 */
package com.bralerex.yuekan.activity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.common.utils.JsonUtils;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.base.BaseFragmentAdapter;
import com.bralerex.yuekan.fragment.picture_yk.MainPicCateFragment_YK;
import com.bralerex.yuekan.fragment.picture_yk.MainPicHomeFragment_YK;
import com.bralerex.yuekan.fragment.picture_yk.MainPicSettingFragment_YK;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.response.video.VideoAccountInfoResponse;
import com.bralerex.yuekan.net.response.video.VideoGuideInfoResponse;
import com.bralerex.yuekan.utils.AmountFormatter;
import com.bralerex.yuekan.utils.ViewHelper;
import com.bralerex.yuekan.utils.DisplayUtil;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.StatusBarUtils;
import com.bralerex.yuekan.utils.ToastUtils2;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.widget.NoScrollViewPager;
import com.bralerex.yuekan.widget.guideview.GuideBuilder;
import com.bralerex.yuekan.widget.guideview.GuideStyle;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.data.PrefKeys;
import app.model.EventBus;
import app.model.ItemInfo;
import app.core.ActivityStack;
import app.core.AdTipLifecycleHandler;
import app.core.UserSession;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_yk)
public class MainSHActivity_YK extends BaseActivity {

    @ViewInject(R.id.main_vp)
    NoScrollViewPager mainViewPager;
    @ViewInject(R.id.main_tab_layout)
    RelativeLayout mainTabLayout;
    @ViewInject(R.id.main_tab)
    MagicIndicator mainTab;
    @ViewInject(R.id.main_task_dot)
    TextView mainTaskDot;
    @ViewInject(R.id.main_clock_dot)
    TextView mainClockDot;
    @ViewInject(R.id.quiz_reward_pkg_anim)
    LottieAnimationView rewardPkgAnim;

    @ViewInject(R.id.tv_clock_tips)
    TextView clockTips;
    @ViewInject(R.id.tv_red_tx_tips)
    TextView redTxTips;
    @ViewInject(R.id.tv_yb_tx_tips)
    TextView ybTxTips;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;
    private MainPicHomeFragment_YK homeFragment;
    private MainPicCateFragment_YK cateFragment;
    private MainPicSettingFragment_YK settingFragment;
    private AnimatorSet animatorSet;
    private ValueAnimator amountAnimator;
    private ValueAnimator coinAnimator;
    /**
     * Neither tipState nor animatorSet is read or written by the code shown here.
     */
    private int tipState;
    /**
     * Copied from UserSession.isSimpleMode() in onCreate; when true, the balance bars, red dots
     * and all tips stay hidden.
     */
    private boolean hideBars;

    @ViewInject(R.id.system_bar)
    RelativeLayout systemBar;
    @ViewInject(R.id.quiz_notifi_layout)
    LinearLayout quizNotifiLayout;
    @ViewInject(R.id.quiz_notifi_content)
    TextView quizNotifiContent;
    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;
    @ViewInject(R.id.quiz_total_price_iv)
    ImageView totalPriceIv;
    @ViewInject(R.id.quiz_total_price_tv)
    TextView totalPriceTv;
    @ViewInject(R.id.title_yb_bar)
    RelativeLayout titleYbBar;
    @ViewInject(R.id.quiz_total_price_yb_iv)
    ImageView totalPriceYbIv;
    @ViewInject(R.id.quiz_total_price_yb_tv)
    TextView totalPriceYbTv;

    /**
     * Pager pages in index order: 0 home, 1 category, 2 settings. The tab indicator's count of 3
     * has to match this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int selectedTab = 0;
    /**
     * Set by the last type-5 event, and reapplied by onPageSelected whenever the user returns to
     * page 0 or 1.
     */
    private boolean tipsEnabled = false;
    /**
     * Last cash balance shown, loaded from SP_LAST_AMOUNT. It is the start value of the next
     * count-up animation and the threshold that showGuide checks.
     */
    private float savedAmount = 0f;
    private int savedCoinAmount = 0;
    /**
     * Updated from the tab title listener, and read by applyAccountInfo so that withdraw tips
     * appear only on tabs 0 and 1.
     */
    private int currentTab = 0;
    /**
     * Set to 1 by the package withdraw click and to 2 by the gold withdraw click; getWithdrawType
     * exposes it to other code.
     */
    private int withdrawType = 1;

    private static final int MSG_CLEAR_CLOCK_TIPS = 1;
    private static final int MSG_ANIMATE_BARS = 2;

    /**
     * Created together with the activity, so it is bound to that thread's looper, and delayed
     * messages run on it. Returning false also lets Handler.handleMessage run, which does nothing
     * by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case MSG_CLEAR_CLOCK_TIPS:
                    clockTips.setVisibility(View.GONE);
                    break;

                case MSG_ANIMATE_BARS:
                    // obj holds a boxed Integer set by the type-9 branch of handleEvent, and this
                    // cast unboxes it.
                    int barType = (int) message.obj;
                    // The bar type picks which bar is animated: 1 animates the cash bar, 2 the
                    // coin bar, and any other value both. For example, a type-9 event with
                    // priority 0 animates both bars 2.5 s later.
                    if (barType == 1) {
                        ViewHelper.animate(titleBar);
                    } else if (barType == 2) {
                        ViewHelper.animate(titleYbBar);
                    } else {
                        ViewHelper.animate(titleBar);
                        ViewHelper.animate(titleYbBar);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Builds one title view per page from a shared tab layout, with no indicator line, and then
     * binds the indicator to mainViewPager so scrolling and selection stay in step in both
     * directions.
     */
    private void setupTabIndicator() {
        CommonNavigator tabNavigator = new CommonNavigator(this);
        tabNavigator.setAdjustMode(true);
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public IPagerIndicator getIndicator(
                    Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View customView = LayoutInflater.from(context)
                        .inflate(R.layout.tab_main_costom_layout_yk, null);
                ImageView tabImg = customView.findViewById(R.id.main_tab_img);
                TextView tabText = customView.findViewById(R.id.main_tab_text);

                // Only the label differs between tabs; the icon comes from the inflated layout.
                // Index 3 or above would keep the layout's default text.
                switch (index) {
                    case 0:
                        tabText.setText("首页");
                        break;
                    case 1:
                        tabText.setText("分类");
                        break;
                    case 2:
                        tabText.setText("我的");
                        break;
                }

                titleView.setContentView(customView);
                titleView.setOnPagerTitleChangeListener(
                        new CommonPagerTitleView.OnPagerTitleChangeListener() {
                            @Override
                            public void a(int pos, int total) {
                                // a shows this tab as unselected: it hides the icon and greys the
                                // label.
                                tabImg.setVisibility(View.INVISIBLE);
                                tabText.setTextColor(getResources().getColor(R.color.color_bb));
                            }

                            @Override
                            public void b(int pos, int total, float offset, boolean leftToRight) {
                                // no-op
                            }

                            @Override
                            public void c(int pos, int total) {
                                // c marks this tab as selected: it records pos in currentTab,
                                // shows the icon and makes the label white. That keeps currentTab
                                // in step with the visible page for the tip check in
                                // applyAccountInfo.
                                currentTab = pos;
                                tabImg.setVisibility(View.VISIBLE);
                                tabText.setTextColor(getResources().getColor(R.color.white));
                            }

                            @Override
                            public void d(int pos, int total, float offset, boolean leftToRight) {
                                // no-op
                            }
                        });

                titleView.setOnClickListener(v -> onTabClick(index, v));
                return titleView;
            }

            private void onTabClick(int index, View v) {
                // false jumps straight to the page without a smooth scroll animation.
                mainViewPager.setCurrentItem(index, false);
            }
        });

        mainTab.setNavigator(tabNavigator);
        ViewPagerHelper.bind(mainTab, mainViewPager);
    }

    /**
     * ItemInfo posts are delivered on the main thread, so handleEvent can change views directly.
     * The subscription is passed to addDisposable, which ties it to the BaseActivity.
     */
    private void subscribeEvents() {
        addDisposable(EventBus.getInstance()
                .observeByClass(ItemInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    handleEvent(event);
                }));
    }

    /**
     * Registers page-change handling, then posts the first type-1 event, which triggers the first
     * account and guide fetch through handleEvent.
     */
    private void setupPageListener() {
        mainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPx) {
            }

            @Override
            public void onPageSelected(int pos) {
                // On the third page both bars and both tips are hidden. In audit mode only the
                // tips are touched, since the bars stay hidden from onCreate. Otherwise the bars
                // return and the tips show only when the last type-5 event enabled them.
                if (pos > 1) {
                    titleBar.setVisibility(View.GONE);
                    titleYbBar.setVisibility(View.GONE);
                    redTxTips.setVisibility(View.GONE);
                    ybTxTips.setVisibility(View.GONE);
                } else if (hideBars) {
                    redTxTips.setVisibility(View.GONE);
                    ybTxTips.setVisibility(View.GONE);
                } else {
                    titleBar.setVisibility(View.VISIBLE);
                    titleYbBar.setVisibility(View.VISIBLE);
                    redTxTips.setVisibility(tipsEnabled ? View.VISIBLE : View.GONE);
                    ybTxTips.setVisibility(tipsEnabled ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        ItemInfo initMsg = new ItemInfo().setType(1).setRewardText("");
        EventBus.getInstance().post(initMsg);
    }

    /**
     * Posts an empty BaseRequestData as the JSON body, signed by SignUtils into the sppid header.
     * A response with ret_code 1 goes to applyAccountInfo; any other ret_code, or a failure, only
     * logs.
     */
    private void requestAccountInfo() {
        BaseRequestData requestData = new BaseRequestData();
        String jsonBody = JsonUtils.getInstance().toJson(requestData);
        String signKey = SignUtils.sign(requestData, null);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_ACCOUNT_INFO);
        params.addHeader("sppid", signKey);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonBody);

        // Unlike requestGuideInfo, this post passes the activity as its first argument.
        NetRequestUtil.getInstance().post(this, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_ACCOUNT_INFO=" + response);
                VideoAccountInfoResponse accountInfo =
                        JsonUtils.getInstance().fromJson(response, VideoAccountInfoResponse.class);
                if (accountInfo.getRet_code() == 1) {
                    applyAccountInfo(accountInfo);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
                JkLogUtils.e("VIDEO_ACCOUNT_INFO ERROR=" + e.toString());
            }
        });
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.main_to_mine_layout, R.id.main_to_mine_yb_layout})
    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_to_mine_layout:
                withdrawType = 1;
                // The flag is static and is set back to true only in onCreate, so after a click
                // later account responses hide both tips.
                PrefKeys.WITHDRAW_TIPS_ENABLED = false;
                NetRequestUtil.getInstance().postEventLog(
                        "package_withdraw_click", "package_withdraw_click", "", "");
                if (mainViewPager != null) {
                    mainViewPager.setCurrentItem(3, false);
                }
                break;

            case R.id.main_to_mine_yb_layout:
                withdrawType = 2;
                PrefKeys.WITHDRAW_TIPS_ENABLED = false;
                NetRequestUtil.getInstance().postEventLog(
                        "gold_withdraw_click", "gold_withdraw_click", "", "");
                if (mainViewPager != null) {
                    mainViewPager.setCurrentItem(3, false);
                }
                break;
        }
    }

    /**
     * On a fresh start it creates all three fragments. On restore it reads them back under the
     * keys written by onSaveInstanceState, and any that is missing is recreated so the list always
     * holds three pages.
     */
    private void initFragments(Bundle savedState) {
        if (savedState == null) {
            homeFragment = MainPicHomeFragment_YK.newInstance();
            cateFragment = MainPicCateFragment_YK.newInstance();
            settingFragment = MainPicSettingFragment_YK.newInstance();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            homeFragment = (MainPicHomeFragment_YK) fm.getFragment(
                    savedState, "mMainPicHomeFragment");
            cateFragment = (MainPicCateFragment_YK) fm.getFragment(
                    savedState, "mMainPicCateFragment");
            settingFragment = (MainPicSettingFragment_YK) fm.getFragment(
                    savedState, "mMainPicSettingFragment");

            if (homeFragment == null) {
                homeFragment = MainPicHomeFragment_YK.newInstance();
            }
            if (cateFragment == null) {
                cateFragment = MainPicCateFragment_YK.newInstance();
            }
            if (settingFragment == null) {
                settingFragment = MainPicSettingFragment_YK.newInstance();
            }
        }

        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(cateFragment);
        fragments.add(settingFragment);

        mainViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager())
                .setList(fragments));
        // A limit of 2 keeps both neighbours of the current page alive, so with three pages none
        // of them is destroyed while paging.
        mainViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Switches on the event type. 1 fetches both account and guide data, 8 only guide data, 2 and
     * 7 move the pager, 3 plays the reward animation, 5 sets tip visibility, 6 goes home and 9
     * schedules a bar animation. Other types are ignored.
     */
    private void handleEvent(ItemInfo event) throws Exception {
        if (event.getType() == 1) {
            requestAccountInfo();
            requestGuideInfo();

        } else if (event.getType() == 2) {
            if (mainViewPager != null) {
                mainViewPager.setCurrentItem(3, false);
            }

        } else if (event.getType() == 3) {
            if (rewardPkgAnim != null) {
                rewardPkgAnim.playAnimation();
            }

        } else if (event.getType() == 5) {
            // Stored even when hideBars is true, so onPageSelected can reuse it; with hideBars set
            // the tips remain hidden anyway.
            tipsEnabled = event.isEnabled();
            if (hideBars) {
                redTxTips.setVisibility(View.GONE);
                ybTxTips.setVisibility(View.GONE);
            } else {
                redTxTips.setVisibility(tipsEnabled ? View.VISIBLE : View.GONE);
                ybTxTips.setVisibility(tipsEnabled ? View.VISIBLE : View.GONE);
            }

        } else if (event.getType() == 6) {
            switchToHome();

        } else if (event.getType() == 7) {
            if (mainViewPager != null) {
                mainViewPager.setCurrentItem(0, false);
            }

        } else if (event.getType() == 8) {
            requestGuideInfo();

        } else if (event.getType() == 9) {
            // The priority field is reused as the bar type that the MSG_ANIMATE_BARS case reads.
            // The 2500 ms delay runs on the handler, and onDestroy drops it if the activity goes
            // away first.
            int barType = event.getPriority();
            Message barMsg = new Message();
            barMsg.what = MSG_ANIMATE_BARS;
            barMsg.obj = barType;
            handler.sendMessageDelayed(barMsg, 2500L);
        }
    }

    /**
     * Uses the same signed empty request as requestAccountInfo. With ret_code 1 it sets the task
     * dot, the clock-in dot and the clock-in tip. Failures are ignored and the current dots
     * remain.
     */
    private void requestGuideInfo() {
        BaseRequestData requestData = new BaseRequestData();
        String jsonBody = JsonUtils.getInstance().toJson(requestData);
        String signKey = SignUtils.sign(requestData, null);
        RequestParams params = new RequestParams(
                AppURL.getHOST() + AppURL.VIDEO_GUIDE_INFO);
        params.addHeader("sppid", signKey);
        params.setBodyContentType("application/json");
        params.setBodyContent(jsonBody);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                JkLogUtils.e("VIDEO_GUIDE_INFO=" + response);
                VideoGuideInfoResponse guideInfo =
                        JsonUtils.getInstance().fromJson(response, VideoGuideInfoResponse.class);
                if (guideInfo != null && guideInfo.getRet_code() == 1) {
                    int taskNumber = guideInfo.getTask_num();
                    int clockNumber = guideInfo.getClockin_num();
                    String clockTipsStr = guideInfo.getClockin_guide();

                    // A count of 0 or less hides the dot; a positive count is shown as text and
                    // logged. For example, task_num 3 shows "3".
                    if (taskNumber > 0 && !hideBars) {
                        NetRequestUtil.getInstance().postEventLog(
                                "mission_red_dot_show", "mission_red_dot_show", "", "");
                        mainTaskDot.setVisibility(View.VISIBLE);
                        mainTaskDot.setText(String.valueOf(taskNumber));
                    } else {
                        mainTaskDot.setVisibility(View.GONE);
                    }

                    if (clockNumber > 0 && !hideBars) {
                        NetRequestUtil.getInstance().postEventLog(
                                "daily_clock_in_red_dot_show",
                                "daily_clock_in_red_dot_show", "", "");
                        mainClockDot.setVisibility(View.VISIBLE);
                        mainClockDot.setText(String.valueOf(clockNumber));
                    } else {
                        mainClockDot.setVisibility(View.GONE);
                    }

                    // The tip string is rendered as HTML. Whether it contains the fixed phrase in
                    // the check below decides which event is logged and whether the tip expires.
                    if (!TextUtils.isEmpty(clockTipsStr) && !hideBars) {
                        clockTips.setVisibility(View.VISIBLE);
                        clockTips.setText(Html.fromHtml(clockTipsStr));
                        if (clockTipsStr.contains("领取")) {
                            NetRequestUtil.getInstance().postEventLog(
                                    "daily_clock_in_reward_guide_show",
                                    "daily_clock_in_reward_guide_show", "", "");
                        } else {
                            NetRequestUtil.getInstance().postEventLog(
                                    "daily_clock_in_guide_show",
                                    "daily_clock_in_guide_show", "", "");
                            // Tips without that phrase hide themselves after 30 s through
                            // MSG_CLEAR_CLOCK_TIPS. Tips with the phrase stay until the next guide
                            // response hides them.
                            handler.sendEmptyMessageDelayed(MSG_CLEAR_CLOCK_TIPS, 30 * 1000);
                        }
                    } else {
                        clockTips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onFailed(Throwable e, boolean isOnCallback) {
            }
        });
    }

    /**
     * Counts each balance up from its last shown value to the server value over 2.5 s, then sets
     * both withdraw tips. A balance string that does not parse is logged and its text is left
     * unchanged.
     */
    private void applyAccountInfo(VideoAccountInfoResponse info) {
        String accountAmount = info.getAccount_amount();
        String account_tip = info.getAccount_tip();
        String coinAmount = info.getCoin_amount();
        String coin_tip = info.getCoin_tip();

        // Animate main amount
        if (!TextUtils.isEmpty(accountAmount)) {
            try {
                float targetAmount = Float.parseFloat(accountAmount);
                // For example, savedAmount 0.5 and a server value of "1.25" animate 0.5 → 1.25. If
                // the next response is again "1.25", the values match and the text is set without
                // animation.
                if (savedAmount != targetAmount) {
                    amountAnimator = ValueAnimator.ofFloat(
                            savedAmount, Float.parseFloat(accountAmount));
                    amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator anim) {
                            float val = Float.parseFloat(
                                    anim.getAnimatedValue().toString());
                            if (totalPriceTv != null) {
                                totalPriceTv.setText(
                                        AmountFormatter.getInstance().format(val) + "元");
                            }
                            // Every frame stores the final target rather than the frame value.
                            // After the first frame, savedAmount and SP_LAST_AMOUNT already hold
                            // the end value, so a later response or a relaunch starts from it.
                            savedAmount = Float.parseFloat(accountAmount);
                            SpUtils.putFloat(
                                    MainSHActivity_YK.this,
                                    "SP_LAST_AMOUNT",
                                    savedAmount);
                        }
                    });
                    amountAnimator.setDuration(2500L);
                    amountAnimator.start();
                } else if (totalPriceTv != null) {
                    // When the value is unchanged, the server string is shown as received, not
                    // passed through AmountFormatter.
                    totalPriceTv.setText(accountAmount + "元");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                JkLogUtils.e("mAmountGrowthAnim==" + e.toString());
            }
        }

        // Animate coin amount
        if (!TextUtils.isEmpty(coinAmount)) {
            try {
                // Integer.parseInt rejects decimals such as "12.5"; that throws
                // NumberFormatException, which the catch below logs.
                int targetCoin = Integer.parseInt(coinAmount);
                if (savedCoinAmount != targetCoin) {
                    coinAnimator = ValueAnimator.ofInt(
                            savedCoinAmount, Integer.parseInt(coinAmount));
                    coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator anim) {
                            int val = Integer.parseInt(
                                    anim.getAnimatedValue().toString());
                            if (totalPriceYbTv != null) {
                                totalPriceYbTv.setText(String.valueOf(val));
                            }
                            // As with the cash amount, the end value is saved on each frame under
                            // SP_LAST_AMOUNT_YB, which onCreate reads back.
                            savedCoinAmount = Integer.parseInt(coinAmount);
                            SpUtils.putInt(
                                    MainSHActivity_YK.this,
                                    "SP_LAST_AMOUNT_YB",
                                    savedCoinAmount);
                        }
                    });
                    coinAnimator.setDuration(2500L);
                    coinAnimator.start();
                } else if (totalPriceYbTv != null) {
                    totalPriceYbTv.setText(coinAmount);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                JkLogUtils.e("mCoinGrowthAnim==" + e.toString());
            }
        }

        // Red tip for package withdrawal
        if (!TextUtils.isEmpty(account_tip) && PrefKeys.WITHDRAW_TIPS_ENABLED
                && currentTab < 2 && !hideBars) {
            NetRequestUtil.getInstance().postEventLog(
                    "package_withdraw_guide_show",
                    "package_withdraw_guide_show", "", "");
            redTxTips.setVisibility(View.VISIBLE);
            redTxTips.setText(account_tip);
        } else {
            redTxTips.setVisibility(View.GONE);
        }

        // YB tip for gold withdrawal
        if (!TextUtils.isEmpty(coin_tip) && PrefKeys.WITHDRAW_TIPS_ENABLED
                && currentTab < 2 && !hideBars) {
            NetRequestUtil.getInstance().postEventLog(
                    "gold_withdraw_guide_show",
                    "gold_withdraw_guide_show", "", "");
            ybTxTips.setVisibility(View.VISIBLE);
            ybTxTips.setText(coin_tip);
        } else {
            ybTxTips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 1 until a withdraw layout is clicked, then 1 or 2 for whichever was clicked last.
     */
    public int getWithdrawType() {
        return withdrawType;
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A press more than 2 s after the last toast shows the toast again. For example, a toast
        // at 10000 ms and a press at 11500 ms (1500 ms later) exits, but a press at 12500 ms (2500
        // ms later) shows the toast again.
        if (now - lastBackPressTime > 2000L) {
            ToastUtils2.getInstance().show("再按一次退出程序");
            lastBackPressTime = now;
        } else {
            // ActivityStack.reset is called with this activity before finish().
            ActivityStack.getInstance().reset(this);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtils.setTranslucent(this);
        // Makes the system bar spacer as tall as the status bar, so with a translucent status bar
        // the content below starts under it.
        systemBar.getLayoutParams().height = DisplayUtil.getStatusBarHeight();

        // Withdraw tips are turned back on at every creation; only the withdraw clicks turn them
        // off.
        PrefKeys.WITHDRAW_TIPS_ENABLED = true;
        AdTipLifecycleHandler.getInstance().register(getApplication());

        // These restore the last shown balances so the first account response counts up from them
        // instead of from zero.
        savedAmount = SpUtils.getFloat(this, "SP_LAST_AMOUNT", 0.0f);
        savedCoinAmount = SpUtils.getInt(this, "SP_LAST_AMOUNT_YB", 0);

        hideBars = UserSession.getInstance().isSimpleMode();
        // When hideBars is true, the bars are hidden here once, and no later code in this activity
        // shows them again.
        if (hideBars) {
            titleBar.setVisibility(View.GONE);
            titleYbBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleYbBar.setVisibility(View.VISIBLE);
        }

        SpUtils.putBoolean(this, "SP_FIRST_ENTER", false);

        // Order matters. hideBars must be read before the listeners, which all consult it.
        // subscribeEvents must run before setupPageListener, because its final type-1 post is what
        // starts the first account and guide requests, and the subscription has to be in place to
        // receive it.
        initFragments(savedInstanceState);
        setupTabIndicator();
        setupViews();
        subscribeEvents();
        setupPageListener();
    }

    private void setupViews() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending clock-tip hides and bar animations so they cannot touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        // Cancelling stops the update listeners from writing to views and preferences after
        // destroy.
        if (amountAnimator != null) {
            amountAnimator.cancel();
            amountAnimator = null;
        }
        if (coinAnimator != null) {
            coinAnimator.cancel();
            coinAnimator = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdTipLifecycleHandler.getInstance().register(getApplication());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Overwrites whatever super stored under this key with null; the three fragments are then
        // saved under their own keys below, and initFragments reads them back.
        outState.putParcelable("android:support:fragments", null);
        FragmentManager fm = getSupportFragmentManager();
        // Only added fragments are saved, since putFragment needs a fragment attached to this
        // manager; one that is not saved is recreated by initFragments.
        if (homeFragment != null && homeFragment.isAdded()) {
            fm.putFragment(outState, "mMainPicHomeFragment", homeFragment);
        }
        if (cateFragment != null && cateFragment.isAdded()) {
            fm.putFragment(outState, "mMainPicCateFragment", cateFragment);
        }
        if (settingFragment != null && settingFragment.isAdded()) {
            fm.putFragment(outState, "mMainPicSettingFragment", settingFragment);
        }
    }

    public void switchToHome() {
        if (mainViewPager != null) {
            mainViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Shows the guide only if the last shown cash balance is at least 0.3. For example, 0.25
     * returns at once, while 0.3 highlights titleBar under a dimmed overlay.
     */
    public void showGuide() {
        if (savedAmount < 0.3f) {
            return;
        }

        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setTargetView(titleBar)
                .setAlpha(205)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10);

        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                // When the guide appears, the highlighted bar is animated and the show event is
                // logged.
                ViewHelper.animate(titleBar);
                NetRequestUtil.getInstance().postEventLog(
                        "new_user_package_withdraw_show",
                        "new_user_package_withdraw_show", "", "");
            }

            @Override
            public void onDismiss() {
                // Closing the guide moves the pager to item 3, the same target the withdraw clicks
                // use.
                if (mainViewPager != null) {
                    mainViewPager.setCurrentItem(3, false);
                }
            }
        });

        guideBuilder.addComponent(new GuideStyle());
        guideBuilder.createGuide().show(MainSHActivity_YK.this);
    }
}
