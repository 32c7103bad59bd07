/*
 * Runs the app's main screen: a tab bar drives a pager of fragments, with four pages (video, task,
 * clock, mine) in normal mode or two (video, setting) in simple mode. Above the pager it shows
 * cash and coin counters, withdraw tips and red-dot badges. onCreate reads the last counter values
 * from prefs and builds fragments, tabs and the pager, then subscribes to ItemInfo events.
 * initPager posts a type-1 event that starts the account and guide requests. Responses animate the
 * counters and set the badges. Delayed work goes through messageHandler, whose queue onDestroy
 * clears.
 */
package com.bralerex.yuekan.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.common.utils.JsonHelper;
import com.bralerex.yuekan.R;
import com.bralerex.yuekan.application.MainApplication;
import com.bralerex.yuekan.base.BaseActivity;
import com.bralerex.yuekan.base.BaseFragmentAdapter;
import com.bralerex.yuekan.fragment.MainClockFragment;
import com.bralerex.yuekan.fragment.MainMineFragment;
import com.bralerex.yuekan.fragment.MainSettingFragment;
import com.bralerex.yuekan.fragment.MainTaskFragment;
import com.bralerex.yuekan.fragment.MainVideoFragment;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.BaseRequestData;
import com.bralerex.yuekan.net.response.video.VideoAccountInfoResponse;
import com.bralerex.yuekan.net.response.video.VideoGuideInfoResponse;
import com.bralerex.yuekan.utils.AmountFormatter;
import com.bralerex.yuekan.utils.AppInitializer;
import com.bralerex.yuekan.utils.NotificationHelper;
import com.bralerex.yuekan.utils.PermissionHelper;
import com.bralerex.yuekan.utils.RewardToastHelper;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.SpUtils;
import com.bralerex.yuekan.utils.ToastUtils2;
import com.bralerex.yuekan.utils.VideoAdHelper;
import com.bralerex.yuekan.utils.ViewHelper;
import com.bralerex.yuekan.widget.NoScrollViewPager;
import com.bralerex.yuekan.widget.guideview.GuideBuilder;
import com.bralerex.yuekan.widget.guideview.GuideShape;
import com.xiangzi.adsdk.utils.JkLogUtils;

