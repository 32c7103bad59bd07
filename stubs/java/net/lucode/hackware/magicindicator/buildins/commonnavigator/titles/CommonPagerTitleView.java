/*
 * Stand-in for MagicIndicator's CommonPagerTitleView: a tab title that shows a caller-made
 * content view and reports selection and scrolling to one listener.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * The library's CommonPagerTitleView also takes a layout id in setContentView and reports its
 * content's bounds to indicators. This stub does neither.
 */
public class CommonPagerTitleView extends FrameLayout implements IPagerTitleView {

    /**
     * a = deselected, b = leaving while scrolling, c = selected, d = entering while scrolling.
     */
    public interface OnPagerTitleChangeListener {
        void a(int index, int totalCount);

        void b(int index, int totalCount, float leavePercent, boolean leftToRight);

        void c(int index, int totalCount);

        void d(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) {
            listener.c(index, totalCount);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) {
            listener.a(index, totalCount);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) {
            listener.b(index, totalCount, leavePercent, leftToRight);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) {
            listener.d(index, totalCount, enterPercent, leftToRight);
        }
    }
}
