package com.bralerex.yuekan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows its child views (the lines declared in the layout) one at a time, each scrolling up out of
 * sight while the next scrolls in from below. It runs by itself while it is visible on screen.
 */
public class VerticalScrollLayout extends ViewFlipper {

    private static final int SCROLL_INTERVAL = 2500;
    private static final int SCROLL_DURATION = 500;

    public VerticalScrollLayout(Context context) {
        this(context, null);
    }

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
        setFlipInterval(SCROLL_INTERVAL);
        setAutoStart(true);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(SCROLL_DURATION);
        return animation;
    }
}
