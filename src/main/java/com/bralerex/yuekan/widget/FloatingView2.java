package com.bralerex.yuekan.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating red ball over the video tab. It draws a red ball with a gold ring that fills with
 * the lap progress (0..100), the lap count "n/m" inside, a "领取" mark when the round's reward is
 * ready, and a "+x" profit text that floats up above the ball after a lap.
 *
 * show() adds it on the right side of the activity's content view, hide() removes it again.
 */
public class FloatingView2 extends View {

    private static final int BALL_DP = 64;
    private static final int PROFIT_SPACE_DP = 36;

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint profitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final float density;

    private int progress = 0;
    private String cirCount = "";
    /** Visibility of the "reward ready" mark, set by setVisible. */
    private int readyVisibility = View.GONE;

    private String profitText;
    /** 0 when the profit text starts, 1 when it has floated away. */
    private float profitFraction = 1f;
    private ValueAnimator profitAnimator;

    public FloatingView2(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        float stroke = 5 * density;

        ballPaint.setColor(Color.parseColor("#F4433C"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#FFE7C2"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.parseColor("#FFB300"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        profitPaint.setColor(Color.parseColor("#FF5722"));
        profitPaint.setTextAlign(Paint.Align.CENTER);
        profitPaint.setFakeBoldText(true);
        profitPaint.setTextSize(16 * density);
    }

    /**
     * Adds the ball to the activity's content view; nothing happens when it is already showing.
     */
    public void show() {
        if (isShowing()) {
            return;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int width = dp(BALL_DP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width + dp(PROFIT_SPACE_DP),
                Gravity.END | Gravity.TOP);
        lp.topMargin = dp(140);
        lp.rightMargin = dp(12);
        content.addView(this, lp);
    }

    public void hide() {
        if (profitAnimator != null) {
            profitAnimator.cancel();
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    /**
     * Shows (View.VISIBLE) or hides (View.GONE) the "reward ready" mark on the ball.
     */
    public void setVisible(int visibility) {
        readyVisibility = visibility;
        invalidate();
    }

    /**
     * The lap count, e.g. "1/3".
     */
    public void setCirCount(String count) {
        cirCount = count == null ? "" : count;
        invalidate();
    }

    /**
     * The ring's fill, 0..100.
     */
    public void setProgress(int value) {
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    /**
     * Shows the lap's profit (e.g. "+0.05") floating up from the ball and fading out.
     */
    public void showProfit(String text) {
        profitText = text;
        if (profitAnimator != null) {
            profitAnimator.cancel();
        }
        profitAnimator = ValueAnimator.ofFloat(0f, 1f);
        profitAnimator.setDuration(1500);
        profitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                profitFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        profitAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = getWidth();
        float cx = size / 2f;
        float cy = getHeight() - size / 2f;
        float stroke = ringPaint.getStrokeWidth();
        float radius = size / 2f - stroke;

        canvas.drawCircle(cx, cy, radius - stroke / 2f, ballPaint);
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(ringRect, 0, 360, false, trackPaint);
        canvas.drawArc(ringRect, -90, 360f * progress / 100f, false, ringPaint);

        boolean ready = readyVisibility == View.VISIBLE;
        textPaint.setTextSize((ready ? 15 : 13) * density);
        canvas.drawText(ready ? "领取" : "红包", cx, cy - 2 * density, textPaint);
        textPaint.setTextSize(11 * density);
        canvas.drawText(cirCount, cx, cy + 13 * density, textPaint);

        if (!TextUtils.isEmpty(profitText) && profitFraction < 1f) {
            profitPaint.setAlpha((int) (255 * (1f - profitFraction)));
            float baseY = cy - radius - 4 * density;
            canvas.drawText(profitText, cx, baseY - profitFraction * dp(PROFIT_SPACE_DP - 16), profitPaint);
        }
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
