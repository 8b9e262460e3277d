package com.my.qukanbing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mine tab's trade bar: one line split into the offline, self-service and mobile shares.
 */
public class TradeLine extends View {

    private final int[] colors = {Color.rgb(253, 197, 53), Color.rgb(27, 147, 76), Color.rgb(76, 139, 245)};
    private final Paint paint = new Paint();
    /**
     * Until setData is called, the bar shows three equal parts.
     */
    private double[] data = {1, 1, 1};

    public TradeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order must match colors: offline, self-service, mobile.
     */
    public void setData(double xianxia, double zizhu, double yidong) {
        data = new double[]{xianxia, zizhu, yidong};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double sum = data[0] + data[1] + data[2];
        float x = 0;
        for (int i = 0; i < data.length; i++) {
            // Proportional width: data 1, 1, 2 on 400px gives 100, 100 and 200. A total of zero
            // falls back to equal thirds.
            float w = sum > 0 ? (float) (getWidth() * data[i] / sum) : getWidth() / 3f;
            paint.setColor(colors[i]);
            canvas.drawRect(x, 0, x + w, getHeight(), paint);
            x += w;
        }
    }
}
