/*
 * A bottom-anchored, full-screen-width dialog that tells the user about a network problem. It
 * cannot be closed by the back key or by an outside touch. Each of the three constructors repeats
 * the same window setup and differs only in which of message and buttonText it stores. bindViews
 * then fills the text and hands the close button to the caller's listener, which is the way out of
 * the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.common.utils.ScreenUtils;
import com.bralerex.yuekan.R;

public class NetLessDialog extends Dialog {

    private TextView msgText;
    private LinearLayout closeAppBtn;
    private String message;
    private String buttonText;

    private Context context;
    private View.OnClickListener clickListener;

    /**
     * Stores the fields before bindViews runs, because bindViews reads message, buttonText and
     * clickListener to fill the views.
     */
    public NetLessDialog(@NonNull Context context, String message, String buttonText, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_net_less);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // The width is taken from the screen in pixels, so the sheet spans the full width while
        // its height follows the layout.
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.gravity = Gravity.BOTTOM;
        // 0.6 darkens the content behind the dialog by 60 percent.
        params.dimAmount = 0.6f;
        mWindow.setAttributes(params);

        this.context = context;
        this.message = message;
        this.clickListener = clickListener;
        this.buttonText = buttonText;
        bindViews();
    }

    /**
     * buttonText stays null here, so the confirm button keeps the text from the layout.
     */
    public NetLessDialog(@NonNull Context context, String message, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_net_less);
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

    /**
     * Both message and buttonText stay null, so the message and button show only the layout's
     * defaults.
     */
    public NetLessDialog(@NonNull Context context, View.OnClickListener clickListener) {
        super(context, R.style.dialog_custom);

        setContentView(R.layout.dialog_net_less);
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

    /**
     * The views are looked up after setContentView, which every constructor calls first, so
     * findViewById can resolve them.
     */
    private void bindViews() {
        closeAppBtn = (LinearLayout) findViewById(R.id.close_app_but);
        msgText = (TextView) findViewById(R.id.tv_msg);

        TextView sureBtn = (TextView) findViewById(R.id.tv_btn_sure);

        // A null or empty message leaves the layout's default text in place instead of blanking
        // it.
        if (message != null && !"".equals(message)) {
            msgText.setText(message);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            sureBtn.setText(buttonText);
        }


        // The dialog attaches no dismiss of its own, so the caller's listener must close the
        // dialog or the app. With a null listener the button does nothing.
        closeAppBtn.setOnClickListener(clickListener);
    }
}
