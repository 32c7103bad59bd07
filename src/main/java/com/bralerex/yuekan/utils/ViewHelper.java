package com.bralerex.yuekan.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Scale pulses that draw the eye to a view.
 */
public class ViewHelper {

    /**
     * One short pulse: grows to 115 percent and back within 600 ms.
     */
    public static void startAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(600);
        set.start();
    }

    public static void animate(View view) {
        startAnimation(view);
    }

    /**
     * A claim button breathes three times (100 to 110 percent and back, 1.2 s each).
     */
    public static void animateButton(View view) {
        if (view == null) {
            return;
        }
        ScaleAnimation breath = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breath.setDuration(600);
        breath.setRepeatMode(Animation.REVERSE);
        breath.setRepeatCount(5);
        view.startAnimation(breath);
    }
}
