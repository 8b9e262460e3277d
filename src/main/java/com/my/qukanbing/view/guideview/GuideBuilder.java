package com.my.qukanbing.view.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a guide: the target view to highlight, the dimming, the hole's corner
 * and padding, the hint components and the visibility listener; createGuide makes the Guide.
 */
public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    /**
     * -1 means no inner view; the whole target is highlighted.
     */
    int fullingViewId = -1;
    /**
     * Default 255 is fully opaque black.
     */
    int alpha = 255;
    int corner;
    /**
     * Pixels added on every side of the hole, not scaled by density.
     */
    int padding;
    boolean overlayTarget;
    boolean outsideTouchable;
    /**
     * Laid out in the order added; later hints are drawn over earlier ones.
     */
    final List<Component> components = new ArrayList<Component>();
    OnVisibilityChangedListener listener;

    public GuideBuilder setTargetView(View v) {
        targetView = v;
        return this;
    }

    /** A view inside the target whose bounds are highlighted instead of the whole target. */
    public GuideBuilder setFullingViewId(int id) {
        fullingViewId = id;
        return this;
    }

    /** Transparency of the dimming layer, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        // 255 is opaque black; 0 leaves the screen undimmed.
        this.alpha = alpha;
        return this;
    }

    public GuideBuilder setHighTargetCorner(int corner) {
        this.corner = corner;
        return this;
    }

    public GuideBuilder setHighTargetPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** true: the dimming covers the target too; false: the target shows through a hole and takes its touches. */
    public GuideBuilder setOverlayTarget(boolean b) {
        overlayTarget = b;
        return this;
    }

    /** true lets a touch outside the hints dismiss the guide. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        // Checked when the finger lifts outside the highlighted area.
        outsideTouchable = touchable;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        // The guide keeps this builder and reads its fields at show, layout, draw and touch time,
        // so later setter calls still reach it.
        return new Guide(this);
    }
}
