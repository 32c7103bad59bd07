/*
 * Shows an overlay over an activity and removes it on a tap. show reads the target view's position
 * in the window, widens it by the padding converted from dp, and builds a MaskView that dims
 * everything except that rounded rectangle. If the builder has a component, its view is added to
 * the mask at the hole's left edge plus an offset, either above or below the hole. The mask fills
 * the decor view and handles clicks itself, so any tap calls dismiss, which removes it and tells
 * the listener. maskView is the only state: it is non-null between show and dismiss, so a repeated
 * call of either one does nothing.
 */
package com.bralerex.yuekan.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The guide made by {@link GuideBuilder}; show(Activity) lays it over the activity's decor view.
 */
public class Guide {

    private final GuideBuilder builder;
    private MaskView maskView;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        // A second show while the mask is up adds no second layer and fires no second onShown.
        if (maskView != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float density = activity.getResources().getDisplayMetrics().density;

        // With no target the rectangle stays empty, so onDraw cuts no hole and the tip is placed
        // from the origin.
        RectF hole = new RectF();
        if (builder.targetView != null) {
            int[] location = new int[2];
            builder.targetView.getLocationInWindow(location);
            float pad = builder.padding * density;
            // Example: a 100x40 px target at (20, 300) with 4 dp padding at density 2 (8 px) gives
            // a hole from (12, 292) to (128, 348).
            hole.set(location[0] - pad, location[1] - pad,
                    location[0] + builder.targetView.getWidth() + pad,
                    location[1] + builder.targetView.getHeight() + pad);
        }

        // The builder's alpha becomes a black dim colour, and the corner radius is converted from
        // dp to px like the padding.
        maskView = new MaskView(activity, hole, Color.argb(builder.alpha, 0, 0, 0), builder.corner * density);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        GuideBuilder.Component component = builder.component;
        if (component != null) {
            View tip = component.getView(LayoutInflater.from(activity));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (hole.left + component.getXOffset() * density);
            int gap = (int) (component.getYOffset() * density);
            if (component.getAnchor() == GuideBuilder.Component.ANCHOR_TOP) {
                // Above the hole the tip's height must be known before layout, so it is measured
                // first. Example: hole top 292, a 12 dp gap at density 2 (24 px) and a measured
                // height of 80 give a topMargin of 188.
                tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                lp.topMargin = (int) hole.top - gap - tip.getMeasuredHeight();
            } else {
                // Below the hole only the gap is needed, so there is no measuring.
                lp.topMargin = (int) hole.bottom + gap;
            }
            maskView.addView(tip, lp);
        }

        decor.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        // The field is cleared before onDismiss, so a listener that calls show again builds a new
        // mask rather than hitting the early return.
        ViewGroup parent = (ViewGroup) maskView.getParent();
        if (parent != null) {
            parent.removeView(maskView);
        }
        maskView = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }

    /**
     * Draws the dim colour everywhere except inside the rounded hole, and takes every touch.
     */
    private static class MaskView extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole;
        private final float corner;

        MaskView(Context context, RectF hole, int color, float corner) {
            super(context);
            this.hole = hole;
            this.corner = corner;
            paint.setColor(color);
            // With EVEN_ODD, the hole lies inside the full-size rectangle, is covered twice and is
            // left unfilled.
            path.setFillType(Path.FillType.EVEN_ODD);
            // A ViewGroup skips onDraw unless this flag is cleared; without it no dim layer is
            // drawn.
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The path is rebuilt on each draw from the current size, so it still covers the view
            // after a resize.
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!hole.isEmpty()) {
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
