package com.my.qukanbing.view.TitleMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 弹出菜单的一项：图标和标题
 */
public class ActionItem {
    public Drawable mDrawable;
    public CharSequence mTitle;

    public ActionItem(Context context, CharSequence title, int drawableId) {
        this.mTitle = title;
        // The drawable is loaded once here, and the menu row shows this same object.
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }
}
