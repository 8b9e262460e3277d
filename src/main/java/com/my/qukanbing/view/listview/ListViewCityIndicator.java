package com.my.qukanbing.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.my.qukanbing.bean.City;
import com.my.qukanbing.util.PinyinUtil;

import java.util.List;
import java.util.TreeMap;

/**
 * 城市列表右侧的字母索引：点击字母，列表滚到该字母的第一个城市
 */
public class ListViewCityIndicator extends LinearLayout {

    public ListViewCityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(final ListView listView, List<City> cities) {
        removeAllViews();
        TreeMap<String, City> first = new TreeMap<String, City>();
        for (City c : cities) {
            String letter = PinyinUtil.getHeadChar(c.getCity());
            if (!first.containsKey(letter)) {
                first.put(letter, c);
            }
        }
        for (final String letter : first.keySet()) {
            final City city = first.get(letter);
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(8, 2, 8, 2);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListAdapter adapter = listView.getAdapter();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i) == city) {
                            listView.setSelection(i);
                            return;
                        }
                    }
                }
            });
            addView(tv);
        }
    }
}
