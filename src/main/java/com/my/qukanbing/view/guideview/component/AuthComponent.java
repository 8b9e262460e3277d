/*
 * Supplies one layer of a guide overlay built from R.layout.layer_auth at full width and
 * wrap-content height. Tapping anywhere on the layer first runs the optional dismiss listener,
 * then saves "1" under the key shebaowangluorenzheng in the Dao.guideKey store. RenzhengComponent
 * writes the same key, so tapping either layer stores the same flag. The anchor, fit position and
 * zero offsets are fixed constants that place the layer.
 */
package com.my.qukanbing.view.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.view.guideview.Component;

public class AuthComponent implements Component {
    private View.OnClickListener listener;

    public void setDismissListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.layer_auth, null);
        RelativeLayout.LayoutParams lpview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lpview);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The flag is written even when no dismiss listener is set, and on every tap, not
                // just the first.
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(), "shebaowangluorenzheng", "1");
            }
        });
        return ll;
    }

    @Override
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getFitPosition() {
        return 48;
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
