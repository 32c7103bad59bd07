/*
 * A full-screen tip about a withdrawal or a reward. It shows one of two icons, depending on type,
 * next to text supplied by the caller. Both the close icon and the confirm button first notify the
 * WithdrawTipsCallback, if one is set, and then dismiss the dialog. Outside touches do not close
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralerex.yuekan.R;

public class WithdrawTipsDialog extends Dialog {

    private ImageView closeBtn;
    private RelativeLayout confirmBtnLayout;

    /**
     * 奖励图标
     */
    private ImageView clockRewardIcon;

    private TextView clockRewardText;
    private TextView tipsText;

    private Context context;
    private int type;
    private String content;

    private WithdrawTipsCallback listener;

    /**
     * content is shown as given. type picks the icon and nothing else.
     */
    public WithdrawTipsDialog(@NonNull Context context, int type, String content, WithdrawTipsCallback listener) {
        super(context, R.style.NormalDialog);
        this.setContentView(R.layout.dialog_mine_withdraw_tips_layout);
        // Runs right after setContentView, so the window is sized before the views are bound.
        this.setupWindow();
        this.setCanceledOnTouchOutside(false);
        this.context = context;
        this.type = type;
        this.content = content;
        this.listener = listener;
        bindViews();
    }

    private void bindViews() {
        closeBtn = (ImageView) findViewById(R.id.img_dialog_close);
        clockRewardIcon = (ImageView) findViewById(R.id.img_clock_reward);
        clockRewardText = (TextView) findViewById(R.id.img_dialog_clock_reward);
        tipsText = (TextView) findViewById(R.id.tv_dialog_clock_tips);
        confirmBtnLayout = (RelativeLayout) findViewById(R.id.rl_dialog_btn);

        // Type 1 shows the red-packet icon. Any other value shows the coin icon.
        if (type == 1) {
            clockRewardIcon.setImageResource(R.mipmap.icon_toast_reward_red);
        } else {
            clockRewardIcon.setImageResource(R.mipmap.icon_toast_reward_yb);
        }

        clockRewardText.setText(content);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                if (listener != null) {
                    listener.onCloseClicked();
                }
                dismiss();
            }
        });

        confirmBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the close icon: notify first, then dismiss, so one tap yields
                // exactly one callback.
                if (listener != null) {
                    listener.onConfirmClicked();
                }
                dismiss();
            }
        });
    }

    /**
     * Matches the parent in both directions, so the centred layout controls where the card appears
     * on screen.
     */
    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Exactly one of these methods fires per closing tap, depending on which control was tapped.
     */
    public interface WithdrawTipsCallback {
        void onConfirmClicked();

        void onCloseClicked();
    }

}
