package com.my.qukanbing.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One hint of a guide: its view, and where it stands beside the highlighted target
 * (anchor: which side of the target; fit position: how it lines up along that side; offsets in dp).
 */
public interface Component {
    /**
     * Guide places any other anchor value as ANCHOR_TOP.
     */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    /**
     * Guide treats any value other than FIT_CENTER and FIT_END as FIT_START.
     */
    int FIT_START = 16;
    int FIT_CENTER = 32;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    int getAnchor();

    int getFitPosition();

    /**
     * The offsets are in dp; Guide multiplies them by the screen density.
     */
    int getXOffset();

    int getYOffset();
}
