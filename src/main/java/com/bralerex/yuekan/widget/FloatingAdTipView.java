/*
 * Builds a rounded, semi-transparent dark pill of centred white text in code and attaches it to
 * the given activity's decor view, centred horizontally 60 dp below the top. show() needs the
 * activity's window to exist, and calling it twice still adds the view only once.
 */
package com.bralerex.yuekan.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A tip laid over another package's activity (an ad page) asking the user to watch the whole ad.
 * show() adds it near the top of that activity's window, dismiss() removes it.
 */
public class FloatingAdTipView extends TextView {

    private final Activity activity;

    public FloatingAdTipView(Activity activity) {
        super(activity);
        this.activity = activity;
        // Sizes are dp times density, e.g. at density 3 the corner radius is 48 px and the padding
        // 42 by 21 px.
        float density = activity.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // The leading B3 is the alpha, about 70 percent opaque black.
        background.setColor(Color.parseColor("#B3000000"));
        background.setCornerRadius(16 * density);
        setBackground(background);
        int padH = (int) (14 * density);
        int padV = (int) (7 * density);
        setPadding(padH, padV, padH, padV);
        setTextColor(Color.WHITE);
        // With one argument setTextSize takes sp units.
        setTextSize(13);
        setGravity(Gravity.CENTER);
        setText("请观看完整广告，可获得大量奖励");
    }

    public void show() {
        // A view may have only one parent, so adding it again would throw IllegalStateException.
        if (getParent() != null) {
            return;
        }
        // The decor view is a FrameLayout, so FrameLayout params with gravity place the tip over
        // the window's content.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (60 * activity.getResources().getDisplayMetrics().density);
        decor.addView(this, lp);
    }

    public void dismiss() {
        // It removes itself from whatever parent holds it, so dismiss does nothing when the tip is
        // not shown.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
