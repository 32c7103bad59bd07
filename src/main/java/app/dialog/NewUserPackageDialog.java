/*
 * Shows a new-user red packet: a pulsing open button on a cover that, when tapped, reveals the
 * content and claims the reward from the server. The constructor binds views, which builds both
 * animations, wires the listeners and starts the pulse, then sizes the window and logs a show
 * event. A claim response with ret_code 1 marks the packet as rewarded and closes the dialog. Any
 * other response, or a failed request, shows a toast and reveals the close button. Every dismiss
 * passes the rewarded flag and requestId to the callback set through setCallback.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerex.yuekan.R;
import com.bralerex.yuekan.net.AppURL;
import com.bralerex.yuekan.net.NetRequestUtil;
import com.bralerex.yuekan.net.request.AnswerProfitRequest;
import com.bralerex.yuekan.net.response.AnswerProfitResponse;
import com.bralerex.yuekan.utils.ClickUtils;
import com.bralerex.yuekan.utils.SignUtils;
import com.bralerex.yuekan.utils.ToastUtils;
import com.bralerex.yuekan.utils.ViewHelper;
import com.bralerex.yuekan.widget.VerticalScrollLayout;
import com.android.common.utils.JsonHelper;
import com.android.common.utils.LogUtils;

import org.xutils.http.RequestParams;

public class NewUserPackageDialog extends Dialog {

    /**
     * False until the server confirms the claim, and read by dismiss to report the outcome.
     */
    private boolean rewarded = false;
    private Context context;
    private AnimatorSet coverAnimator;
    private AnimatorSet contentAnimator;

    private String requestId;

    /**
     * The cash amount given by the caller, sent encrypted as the claim's data field.
     */
    private String value;

    RelativeLayout coverLayout;
    ImageView openBtn;

    RelativeLayout contentLayout;
    TextView valueText;
    ImageView confirmBtn;
    VerticalScrollLayout scrollLayout;

    private ImageView closeBtn;

    private PackageCloseCallback callback;

    public NewUserPackageDialog(Context context, String value) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_pkg_new_user);
        this.context = context;

        this.value = value;

        bindViews();
        initDialog();

        NetRequestUtil.getInstance().postEventLog("new_user_package", "new_user_package_show", "", "");
    }

    /**
     * Runs at most once per dialog, because the open button is disabled on the first accepted tap.
     */
    private void onOpenClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Disabling the button stops further taps on it. The cover gives way to the content while
        // the package is claimed.
        openBtn.setEnabled(false);
        coverLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // The content scales from 0.2 to 1.2 and back to 1.0, so it pops in as the cover
        // disappears.
        contentAnimator.start();
        requestProfit(value, requestId);
    }

    /**
     * Only logs and closes. The reward outcome itself reaches the caller through dismiss.
     */
    private void onConfirmClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }

        NetRequestUtil.getInstance().postEventLog("new_user_package", "new_user_package_reward", "", "");

        dismiss();
    }

    /**
     * Builds the claim body, with the amount encrypted by SignUtils and the ad request id,
     * serialises it to JSON and posts it to the host's answer profit path.
     */
    private void requestProfit(String cash, String advRequestId) {
        AnswerProfitRequest request = new AnswerProfitRequest();

        request.setData(SignUtils.encrypt(cash));
        request.setAdv_requestid(advRequestId);

        String reqEntity = JsonHelper.getInstance().toJson(request);

        RequestParams params = new RequestParams(AppURL.getHOST() + "/answer/profit");
        // The sppid header carries a signature computed over the same request object that was
        // serialised, so the body and the signature must be built from identical data.
        params.addHeader("sppid", SignUtils.sign(request, null));
        params.setBodyContentType("application/json");
        params.setBodyContent(reqEntity);

        NetRequestUtil.getInstance().post(params, new NetRequestUtil.NetResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e("QUESTION_ANSWER_PROFIT=" + response);
                AnswerProfitResponse baseResponse = JsonHelper.getInstance().fromJson(response, AnswerProfitResponse.class);

                // Only ret_code 1 counts as success. A null parse result takes the failure branch
                // without a toast.
                if (baseResponse != null && baseResponse.getRet_code() == 1) {
                    rewarded = true;
                    dismiss();
                } else {
                    if (baseResponse != null) {
                        ToastUtils.showToast(baseResponse.getMsg_desc());
                    }
                    // The close button is the way out on failure, because back presses are ignored
                    // and outside touches do not cancel.
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("领取失败");
                closeBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Makes the window fill the screen so the cover and the content layouts can centre themselves
     * in it.
     */
    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    protected void bindListeners() {
        openBtn.setOnClickListener(this::onOpenClick);
        confirmBtn.setOnClickListener(this::onConfirmClick);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Runs after bindViews in the constructor, so the animations are already running when the
     * window is sized.
     */
    protected void initDialog() {
        setupWindow();
        setCanceledOnTouchOutside(false);
    }

    /**
     * Left empty so the back key cannot skip the claim and close the dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Every close path (claim success, confirm or close button) ends here. The parent closes
     * first, then the infinite cover pulse is paused, and then the callback gets the outcome.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        coverAnimator.pause();
        if (callback != null) {
            callback.onDismissed(rewarded, requestId);
        }
    }


    /**
     * Besides finding views, this builds both animator sets, wires the listeners and starts the
     * cover pulse, so it must run before the dialog is shown.
     */
    protected void bindViews() {
        coverLayout = (RelativeLayout) findViewById(R.id.envelopes_cover_layout);
        openBtn = (ImageView) findViewById(R.id.envelopes_open_btn);
        contentLayout = (RelativeLayout) findViewById(R.id.envelopes_content_layout);
        valueText = (TextView) findViewById(R.id.pkg_value_tv);
        confirmBtn = (ImageView) findViewById(R.id.pkg_confirm_btn);
        scrollLayout = (VerticalScrollLayout) findViewById(R.id.pkg_scroll_layout);
        closeBtn = (ImageView) findViewById(R.id.img_pkg_close);

        // cover animation
        coverAnimator = new AnimatorSet();
        // Six keyframes over 1600 ms give five segments of 320 ms each, so the scale wobbles 1.0,
        // 1.05, 0.95, 1.1, 0.9 and back to 1.0, then repeats forever.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(openBtn, "scaleX", 1.0f, 1.05f, 0.95f, 1.1f, 0.9f, 1.0f);
        oa1.setRepeatCount(ValueAnimator.INFINITE);
        oa1.setDuration(1600);

        ObjectAnimator oa2 = ObjectAnimator.ofFloat(openBtn, "scaleY", 1.0f, 1.05f, 0.95f, 1.1f, 0.9f, 1.0f);
        oa2.setRepeatCount(ValueAnimator.INFINITE);
        oa2.setDuration(1600);

        coverAnimator.playTogether(oa1, oa2);

        // content animation
        contentAnimator = new AnimatorSet();
        // Three keyframes over 500 ms give two segments of 250 ms: an overshoot to 1.2, then a
        // settle at 1.0.
        ObjectAnimator oc1 = ObjectAnimator.ofFloat(contentLayout, "scaleX", 0.2f, 1.2f, 1.0f);
        oc1.setDuration(500);
        ObjectAnimator oc2 = ObjectAnimator.ofFloat(contentLayout, "scaleY", 0.2f, 1.2f, 1.0f);
        oc2.setDuration(500);
        contentAnimator.playTogether(oc1, oc2);

        scrollLayout.setVisibility(View.INVISIBLE);
        ViewHelper.animateButton(confirmBtn);
        // Resets the flag, so a claim that succeeded earlier is never reported after the views are
        // rebuilt.
        rewarded = false;

        bindListeners();
        coverAnimator.start();
    }

    /**
     * Returns this so the call can be chained after the constructor; without a callback, dismiss
     * reports nothing.
     */
    public NewUserPackageDialog setCallback(PackageCloseCallback callback) {
        this.callback = callback;
        return this;
    }

    public interface PackageCloseCallback {
        void onDismissed(boolean success, String requestId);
    }

}
