/*
 * Builds the tip as a TextView in code: white text on a filled rounded background, with the radius
 * and padding converted from dp by the screen density. Guide places it below the hole, 10 dp right
 * of the hole's left edge and 12 dp under it. A subclass changes only the text, through
 * getTipText.
 */
package com.bralerex.yuekan.widget.guideview;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The tip under the highlighted cash bar: a bubble telling the user the new-user red packet can be
 * withdrawn.
 */
public class GuideShape implements GuideBuilder.Component {

    @Override
    public View getView(LayoutInflater inflater) {
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        TextView tip = new TextView(inflater.getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF5A3C"));
        // An 18 dp radius at density 3 is 54 px.
        background.setCornerRadius(18 * density);
        tip.setBackground(background);
        int padH = (int) (16 * density);
        int padV = (int) (9 * density);
        tip.setPadding(padH, padV, padH, padV);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(15);
        tip.setText(getTipText());
        return tip;
    }

    protected String getTipText() {
        return "新人红包已到账，点击去提现";
    }

    @Override
    public int getAnchor() {
        return ANCHOR_BOTTOM;
    }

    @Override
    public int getXOffset() {
        return 10;
    }

    @Override
    public int getYOffset() {
        return 12;
    }
}
