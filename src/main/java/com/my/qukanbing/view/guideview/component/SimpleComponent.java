/*
 * Guide hint placed below the target, with its right edge on the target's right edge and no
 * offsets.
 */
package com.my.qukanbing.view.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.qukanbing.R;
import com.my.qukanbing.view.guideview.Component;

/**
 * Guide hint under the message centre: its "iknow" word dismisses the guide.
 */
public class SimpleComponent implements Component {

    /**
     * Read at click time, so it may be set after getView; with a null listener the click does
     * nothing.
     */
    private View.OnClickListener listener;

    public void setDismissListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so once added to the guide's mask it gets that group's
        // default wrap-content params and is measured at most full size.
        RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.layer_simple, null);
        ll.findViewById(R.id.iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return Component.ANCHOR_BOTTOM;
    }

    @Override
    public int getFitPosition() {
        return Component.FIT_END;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }
}
