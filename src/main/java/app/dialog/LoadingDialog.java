/*
 * A modal loading view with a custom style whose back-key handler does nothing and which ignores
 * touches outside it, so the code that shows it must also dismiss it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralerex.yuekan.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.dialog_custom);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        setupDialog();
    }

    /**
     * Subclasses can override this hook to change the setup; the constructor calls it after the
     * content view is set.
     */
    protected void setupDialog() {
        setCanceledOnTouchOutside(false);
    }

    /**
     * Left empty so the back key does not cancel the loading view.
     */
    @Override
    public void onBackPressed() {

    }
}
