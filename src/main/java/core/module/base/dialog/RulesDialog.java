package core.module.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bralerex.yuekan.R;

/**
 * Shows the clock-in rules text (HTML) sent by the server; its button closes it.
 */
public class RulesDialog extends Dialog {

    public RulesDialog(@NonNull Context context, String rules) {
        super(context, R.style.NormalDialog);
        this.setContentView(R.layout.dialog_rules_layout);
        this.setupWindow();
        // The server's rules are HTML, like its other texts. A null rules text (list not loaded
        // yet) leaves the text empty.
        ((TextView) findViewById(R.id.tv_rules_content)).setText(rules == null ? null : Html.fromHtml(rules));
        findViewById(R.id.tv_rules_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }
}
