// Stand-in for the support library's LinearLayoutManager: tells the stand-in RecyclerView to lay its
// rows out in one column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Orientation and reverseLayout are dropped here; the library keeps them.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
