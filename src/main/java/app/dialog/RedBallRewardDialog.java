/*
 * Shows a full-screen reward dialog, either for a floating-ball reward (type 1) or for a task
 * reward. The amounts and the two result ids come from rewardInfo when it is present, and
 * otherwise from profitResponse, but only when its ret_code is 1. The main button reports the
 * advert result id together with an event source, so the caller can run a reward video. The "only
 * take" text either does the same or reports just the general result id. The dialog never
 * dismisses itself: back presses are ignored and outside touches do not cancel, so the
 * PairCallback must close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.response.video.VideoBallRewardInfo;
import com.bralerex.yuekan.net.response.video.VideoTaskProfitInfoResponse;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.ViewHelper;

import app.callback2.PairCallback;

public class RedBallRewardDialog extends Dialog {

    private Context context;
    private PairCallback listener;

    /**
     * 结果
     */
    private String advResultId;
    /**
     * Result id reported when the user takes only the general red packet without a video.
     */
    private String generalResultId;

    /**
     * 红包
     */
    private RelativeLayout centerBgLayout;

    /**
     * 红包数量
     */
    private TextView redBallText;
    private TextView ybBallText;

    /**
     * 领取
     */
    private RelativeLayout btnLayout;
    private TextView onlyText;

    private TextView tipText;
    private VideoBallRewardInfo rewardInfo;
    /**
     * Chooses the background and the event names. It also decides whether the only-take text may
     * fall back to the video path.
     */
    private int type; //1=悬浮球，其他=任务奖励
    private String source;//事件日志来源
    /**
     * Copied from rewardInfo. It stays 0 for task rewards, so there it has no effect on the click
     * branches.
     */
    private int toPlay;
    private int position;
    private String generalProfit;

    private VideoTaskProfitInfoResponse profitResponse;

    /**
     * position is logged only with the show event for floating-ball rewards. source names the
     * event origin for task-reward logs.
     */
    public RedBallRewardDialog(@NonNull Context context, VideoBallRewardInfo rewardInfo, int position,
                               VideoTaskProfitInfoResponse profitResponse, String source, int type, PairCallback listener) {
        super(context, R.style.NormalDialog);
        this.setContentView(R.layout.dialog_home_red_ball_layout);
        this.setWindowFullScreen();
        this.setCanceledOnTouchOutside(false);
        this.type = type;
        this.context = context;
        this.rewardInfo = rewardInfo;
        this.listener = listener;
        this.source = source;
        this.position = position;
        this.profitResponse = profitResponse;

        bindViews();
    }


    private void bindViews() {
        centerBgLayout = (RelativeLayout) findViewById(R.id.rl_dialog_center_bg);
        redBallText = (TextView) findViewById(R.id.tv_home_ball_red);
        ybBallText = (TextView) findViewById(R.id.tv_home_ball_yb);
        btnLayout = (RelativeLayout) findViewById(R.id.rl_dialog_btn);
        onlyText = (TextView) findViewById(R.id.tv_home_ball_only);
        tipText = (TextView) findViewById(R.id.tv_dialog_yb_tip);

        // Any type other than 1 gets the task-reward background.
        if (type == 1) {
            centerBgLayout.setBackgroundResource(R.mipmap.icon_bg_home_ball);
        } else {
            centerBgLayout.setBackgroundResource(R.mipmap.icon_bg_tast_reward);
        }

        // A non-null rewardInfo wins even when a profitResponse is also passed.
        if (rewardInfo != null) {
            //悬浮球奖励弹框展示
            toPlay = rewardInfo.getTo_play();
            NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_show", String.valueOf(toPlay), String.valueOf(position));

            String redPacketAmount = rewardInfo.getAccount_amount();
            String coinAmount = rewardInfo.getCoin_amount();
            this.generalResultId = rewardInfo.getGeneral_resultid();
            this.advResultId = rewardInfo.getAdv_resultid();
            this.generalProfit = rewardInfo.getGeneral_account_profit();

            // Empty amounts keep the layout's placeholder text instead of showing an empty field.
            if (!TextUtils.isEmpty(redPacketAmount)) {
                redBallText.setText(redPacketAmount);
            }
            if (!TextUtils.isEmpty(coinAmount)) {
                ybBallText.setText(coinAmount);
            }

            if (!TextUtils.isEmpty(generalProfit)) {
                // For example, a generalProfit of "0.30" gives a label of 只领0.30红包.
                onlyText.setText("只领" + generalProfit + "红包");
            }
        } else {
            NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_show", this.source, "");
            // A response with a ret_code other than 1 still shows the dialog, but with the layout
            // defaults and null result ids.
            if (profitResponse != null) {
                if (profitResponse.getRet_code() == 1) {
                    String redPacketAmount = profitResponse.getAccount_amount();
                    String coinAmount = profitResponse.getCoin_amount();
                    this.generalResultId = profitResponse.getGeneral_resultid();
                    this.advResultId = profitResponse.getAdv_resultid();
                    this.generalProfit = profitResponse.getGeneral_account_profit();

                    if (!TextUtils.isEmpty(redPacketAmount)) {
                        redBallText.setText(redPacketAmount);
                    }
                    if (!TextUtils.isEmpty(coinAmount)) {
                        ybBallText.setText(coinAmount);
                    }
                    if (!TextUtils.isEmpty(generalProfit)) {
                        onlyText.setText("只领" + generalProfit + "红包");
                    }
                }
            }
        }

        // The tip string resource holds HTML markup, which fromHtml turns into styled text.
        tipText.setText(Html.fromHtml(context.getResources().getString(R.string.dialog_yb_tip)));

        btnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                String postSource = "";
                if (type == 1) {
                    // The source tells the video request why it was shown: floating-ball entries
                    // split on toPlay, and task rewards use one fixed source.
                    postSource = toPlay == 1 ? "floating_ball_obtive_rewardvideo" : "floating_ball_active_rewardvideo";
                    NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_videoreward", String.valueOf(toPlay), "");
                } else {
                    postSource = "mission_rewardvideo";
                    NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_videoreward", source, "");
                }
                if (listener != null) {
                    listener.onTextPair(advResultId, postSource);
                }
            }
        });

        onlyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (type == 1) {
                    NetRequestUtil.getInstance().postEventLog("turn_around_reward_dialog", "turn_around_reward_dialog_reward", String.valueOf(toPlay), "");
                } else {
                    NetRequestUtil.getInstance().postEventLog("reward_dialog", "reward_dialog_reward", source, "");
                }
                // When a floating ball has toPlay 1, even the only-take option goes through the
                // video path with the advert id. Every other case reports only the general result
                // id.
                if (type == 1) {
                    if (toPlay == 1) {
                        if (listener != null) {
                            listener.onTextPair(advResultId, "floating_ball_obtive_rewardvideo");
                        }
                    } else {
                        if (listener != null) {
                            listener.onText(generalResultId);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onText(generalResultId);
                    }
                }
            }
        });

        // Starts the shared button animation from ViewHelper on the main button as soon as the
        // views are bound.
        ViewHelper.animateButton(btnLayout);
    }

    private void setWindowFullScreen() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Left empty, so the back key cannot close the dialog; only the callback's handling can.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface RedBallCallback {
        void onReward(int type);

        void onCancel();
    }
}
