/*
 * Letter index over City items; it only changes what is indexed, using getCity() instead of the
 * base class's cast to Department.
 */
package com.my.qukanbing.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.my.qukanbing.bean.City;

/**
 * 城市列表右侧的字母索引：点击字母，列表滚到该字母的第一个城市
 */
public class ListViewCityIndicator extends ListViewLetterIndicator<City> {

    public ListViewCityIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String nameOf(City city) {
        return city.getCity();
    }
}
