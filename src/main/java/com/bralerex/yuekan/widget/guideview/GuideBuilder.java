package com.bralerex.yuekan.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * Builds a {@link Guide}: a dim layer over the whole screen with a rounded hole around the target
 * view, plus the components' tip views beside the hole. A tap anywhere dismisses it.
 */
public class GuideBuilder {

    /**
     * Reports when the guide appears and when it is dismissed.
     */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    /**
     * A tip shown beside the highlighted target.
     */
    public interface Component {
        int ANCHOR_TOP = 1;
        int ANCHOR_BOTTOM = 2;

        View getView(LayoutInflater inflater);

        /** ANCHOR_TOP places the view above the target, ANCHOR_BOTTOM below it. */
        int getAnchor();

        /** Offset in dp from the target's left edge. */
        int getXOffset();

        /** Gap in dp between the target and the view. */
        int getYOffset();
    }

    View targetView;
    int alpha = 150;
    int corner = 0;
    int padding = 0;
    OnVisibilityChangedListener listener;
    Component component;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /**
     * Alpha of the dim layer, 0..255.
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Corner radius of the hole, in dp.
     */
    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    /**
     * Space between the target's edge and the hole's edge, in dp.
     */
    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        this.component = component;
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
