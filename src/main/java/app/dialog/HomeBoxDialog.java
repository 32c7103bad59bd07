package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.response.video.VideoBoxInfoResponse;
import com.bralerex.yuekan.utils.TimeFormatUtils;

/**
 * Treasure box dialog: shows the box that is open now and how long it stays open (mm:ss, fed by
 * updateCountdown). Its button asks for the reward video of the box's result id; the close button
 * only closes it.
 */
public class HomeBoxDialog extends Dialog {

    private TextView countdownText;
    private TextView openBtn;
    private TextView closeBtn;

    private VideoBoxInfoResponse boxInfo;
    private HomeBoxListener listener;

    public HomeBoxDialog(@NonNull Context context, VideoBoxInfoResponse boxInfo, HomeBoxListener listener) {
        super(context, R.style.NormalDialog);
        this.setContentView(R.layout.dialog_home_box_layout);
        this.setupWindow();
        this.setCanceledOnTouchOutside(false);
        this.boxInfo = boxInfo;
        this.listener = listener;
        bindViews();
    }

    private void bindViews() {
        countdownText = (TextView) findViewById(R.id.tv_home_box_countdown);
        openBtn = (TextView) findViewById(R.id.tv_home_box_open);
        closeBtn = (TextView) findViewById(R.id.tv_home_box_close);

        // count_down is in seconds; the fragment's ticks replace it every second.
        if (boxInfo != null && boxInfo.getCount_down() > 0) {
            updateCountdown(boxInfo.getCount_down() * 1000L);
        }

        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && boxInfo != null) {
                    listener.onVideoReward(boxInfo.getResultid());
                }
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Shows the time left before the box closes.
     */
    public void updateCountdown(long millisUntilFinished) {
        countdownText.setText(TimeFormatUtils.formatTime(millisUntilFinished / 1000) + " 后宝箱消失");
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    public interface HomeBoxListener {
        void onVideoReward(String resultId);
    }
}
