/*
 * Stand-in for MagicIndicator's CommonNavigator: a horizontal row of the adapter's title views
 * (equal widths in adjust mode) that marks one title selected and tells the titles about page
 * scrolling. No indicator is drawn (the callers' getIndicator gives none, so it is not asked).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends LinearLayout {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private int selectedIndex = -1;

    public CommonNavigator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (getParent() != null) {
            build();
        }
    }

    /** Makes the title views; called when the navigator is put into a MagicIndicator. */
    public void build() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            LayoutParams lp = adjustMode
                    ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView((View) title, lp);
        }
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                titleAt(i).onSelected(i, count);
            } else {
                titleAt(i).onDeselected(i, count);
            }
        }
    }

    public void onPageSelected(int position) {
        int count = getChildCount();
        if (position < 0 || position >= count || position == selectedIndex) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = position;
        if (previous >= 0 && previous < count) {
            titleAt(previous).onDeselected(previous, count);
        }
        titleAt(position).onSelected(position, count);
    }

    /** Between pages position and position + 1; offset is how far towards position + 1. */
    public void onPageScrolled(int position, float positionOffset) {
        int count = getChildCount();
        if (positionOffset <= 0f || position < 0 || position + 1 >= count) {
            return;
        }
        if (selectedIndex == position) {
            titleAt(position).onLeave(position, count, positionOffset, true);
            titleAt(position + 1).onEnter(position + 1, count, positionOffset, true);
        } else if (selectedIndex == position + 1) {
            titleAt(position + 1).onLeave(position + 1, count, 1f - positionOffset, false);
            titleAt(position).onEnter(position, count, 1f - positionOffset, false);
        }
    }

    private IPagerTitleView titleAt(int index) {
        return (IPagerTitleView) getChildAt(index);
    }
}
