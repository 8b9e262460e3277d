/*
 * Supplies a full-width guide-overlay layer from R.layout.layer_renzheng. A tap anywhere on it
 * runs the optional dismiss listener, then saves "1" under the key shebaowangluorenzheng in the
 * Dao.guideKey store. This is the same key AuthComponent writes. It matches AuthComponent's anchor
 * and zero offsets but returns 16 as its fit position instead of 48.
 */
package com.my.qukanbing.view.guideview.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.view.guideview.Component;

public class RenzhengComponent implements Component {

    private View.OnClickListener listener;

    public void setDismissListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        RelativeLayout ll = (RelativeLayout) inflater.inflate(R.layout.layer_renzheng, null);
        RelativeLayout.LayoutParams lpview = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(lpview);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The flag is saved after the listener returns, so an exception thrown by the
                // listener skips the write.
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
        return 16;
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
