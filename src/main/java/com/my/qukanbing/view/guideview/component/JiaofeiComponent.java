/*
 * Supplies one guide-overlay layer from R.layout.layer_jiaofei, placed by fixed anchor,
 * fit-position and offset constants. The click work is split between two views. A tap on the layer
 * itself saves "1" under the key jiaofei in the Dao.guideKey store. A tap on the iknow text runs
 * the dismiss listener instead.
 */
package com.my.qukanbing.view.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.view.guideview.Component;

public class JiaofeiComponent implements Component {

    private View.OnClickListener listener;

    public void setDismissListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.layer_jiaofei, null);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(), "jiaofei", "1");
            }
        });
        TextView view = (TextView) ll.findViewById(R.id.iknow);
        // iknow has its own click listener and therefore consumes its own taps. Those taps run the
        // dismiss listener but never reach the layer's listener that saves the jiaofei flag.
        view.setOnClickListener(new View.OnClickListener() {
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
        return 4;
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getXOffset() {
        // These are the only non-zero offsets among the three components: -20 on x and 30 on y.
        return -20;
    }

    @Override
    public int getYOffset() {
        return 30;
    }
}