import app.core.ActivityStack;
import app.core.AdTipLifecycleHandler;
import app.core.UserSession;
import app.data.PrefKeys;
import app.model.EventBus;
import app.model.ItemInfo;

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

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 首页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    /**
     * Message codes for messageHandler: GUIDE_MSG hides clockTips, TITLE_MSG animates the title
     * bars chosen by the priority in msg.obj, and LOAD_VIDEO_MSG preloads a rewarded video ad.
     */
    private static final int GUIDE_MSG = 1;
    private static final int TITLE_MSG = 2;
    private static final int LOAD_VIDEO_MSG = 3;
    /**
     * Fragment references are kept in fields so onSaveInstanceState can store them under fixed
     * keys and initFragments can read them back after recreation.
     */
    private MainVideoFragment videoFragment;
    private MainClockFragment clockFragment;

    private MainTaskFragment taskFragment;

    private MainMineFragment mineFragment;

    @ViewInject(R.id.main_tab_layout)
    RelativeLayout mainTabLayout;

    @ViewInject(R.id.main_tab)
    MagicIndicator mainTab;

    /**
     * Badge counts for the task and clock tabs, set or hidden by each guide-info response.
     */
    @ViewInject(R.id.main_task_dot)
    TextView taskDot;
    @ViewInject(R.id.main_clock_dot)
    TextView clockDot;
    /**
     * Played when a type-3 ItemInfo event arrives.
     */
    @ViewInject(R.id.quiz_reward_pkg_anim)
    LottieAnimationView rewardPkgAnim;
    /**
     * Filled from the guide response as HTML; a GUIDE_MSG queued 30 s later hides it again for
     * non-reward guides.
     */
    @ViewInject(R.id.tv_clock_tips)
    TextView clockTips;
    /**
     * Container handed to RewardToastHelper by showRewardToast for type-7 and type-10 events.
     */
    @ViewInject(R.id.layout_reward_toast)
    RelativeLayout rewardToast;
    private MainSettingFragment settingFragment;
    /**
     * Both animators are kept in fields only so onDestroy can cancel a running count-up.
     */
    private ValueAnimator amountAnimator;
    private int pendingTab = 0;
    private ValueAnimator coinAnimator;
    /**
     * Read once in onCreate from UserSession; it fixes the tab count, the fragment list, the
     * visibility of the title bars and whether any tip, badge or lock notification is shown.
     */
    private boolean isSimpleMode;
    /**
     * Last tips from the account response, kept so updateWithdrawGuides can show them again when
     * the pager returns to page 0 or 1.
     */
    private String accountTip;
    private String coinTip;


    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime;



    @ViewInject(R.id.system_bar)
    RelativeLayout systemBar;

    /**
     * Cash counter bar: the target of the intro guide and of TITLE_MSG priority 1.
     */
    @ViewInject(R.id.title_bar)
    RelativeLayout titleBar;
    @ViewInject(R.id.quiz_total_price_iv)
    ImageView amountIcon;
    @ViewInject(R.id.quiz_total_price_tv)
    TextView amountText;

    /**
     * Coin counter bar: animated for TITLE_MSG priority 2.
     */
    @ViewInject(R.id.title_yb_bar)
    RelativeLayout titleYbBar;
    @ViewInject(R.id.quiz_total_price_yb_iv)
    ImageView coinIcon;
    @ViewInject(R.id.quiz_total_price_yb_tv)
    TextView coinText;

    @ViewInject(R.id.tv_red_tx_tips)
    TextView redTxTips;
    @ViewInject(R.id.tv_yb_tx_tips)
    TextView ybTxTips;

    /**
     * Tab clicks and events switch pages with setCurrentItem(index, false), so the change jumps
     * without a smooth scroll.
     */
    @ViewInject(R.id.main_vp)
    NoScrollViewPager mainPager;

    // Fragments
    private List<Fragment> fragments = new ArrayList<>();

    private int selectedIndex = 0;

    /**
     * Holds the isShowTips flag from the last type-5 event.
     */
    private boolean showWithdrawGuide = false;
    /**
     * Cash value last shown, seeded from SP_LAST_AMOUNT in onCreate. It is the start value of the
     * next count-up and the value showIntroGuide compares with 0.3.
     */
    private float amount = 0;

    /**
     * Pref keys that carry the last cash and coin values across launches, so a new screen counts
     * up from the previous value instead of from zero.
     */
    private static final  String SP_LAST_AMOUNT = "SP_LAST_AMOUNT";
    private static final  String SP_LAST_AMOUNT_YB = "SP_LAST_AMOUNT_YB";


    /**
     * Coin counterpart of amount, seeded from SP_LAST_AMOUNT_YB.
     */
    private int coinAmount = 0;



    /**
     * Applies a successful account response: stores both tips, passes the raw strings to the lock
     * notification, counts each displayed value up to the new one, then refreshes the withdraw
     * tips. Each value is handled on its own, so a bad cash string does not stop the coin update.
     */
    private void updateAccountAmounts(VideoAccountInfoResponse response) {


        String account_amount = response.getAccount_amount();
        accountTip = response.getAccount_tip();
        String coin_amount = response.getCoin_amount();
        coinTip = response.getCoin_tip();

        // The notification gets the unparsed strings, so it is sent even when a value below fails
        // to parse.
        if (!isSimpleMode) {
            NotificationHelper.showLockNotification(MainApplication.getInstance(), account_amount + "\u5143", coin_amount);
        }

        if (!TextUtils.isEmpty(account_amount)) {
            try {
                // A changed value is animated; for example, amount 1.2 and response "1.5" run from
                // 1.2 to 1.5 over 2500 ms. An equal value just sets the raw string plus the suffix
                // without going through AmountFormatter.
                if (amount != Float.parseFloat(account_amount)) {
                    amountAnimator = ValueAnimator.ofFloat(amount, Float.parseFloat(account_amount));
                    amountAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Object currentValue = animation.getAnimatedValue();
                            float value = Float.parseFloat(currentValue.toString());
                            if (amountText != null) {
                                amountText.setText(AmountFormatter.getInstance().format(value) + "\u5143");
                            }

                            // The target is written back and persisted on every frame, so amount
                            // already holds the final value even if the animator is cancelled
                            // midway, and the next response compares against it.
                            amount = Float.parseFloat(account_amount);

                            SpUtils.putFloat(MainActivity.this, SP_LAST_AMOUNT, amount);

                        }
                    });
                    amountAnimator.setDuration(2500);
                    amountAnimator.start();
                } else {
                    if (amountText != null) {
                        amountText.setText(account_amount + "\u5143");
                    }
                }
            } catch (NumberFormatException e) {
                // 处理异常
                e.printStackTrace();
                JkLogUtils.e("mAmountGrowthAnim==" + e.toString());
            }
        }

        if (!TextUtils.isEmpty(coin_amount)) {
            try {
                // Integer.parseInt rejects decimals, so a coin string such as "12.5" falls to the
                // catch below and the coin text stays as it was.
                if (coinAmount != Integer.parseInt(coin_amount)) {

                    coinAnimator = ValueAnimator.ofInt(coinAmount, Integer.parseInt(coin_amount));
                    coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Object currentValue = animation.getAnimatedValue();

                            int value = Integer.parseInt(currentValue.toString());
                            if (coinText != null) {
                                coinText.setText(String.valueOf(value));
                            }
                            coinAmount = Integer.parseInt(coin_amount);

                            SpUtils.putInt(MainActivity.this, SP_LAST_AMOUNT_YB, coinAmount);

                        }
                    });
                    coinAnimator.setDuration(2500);
                    coinAnimator.start();
                } else {
                    if (coinText != null) {
                        coinText.setText(coin_amount);
                    }
                }
            } catch (NumberFormatException e) {
                // 处理异常
                e.printStackTrace();
                JkLogUtils.e("mCoinGrowthAnim==" + e.toString());
            }
        }

        // Runs after the tips above are stored, so it always uses the tips from this response.
        updateWithdrawGuides();

    }

    /**
     * Shows each tip only when its text is non-empty, WITHDRAW_TIPS_ENABLED is set, the last
     * recorded tab is 0 or 1 and the screen is not in simple mode. Each tip shown posts its event
     * log, so every call that shows a tip logs it again. For example, with currentTabIndex 2, both
     * tips are hidden even when the tips are non-empty.
     */
    private void updateWithdrawGuides() {
        if (!TextUtils.isEmpty(accountTip) && PrefKeys.WITHDRAW_TIPS_ENABLED && currentTabIndex < 2 && !isSimpleMode) {
            NetRequestUtil.getInstance().postEventLog("package_withdraw_guide_show", "package_withdraw_guide_show", "", "");
            redTxTips.setVisibility(View.VISIBLE);
            redTxTips.setText(accountTip);
        } else {
            redTxTips.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(coinTip) && PrefKeys.WITHDRAW_TIPS_ENABLED && currentTabIndex < 2 && !isSimpleMode) {
            NetRequestUtil.getInstance().postEventLog("gold_withdraw_guide_show", "gold_withdraw_guide_show", "", "");
            ybTxTips.setVisibility(View.VISIBLE);
            ybTxTips.setText(coinTip);
        } else {
            ybTxTips.setVisibility(View.GONE);
        }


    }

    /**
     * Built during construction with no Looper argument, so it runs on the thread that created the
     * activity. Returning false lets the Handler's own empty handleMessage run after this
     * callback.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case GUIDE_MSG:
                    clockTips.setVisibility(View.GONE);
                    break;
                case TITLE_MSG:

                    // msg.obj is the boxed priority from a type-9 event: 1 animates only the cash
                    // bar, 2 only the coin bar, and any other value animates both.
                    int priority = (int) msg.obj;

                    if (priority == 1) {
                        ViewHelper.startAnimation(titleBar);
                    } else if (priority == 2) {
                        ViewHelper.startAnimation(titleYbBar);
                    } else {
                        ViewHelper.startAnimation(titleBar);
                        ViewHelper.startAnimation(titleYbBar);
                    }
                    break;
                case LOAD_VIDEO_MSG:
                    // Reached 10 s after onCreate queues LOAD_VIDEO_MSG, unless onDestroy has
                    // cleared the queue first.
                    VideoAdHelper.preloadVideoAd(MainActivity.this, "floating_ball_obtive_rewardvideo", true);
                    break;
            }
            return false;
        }
    });


    /**
     * Asks only when at least one permission in PERMISSIONS is missing, logging a show event
     * first. The user's answer arrives in onRequestPermissionsResult under
     * PermissionHelper.PERMISSION_REQUEST_CODE.
     */
    private void requestPermissions() {
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            //没有权限。
            NetRequestUtil.getInstance().postEventLog("app_sys_permission","show","","");
            EasyPermissions.requestPermissions(this, "\u4e3a\u4fdd\u8bc1\u60a8\u7684\u6b63\u5e38\u4f7f\u7528\uff0c\u8bf7\u6388\u4e88\u5fc5\u8981\u7684\u6743\u9650", PermissionHelper.PERMISSION_REQUEST_CODE, PERMISSIONS);
        }
    }



    /**
     * Builds the tab bar and binds it to mainPager. getCount must match the size of the list built
     * in initFragments, and both read isSimpleMode. Each title is a custom layout with an image
     * and a text whose look follows the listener below.
     */
    private void initTabs() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        //自适应等分
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Two tabs in simple mode and four otherwise, the same numbers of fragments
                // initFragments adds.
                return isSimpleMode ? 2 : 4;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returns no indicator, so only the title views mark the current tab.
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView tabView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.tab_main_costom_layout, null);

                ImageView titleImg = customLayout.findViewById(R.id.main_tab_img);
                TextView titleText = customLayout.findViewById(R.id.main_tab_text);

                switch (index) {
                    case 0:
                        titleText.setText("\u89c6\u9891");
                        break;
                    case 1:
                        // Index 1 holds the setting fragment in simple mode and the task fragment
                        // otherwise, so its title follows the mode.
                        if (isSimpleMode) {
                            titleText.setText("\u6211\u7684");
                        } else {
                            titleText.setText("\u4efb\u52a1");
                        }
                        break;
                    case 2:
                        titleText.setText("\u6253\u5361");
                        break;
                    case 3:
                        titleText.setText("\u6211\u7684");
                        break;
                }


                tabView.setContentView(customLayout);
                // c records the index in currentTabIndex, which updateWithdrawGuides reads, shows
                // the image and turns the text white. a hides the image with INVISIBLE, which
                // keeps its space, and greys the text. b and d are empty.
                tabView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void c(int index, int totalCount) {
                        currentTabIndex = index;
                        titleImg.setVisibility(View.VISIBLE);
                        titleText.setTextColor(getResources().getColor(R.color.white));
                    }

                    @Override
                    public void a(int index, int totalCount) {
                        titleImg.setVisibility(View.INVISIBLE);
                        titleText.setTextColor(getResources().getColor(R.color.color_bb));
                    }

                    @Override
                    public void d(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                // A click on tab 3 sets navTarget to 2 before switching, so getTargetTab then
                // returns 2. Clicks on other tabs leave navTarget unchanged.
                tabView.setOnClickListener(v -> {
                    if(index == 3){
                        navTarget = 2;
                    }
                    mainPager.setCurrentItem(index, false);
                });
                return tabView;
            }


        });
        mainTab.setNavigator(commonNavigator);

        // ViewPager 联动
        ViewPagerHelper.bind(mainTab, mainPager);
    }

    /**
     * Results are delivered on the Android main thread, so handleEvent can touch views directly.
     * The subscription goes through addDisposable.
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
     * Both targets set navTarget (1 for cash, 2 for coin) before switching to tab 3. Clearing
     * WITHDRAW_TIPS_ENABLED keeps both withdraw tips hidden until the next onCreate.
     */
    @Event(value = {R.id.main_to_mine_layout, R.id.main_to_mine_yb_layout}, type = View.OnClickListener.class)
    @SuppressLint("NonConstantResourceId")
    private void onClick(View view) {

        switch (view.getId()) {

            // Both cases switch to tab 3 only when mainPager has been injected.
            case R.id.main_to_mine_layout:
                navTarget = 1;
                PrefKeys.WITHDRAW_TIPS_ENABLED = false;
                NetRequestUtil.getInstance().postEventLog("package_withdraw_click", "package_withdraw_click", "", "");
                if (mainPager != null)
                    mainPager.setCurrentItem(3, false);
                break;

            case R.id.main_to_mine_yb_layout:
                navTarget = 2;
                PrefKeys.WITHDRAW_TIPS_ENABLED = false;
                NetRequestUtil.getInstance().postEventLog("gold_withdraw_click", "gold_withdraw_click", "", "");
                if (mainPager != null) mainPager.setCurrentItem(3, false);
                break;

            default:
                break;
        }
    }

    /**
     * Adds a page listener that ties the title bars and tips to the page, then posts the type-1
     * event that starts the first account and guide fetch. onCreate calls this after
     * subscribeEvents, so handleEvent is already subscribed when that event is posted.
     */
    private void initPager() {
        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Pages 2 and 3 hide both counter bars and both tips. In simple mode only pages 0
                // and 1 exist, so this branch is reached only in normal mode.
                if (position > 1) {
                    titleBar.setVisibility(View.GONE);
                    titleYbBar.setVisibility(View.GONE);
                    redTxTips.setVisibility(View.GONE);
                    ybTxTips.setVisibility(View.GONE);
                } else {
                    // In simple mode the bars stay hidden from onCreate, and only the tips are
                    // hidden here.
                    if (isSimpleMode) {
                        redTxTips.setVisibility(View.GONE);
                        ybTxTips.setVisibility(View.GONE);
                    } else {

                        titleBar.setVisibility(View.VISIBLE);
                        titleYbBar.setVisibility(View.VISIBLE);

                        updateWithdrawGuides();
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ItemInfo itemInfo = new ItemInfo().setType(1).setRewardText("");
        EventBus.getInstance().post(itemInfo);


    }


    /**
     * Sends an empty BaseRequestData as a JSON body, with its SignUtils signature in the sppid
     * header. Only a response with ret_code 1 reaches updateAccountAmounts. Failures are only
     * logged, so the counters keep their previous values.
     */
    private void fetchAccountInfo() {
        BaseRequestData baseRequestData = new BaseRequestData();
        String json = JsonHelper.getInstance().toJson(baseRequestData);

        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_ACCOUNT_INFO);
        params.addHeader("sppid", SignUtils.sign(baseRequestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(MainActivity.this, params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_ACCOUNT_INFO=" + result);
                VideoAccountInfoResponse videoAccountInfoResponse = JsonHelper.getInstance().fromJson(result, VideoAccountInfoResponse.class);

                if (videoAccountInfoResponse.getRet_code() == 1) {
                    updateAccountAmounts(videoAccountInfoResponse);
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                JkLogUtils.e("VIDEO_ACCOUNT_INFO ERROR=" + ex.toString());
            }
        });
    }

    /**
     * Set by the tab title listener; values 0 and 1 allow withdraw tips in updateWithdrawGuides.
     */
    private int currentTabIndex = 0;

    // 要打开的目标 tab，-1 表示使用默认值
    private int navTarget = -1;

    /**
     * On a fresh start all five fragments are created. After recreation each is read back by the
     * key onSaveInstanceState used, and any key that is missing gets a new instance.
     */
    private void initFragments(Bundle savedInstanceState) {
        // 有保存的状态时，尝试用 FragmentManager 恢复，避免重复创建

        if (savedInstanceState == null) {

            videoFragment = MainVideoFragment.newInstance();
            clockFragment = MainClockFragment.newInstance();
            taskFragment = MainTaskFragment.newInstance();
            mineFragment = MainMineFragment.newInstance();
            settingFragment = MainSettingFragment.newInstance();

        } else {
            FragmentManager fm = getSupportFragmentManager();
            videoFragment = (MainVideoFragment) fm.getFragment(savedInstanceState, "mMainVideoFragment");
            clockFragment = (MainClockFragment) fm.getFragment(savedInstanceState, "mMainClockFragment");
            taskFragment = (MainTaskFragment) fm.getFragment(savedInstanceState, "mMainTaskFragment");
            mineFragment = (MainMineFragment) fm.getFragment(savedInstanceState, "mMainMineFragment");
            settingFragment = (MainSettingFragment) fm.getFragment(savedInstanceState, "mMainSettingFragment");

            if (videoFragment == null) {
                videoFragment = MainVideoFragment.newInstance();
            }
            if (clockFragment == null) {
                clockFragment = MainClockFragment.newInstance();
            }
            if (taskFragment == null) {
                taskFragment = MainTaskFragment.newInstance();
            }

            if (mineFragment == null) {
                mineFragment = MainMineFragment.newInstance();
            }
            if (settingFragment == null) {
                settingFragment = MainSettingFragment.newInstance();
            }


        }

        // Whatever was restored, settingFragment is replaced here with a new instance.
        settingFragment = MainSettingFragment.newInstance();


        // Cleared first so the list holds exactly the two or four fragments that match the tab
        // count.
        fragments.clear();
        if (isSimpleMode) {
            fragments.add(videoFragment);
            fragments.add(settingFragment);
        } else {
            fragments.add(videoFragment);
            fragments.add(taskFragment);
            fragments.add(clockFragment);
            fragments.add(mineFragment);
        }

        // 使用 ViewPager
        mainPager.setAdapter(new
                BaseFragmentAdapter(getSupportFragmentManager())
                .setList(fragments));
        // 缓存多个fragment
        mainPager.setOffscreenPageLimit(3);
    }



    /**
     * Dispatches on the event type. Type 1 fetches account and guide info, and 8 fetches the guide
     * only. Type 2 opens page 3, 6 opens page 0, and 7 opens page 0 and shows the reward toast.
     * Type 3 plays the reward animation, 5 sets the tips from the event, 9 animates the title bars
     * after a delay and 10 shows the toast without switching pages. Other types are ignored.
     */
    private void handleEvent(ItemInfo event) throws Exception {
        if (event.getType() == 1) {
            fetchAccountInfo();
            fetchGuideInfo();
        } else if (event.getType() == 2) {
            if (mainPager != null) mainPager.setCurrentItem(3, false);
        } else if (event.getType() == 3) {
            if (rewardPkgAnim != null) rewardPkgAnim.playAnimation();
        } else if (event.getType() == 5) {


            // Type 5 sets the tips from the event flag alone, without the text, tab and
            // WITHDRAW_TIPS_ENABLED checks in updateWithdrawGuides.
            showWithdrawGuide = event.isShowTips();

            if (isSimpleMode) {
                redTxTips.setVisibility(View.GONE);
                ybTxTips.setVisibility(View.GONE);
            } else {
                redTxTips.setVisibility(showWithdrawGuide ? View.VISIBLE : View.GONE);
                ybTxTips.setVisibility(showWithdrawGuide ? View.VISIBLE : View.GONE);
            }
        } else if (event.getType() == 6) {
            selectHomeTab();
        } else if (event.getType() == 7) {

            if (mainPager != null) mainPager.setCurrentItem(0, false);

            showRewardToast(event);

        } else if (event.getType() == 8) {
            fetchGuideInfo();
        } else if (event.getType() == 9) {
            int priority = event.getPriority();

            Message message = new Message();
            message.what = TITLE_MSG;
            message.obj = priority;

            // Delayed by 2500 ms; the priority travels in message.obj and is read back in the
            // TITLE_MSG case.
            messageHandler.sendMessageDelayed(message, 2500);

        } else if (event.getType() == 10) {

            showRewardToast(event);

        }
    }

    /**
     * Sends the same signed empty request to the guide endpoint. A response with ret_code 1 sets
     * the task and clock badges and the clock tip. Any other response, and any failure, leaves
     * them as they were.
     */
    private void fetchGuideInfo() {
        BaseRequestData baseRequestData = new BaseRequestData();
        String json = JsonHelper.getInstance().toJson(baseRequestData);
        RequestParams params = new RequestParams(AppURL.getHOST() + AppURL.VIDEO_GUIDE_INFO);

        params.addHeader("sppid", SignUtils.sign(baseRequestData, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(json);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                JkLogUtils.e("VIDEO_GUIDE_INFO=" + result);

                VideoGuideInfoResponse videoGuideInfoResponse = JsonHelper.getInstance().fromJson(result, VideoGuideInfoResponse.class);

                if (videoGuideInfoResponse != null && videoGuideInfoResponse.getRet_code() == 1) {

                    int taskNum = videoGuideInfoResponse.getTask_num();
                    int clockinNum = videoGuideInfoResponse.getClockin_num();
                    String clockinGuide = videoGuideInfoResponse.getClockin_guide();


                    // A badge shows only for a positive count outside simple mode; for example,
                    // task_num 0 hides the task badge.
                    if (taskNum > 0 && !isSimpleMode) {
                        NetRequestUtil.getInstance().postEventLog("mission_red_dot_show", "mission_red_dot_show", "", "");
                        taskDot.setVisibility(View.VISIBLE);
                        taskDot.setText(String.valueOf(taskNum));
                    } else {
                        taskDot.setVisibility(View.GONE);
                    }

                    if (clockinNum > 0 && !isSimpleMode) {
                        NetRequestUtil.getInstance().postEventLog("daily_clock_in_red_dot_show", "daily_clock_in_red_dot_show", "", "");
                        clockDot.setVisibility(View.VISIBLE);
                        clockDot.setText(String.valueOf(clockinNum));
                    } else {
                        clockDot.setVisibility(View.GONE);
                    }


                    if (!TextUtils.isEmpty(clockinGuide) && !isSimpleMode) {

                        clockTips.setVisibility(View.VISIBLE);
                        clockTips.setText(Html.fromHtml(clockinGuide));

                        // When the guide text contains a fixed marker string, a reward-guide event
                        // is logged and the tip stays. Otherwise a plain guide event is logged and
                        // GUIDE_MSG hides the tip 30 s later.
                        if (clockinGuide.contains("\u9886\u53d6")) {
                            NetRequestUtil.getInstance().postEventLog("daily_clock_in_reward_guide_show", "daily_clock_in_reward_guide_show", "", "");
                        } else {
                            NetRequestUtil.getInstance().postEventLog("daily_clock_in_guide_show", "daily_clock_in_guide_show", "", "");

                            messageHandler.sendEmptyMessageDelayed(GUIDE_MSG, 30000);

                        }

                    } else {
                        clockTips.setVisibility(View.GONE);
                    }


                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    /**
     * Returns without showing anything while the last known cash amount is below 0.3; for example,
     * 0.25 returns and 0.3 shows the guide. The guide highlights titleBar, animates and logs it
     * when shown, and switches to page 3 when dismissed.
     */
    public void showIntroGuide() {


        if (amount < 0.3f) {
            return;
        }

        GuideBuilder builder = new GuideBuilder();

        builder.setTargetView(titleBar).setAlpha(205).setHighTargetCorner(20).setHighTargetPadding(10);

        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
                ViewHelper.startAnimation(titleBar);

                NetRequestUtil.getInstance().postEventLog("new_user_package_withdraw_show", "new_user_package_withdraw_show", "", "");
            }

            @Override
            public void onDismiss() {
                if (mainPager != null) {
                    mainPager.setCurrentItem(3, false);
                }
            }
        });


        builder.addComponent(new GuideShape());

        builder.createGuide().show(this);
    }

    /**
     * Shows the toast only when the event carries reward text; the coin text is passed as given.
     */
    private void showRewardToast(ItemInfo event) {

        String rewardText = event.getRewardText();
        if (!TextUtils.isEmpty(rewardText)) {
            String coinText = event.getCoinText();
            RewardToastHelper.show(this, rewardToast, rewardText,coinText);
        }
    }

    /**
     * 返回目标 tab（优先 navTarget，若为 -1 则使用 app 默认）
     */
    public int getTargetTab() {
        // An explicit navTarget wins; with -1 the default tab comes from UserSession.
        if (navTarget != -1) return navTarget;
        return UserSession.getInstance().getDefaultTab();
    }

    /**
     * Exits only on a second press within 2000 ms of the last toast. For example, presses at 10000
     * and 11500 ms exit. If the second press comes at 12500 ms, the toast shows again and the
     * window restarts from 12500.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtils2.getInstance().show("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f");
            lastBackPressTime = currentTime;
        } else {
            ActivityStack.getInstance().reset(this);
            finish(); // 结束当前 Activity
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppInitializer.init(this);

        // Reset on every creation, so a withdraw click that clears it only hides the tips until
        // the screen is created again.
        PrefKeys.WITHDRAW_TIPS_ENABLED = true;

        AdTipLifecycleHandler.getInstance().register(getApplication());


        // The previous values are loaded before any response arrives, so the first count-up starts
        // from them.
        amount = SpUtils.getFloat(this, SP_LAST_AMOUNT, 0f);
        coinAmount = SpUtils.getInt(this, SP_LAST_AMOUNT_YB, 0);

        isSimpleMode = UserSession.getInstance().isSimpleMode();

        if (isSimpleMode) {
            titleBar.setVisibility(View.GONE);
            titleYbBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleYbBar.setVisibility(View.VISIBLE);
        }

        SpUtils.putBoolean(this, "SP_FIRST_ENTER", false);

        // Queues the ad preload for 10 s later, on the same handler that onDestroy clears.
        messageHandler.sendEmptyMessageDelayed(LOAD_VIDEO_MSG, 10000);


        // Fragments and the pager adapter are set before the tabs are bound to the pager.
        // subscribeEvents must come before initPager, which posts the first event.
        initFragments(savedInstanceState);

        initTabs();

        setupNothing();

        subscribeEvents();

        initPager();

        // Permissions are requested only outside simple mode.
        if (!isSimpleMode){
            requestPermissions();
        }
    }


    /**
     * Cancelling the animators stops their listeners from writing to views and prefs after
     * destroy; removing the queued messages keeps a late ad preload or tip off this activity.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);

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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // Only the first result is logged as agree or refuse; an empty result array logs nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //用户同意权限。
                NetRequestUtil.getInstance().postEventLog("app_sys_permission", "agree", "", "");
            } else {
                NetRequestUtil.getInstance().postEventLog("app_sys_permission", "refuse", "", "");
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 广告提示
        AdTipLifecycleHandler.getInstance().register(getApplication());


    }

    /**
     * 清除系统保存的 fragment 状态，并保存 fragment 引用
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);

        // Clears the framework's own saved fragment state under this key; the fragments kept by
        // this class are then saved by the explicit keys below.
        outState.putParcelable("android:support:fragments", null);

        FragmentManager fm = getSupportFragmentManager();

        // 保存 Activity 内引用的 fragment
        if (videoFragment != null && videoFragment.isAdded())
            fm.putFragment(outState, "mMainVideoFragment", videoFragment);

        if (clockFragment != null && clockFragment.isAdded())
            fm.putFragment(outState, "mMainClockFragment", clockFragment);

        if (taskFragment != null && taskFragment.isAdded())
            fm.putFragment(outState, "mMainTaskFragment", taskFragment);

        if (mineFragment != null && mineFragment.isAdded())
            fm.putFragment(outState, "mMainMineFragment", mineFragment);

        if (settingFragment != null && settingFragment.isAdded())
            fm.putFragment(outState, "mMainSettingFragment", settingFragment);


    }

    /**
     * Also reached through type-6 events; it does nothing while mainPager is not injected.
     */
    public void selectHomeTab() {
        if (mainPager != null) mainPager.setCurrentItem(0, false);
    }

    private void setupNothing() {

    }


}
