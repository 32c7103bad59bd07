/*
 * Asks the user to confirm a login and offers links to the user agreement and privacy policy
 * pages. Building the dialog logs a show event and wires all three click handlers. The login
 * button logs a click event, then reports through LoginCallback whether the consent checkbox was
 * ticked, and dismisses the dialog either way. Each handler returns early when
 * ClickUtils.isFastClick flags a repeated tap.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.ToastUtils2;

public class LoginDialog extends Dialog {

    private Context context;
    private LoginCallback listener;

    /**
     * The context must be an Activity, because both link handlers cast it to Activity when opening
     * the web page; a null listener is allowed and only skips the callbacks.
     */
    public LoginDialog(@NonNull Context context, LoginCallback listener) {
        super(context, R.style.NormalDialog);
        this.setContentView(R.layout.dialog_login);
        this.context = context;
        this.listener = listener;

        // Logged once per construction, not once per show, so reusing one instance for several
        // shows logs a single event.
        NetRequestUtil.getInstance().postEventLog("wx_login_dialog_show", "wx_login_dialog_show", "", "");
        bindListeners();
    }

    private void bindListeners() {
        RelativeLayout loginBtn = (RelativeLayout) findViewById(R.id.rl_dialog_btn);
        CheckBox confirmCb = (CheckBox) findViewById(R.id.login_confirm_cb);

        TextView userAgreement = (TextView) findViewById(R.id.login_user_agreement);
        TextView privacyPolicy = (TextView) findViewById(R.id.login_privacy_policy);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                NetRequestUtil.getInstance().postEventLog("wx_login_click", "wx_login_click", "", "");
                // An unticked box does not block the tap. It reports the cancelled outcome and
                // still closes the dialog, so the caller decides what to do with a login that was
                // declined.
                if (confirmCb.isChecked()) {
                    if (listener != null) {
                        listener.onLoginConfirmed();
                    }
                    dismiss();
                } else {
                    if (listener != null) {
                        listener.onLoginCancelled();
                    }
                    dismiss();
                }
            }
        });

        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ToastUtils2.getInstance().openWebPage((Activity) context, "http://toolapi.provider.example/agreement/userAgreement?sysname=yuekan");
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                ToastUtils2.getInstance().openWebPage((Activity) context, "http://toolapi.provider.example/agreement/privacy?sysname=yuekan");
            }
        });
    }

    /**
     * Exactly one of these two methods runs per login tap, just before the dialog dismisses
     * itself.
     */
    public interface LoginCallback {
        void onLoginConfirmed();
        void onLoginCancelled();
    }

}
