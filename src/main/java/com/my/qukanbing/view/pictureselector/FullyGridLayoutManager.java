/*
 * Grid layout manager that adds nothing beyond passing GridLayoutManager's four constructor
 * arguments straight through.
 */
package com.my.qukanbing.view.pictureselector;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局：列表随内容撑开全部高度（可放在滚动视图里）
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
