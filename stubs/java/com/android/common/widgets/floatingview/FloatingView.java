/*
 * Stand-in for the floating view base of the private com.android.common library: a FrameLayout
 * laid over an Activity's content (android.R.id.content). show() adds it, dismiss() removes it and
 * tells the Callback onFinish().
 */
package com.android.common.widgets.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView extends FrameLayout {

    /** Told when the view has been dismissed. */
    public interface Callback {
        void onFinish();
    }

    private final Activity activity;
    private Callback callback;

    public FloatingView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Lays this view over the activity's content, filling it; subclasses place their children. */
    public void show() {
        if (getParent() != null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Removes the view from the activity and tells the callback. */
    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
