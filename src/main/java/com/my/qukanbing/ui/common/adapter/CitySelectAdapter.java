/*
 * Flattens a CityList into one list. Row 0 is the located city, then every released city, then
 * every involved city. getView puts a section header only on the first row of each group.
 */
package com.my.qukanbing.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.City;
import com.my.qukanbing.bean.CityList;

/**
 * 选择城市列表：第一项为定位城市，其后为已开通城市、全部城市
 */
public class CitySelectAdapter extends BaseAdapter {
    private final Context context;
    private final CityList cl;

    public CitySelectAdapter(Context context, CityList cl, View.OnClickListener listener, Activity activity) {
        this.context = context;
        this.cl = cl;
    }

    /** 已开通城市中同名的城市，没有时为 null */
    public City getCityByName(String name) {
        // Searches released cities only. Entries with a null name are skipped, and a null name
        // argument never matches.
        for (City c : cl.getReleased()) {
            if (c.getCity() != null && c.getCity().equals(name)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // With 3 released and 5 involved cities: 1 + 3 + 5 = 9 rows.
        return 1 + cl.getReleased().size() + cl.getInvolved().size();
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return cl.getCity();
        }
        // Drops the located row. With 3 released cities, position 4 becomes 3, which is past the
        // released list, so it maps to involved index 0.
        position--;
        if (position < cl.getReleased().size()) {
            return cl.getReleased().get(position);
        }
        return cl.getInvolved().get(position - cl.getReleased().size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_select, parent, false);
        }
        TextView section = (TextView) convertView.findViewById(R.id.city_section);
        TextView name = (TextView) convertView.findViewById(R.id.city_name);
        String title = null;
        if (position == 0) {
            title = "定位城市";
        } else if (position == 1 && !cl.getReleased().isEmpty()) {
            title = "已开通城市";
        } else if (position == 1 + cl.getReleased().size()) {
            title = "全部城市";
        }
        // Set on every call, because recycled rows keep the visibility of their previous position.
        section.setVisibility(title == null ? View.GONE : View.VISIBLE);
        section.setText(title);
        name.setText(((City) getItem(position)).getCity());
        return convertView;
    }
}
