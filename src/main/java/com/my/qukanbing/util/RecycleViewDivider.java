package com.my.qukanbing.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：每项下方一条纯色线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int height;
    private final int padding;
    private final Paint paint = new Paint();

    /**
     * Private; instances are built through getColorDivider.
     */
    private RecycleViewDivider(int height, int padding, int color) {
        this.height = height;
        this.padding = padding;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param height   线高（px）
     * @param padding  左右缩进（px）
     * @param colorRes 线的颜色资源
     */
    public static RecycleViewDivider getColorDivider(Context context, int height, int padding, int colorRes) {
        // colorRes is a resource id, not a color value.
        return new RecycleViewDivider(height, padding, context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves height px below every item, the last one included. onDraw paints into this gap,
        // so both must use the same height.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children get a line, and each line follows that child's bottom.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(padding, child.getBottom(), parent.getWidth() - padding, child.getBottom() + height, paint);
        }
    }
}
