/*
 * Draws a ring chart from a list of ChartData. setData copies the slices and asks for a redraw,
 * and onDraw walks them in order, each arc starting where the previous one ended and the first at
 * twelve o'clock. Each arc is stroked on its own radius and width, so raised slices stick out
 * beyond the others, and its name and count are centred on the arc's middle.
 */
package com.my.qukanbing.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring chart of trades: each ChartData is an arc of its share, clockwise from the top, with its
 * name and count written on the arc's middle in its text colour.
 */
public class JerryChartView extends View {
    /**
     * Own copy of the slices; setData replaces the whole content.
     */
    private final List<ChartData> datas = new ArrayList<ChartData>();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public JerryChartView(Context context) {
        super(context);
    }

    public JerryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<ChartData> data) {
        datas.clear();
        datas.addAll(data);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || datas.isEmpty()) {
            return;
        }
        float ring = size / 6;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(ring / 3);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float start = -90;
        for (ChartData d : datas) {
            // Share to degrees: a percent of 0.25 gives a sweep of 90.
            float sweep = d.percent * 360;
            // Both kinds keep the same inner edge. For size 600 the ring is 100: a raised slice
            // has radius 250 and stroke 100 (200 to 300), and a flat one has radius about 233 and
            // stroke about 67 (200 to about 267).
            float r = size / 2 - ring / 2 - (d.raised ? 0 : ring / 6);
            arcPaint.setStrokeWidth(d.raised ? ring : ring * 2 / 3);
            arcPaint.setColor(d.color);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(oval, start, sweep, false, arcPaint);
            double mid = Math.toRadians(start + sweep / 2);
            textPaint.setColor(d.textColor);
            canvas.drawText(d.name + " " + d.count, cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)), textPaint);
            start += sweep;
        }
    }
}
