package com.my.qukanbing.view.TitleMenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏的弹出菜单：一列带图标的标题，点一项回调监听并关闭
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    private Context mContext;
    private LinearLayout mList;
    private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        // width and height are the popup's size, in px or as LayoutParams constants.
        super(width, height);
        mContext = context;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(0xFFFFFFFF);
        setContentView(mList);
        // Focusable and outside-touchable with a non-null background, so a tap outside or the back
        // key closes it. ColorDrawable(0) is fully transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void addAction(ActionItem action) {
        if (action == null) {
            return;
        }
        // Captured when the item is added, so it matches the item's place in both mActionItems and
        // mList.
        final int position = mActionItems.size();
        mActionItems.add(action);
        TextView item = new TextView(mContext);
        item.setText(action.mTitle);
        item.setTextSize(16);
        item.setPadding(30, 20, 30, 20);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
        item.setCompoundDrawablePadding(16);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback, so the listener can open another window.
                dismiss();
                // Read at click time, so the listener may be set after the items are added, or
                // left null.
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mList.addView(item);
    }

    public void show(View view) {
        showAsDropDown(view);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        mItemOnClickListener = onItemOnClickListener;
    }
}
