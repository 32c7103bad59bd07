package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.ScreenUtils;
import com.android.common.utils.StringUtils;
import com.bralerex.yuekan.R;

/**
 * Full-width dialog anchored to the bottom. Back and outside touches cannot cancel it, so it can
 * only be closed from within the click listener.
 */
public class NoNetDialog extends Dialog {

    private TextView msgText;
    private LinearLayout closeAppBtn;
    private String message;
    private String buttonText;

    private Context context;
    private View.OnClickListener clickListener;

    /**
     * All three constructors share the same window setup. A message or buttonText left null keeps
     * the layout's own text.
     */
    public NoNetDialog(@NonNull Context context, String message, String buttonText, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Width in pixels of the whole screen, so the dialog spans edge to edge.
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        // 0.6 darkens the content behind by 60 percent.
        params.dimAmount = 0.6f;
        mWindow.setAttributes(params);

        this.context = context;
        this.message = message;
        this.clickListener = clickListener;
        this.buttonText = buttonText;
        bindViews();
    }

    public NoNetDialog(@NonNull Context context, String message, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        mWindow.setAttributes(params);

        this.context = context;
        this.message = message;
        this.clickListener = clickListener;
        bindViews();
    }

    public NoNetDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);

        setContentView(R.layout.dialog_no_net);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        mWindow.setAttributes(params);

        this.context = context;
        this.clickListener = clickListener;
        bindViews();
    }

    private void bindViews() {
        closeAppBtn = (LinearLayout) findViewById(R.id.close_app_but);
        msgText = (TextView) findViewById(R.id.tv_msg);

        TextView sureBtn = (TextView) findViewById(R.id.tv_btn_sure);

        // A null or empty message keeps the layout's default text.
        if (message != null && !"".equals(message)) {
            msgText.setText(message);
        }

        if (!StringUtils.isEmpty(buttonText)) {
            sureBtn.setText(buttonText);
        }


        // Only close_app_but gets the listener. tv_btn_sure receives text but no listener, and the
        // dialog does not dismiss itself.
        closeAppBtn.setOnClickListener(clickListener);
    }
}
