/*
 * ListView that measures itself with an AT_MOST height of Integer.MAX_VALUE >> 2, so it reports
 * the full height of all its rows. The shift keeps the size within the 30 bits a MeasureSpec
 * leaves beside its two mode bits.
 */
package com.my.qukanbing.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部行的 ListView，可放在 ScrollView 中
 */
public class ListViews extends ListView {

    public ListViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
