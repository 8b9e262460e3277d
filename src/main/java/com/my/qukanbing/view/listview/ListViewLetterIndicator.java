/*
 * Builds a vertical column of letter buttons from a list and, on a tap, scrolls a ListView to the
 * first item under that letter. setData groups items by the head character PinyinUtil gives for
 * nameOf(item), and subclasses change what is indexed by overriding nameOf.
 */
package com.my.qukanbing.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.bean.Department;
import com.my.qukanbing.util.PinyinUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * 列表右侧的字母索引：点击字母，列表滚到该字母的第一项（科室按名称；城市见 ListViewCityIndicator）
 */
public class ListViewLetterIndicator<T> extends LinearLayout {

    public ListViewLetterIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Can be called again when the list changes: old buttons are removed first, so buttons never
     * pile up across calls.
     */
    public void setData(final ListView listView, List<T> items) {
        removeAllViews();
        // The TreeMap keeps letters sorted, and only the first item seen per letter is kept.
        // Example: items with head chars B, A, B give buttons A then B, with B pointing at the
        // first B item.
        TreeMap<String, T> first = new TreeMap<String, T>();
        for (T item : items) {
            String letter = PinyinUtil.getHeadChar(nameOf(item));
            if (!first.containsKey(letter)) {
                first.put(letter, item);
            }
        }
        for (final String letter : first.keySet()) {
            final T firstItem = first.get(letter);
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(8, 2, 8, 2);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListAdapter adapter = listView.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        // Identity comparison, so the adapter must hold the very objects passed to
                        // setData; if none matches, the tap does nothing.
                        if (adapter.getItem(i) == firstItem) {
                            listView.setSelection(i);
                            return;
                        }
                    }
                }
            });
            addView(tv);
        }
    }

    /** The name an item is indexed by: a department's name. */
    protected String nameOf(T item) {
        // Casts to Department, so any other item type must override this, as ListViewCityIndicator
        // does.
        return ((Department) item).getName();
    }
}
