/*
 * Checks that TradeAdapter's first row holds a JerryChartView that draws the trade-channel ring.
 * The adapter is attached to a RecyclerView and given two empty TradeBeans. The chart is then
 * measured and laid out at 400 by 400 and drawn into a Canvas that records each arc's rounded
 * sweep with its paint colour and each text. This checks the drawing order as well as the values.
 */
package com.my.qukanbing.ui.trade.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.my.qukanbing.R;
import com.my.qukanbing.ui.trade.bean.TradeBean;
import com.my.qukanbing.view.chart.JerryChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trade list's header row draws the ring chart of the trade channels. */
@RunWith(RobolectricTestRunner.class)
public class TradeAdapterTest {

    @Test
    public void headerDrawsTheTradeChart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        TradeAdapter adapter = new TradeAdapter(activity);
        list.setAdapter(adapter);
        adapter.updateData(Arrays.asList(new TradeBean(), new TradeBean()));
        // Two beans give two child rows, and row 0 holds the chart.
        assertEquals(2, list.getChildCount());

        JerryChartView chart = (JerryChartView) list.getChildAt(0).findViewById(R.id.jcv);
        // Exact 400 by 400 specs fix the view's size, so its arcs have a known box before draw.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        final List<String> drawn = new ArrayList<String>();
        // Only drawArc and drawText are overridden, so any other drawing call goes unrecorded and
        // does not affect the list.
        chart.draw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add(Math.round(sweepAngle) + "@" + paint.getColor());
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // Each arc is followed by its label, and the sweeps 252, 72 and 36 add up to a full
        // 360-degree ring.
        assertEquals(Arrays.asList("252@" + (-1014134), "线下交易 13", "72@" + (-752333), "移动交易 7",
                "36@" + (-2038579), "终端交易 1"), drawn);
    }
}
