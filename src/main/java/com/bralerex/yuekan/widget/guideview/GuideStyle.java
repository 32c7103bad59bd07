package com.bralerex.yuekan.widget.guideview;

/**
 * The picture home's tip under its cash bar; like {@link GuideShape} with its own wording.
 */
public class GuideStyle extends GuideShape {

    @Override
    protected String getTipText() {
        return "红包已到账，点击立即提现";
    }
}
