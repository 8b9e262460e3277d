/*
 * Splits a list of grid entries into pages of at most eight, each page a GridView with its own
 * MyGridViewAdapter, and serves those prebuilt views to a ViewPager. The static getViewPage builds
 * the pages, and setView then hands them to an adapter instance. As pages scroll in and out, the
 * adapter attaches and detaches those same View objects. The View itself is the page key, which is
 * why instantiateItem returns the view it attached.
 */
package com.my.qukanbing.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.my.qukanbing.R;
import com.my.qukanbing.bean.MyGridViewBean;

import java.util.ArrayList;
import java.util.List;

public class GridViewPagerAdapter extends PagerAdapter {

    Context context;

    List<View> list = new ArrayList<View>();

    public GridViewPagerAdapter(Context context) {
        super();
        this.context = context;

    }

    //生成gridview的页面
    public static List<View> getViewPage(Activity context, List<MyGridViewBean> list,
                                         AdapterView.OnItemClickListener onItemOnClickListener) {

        List<View> listview = new ArrayList<View>();

        int pageSize = 8;//一页显示的个数
        int size = list.size();//总个数

        //循环创建页面
        int pageadd = (size % pageSize == 0) ? 0 : 1;
        int page = size / pageSize + pageadd;
        for (int i = 0; i < page; i++) {
            List<MyGridViewBean> listsub = new ArrayList<MyGridViewBean>();
            for (int j = 0; j < pageSize; j++) {
                int currentindex = i * pageSize + j;
                // Stops filling the last, partial page once the index runs past the end.
                if (currentindex >= size) {
                    break;
                } else {
                    listsub.add(list.get(currentindex));
                }
            }
            //加载页面
            GridView gridView = (GridView) LayoutInflater.from(context).inflate(R.layout.item_gridviewpage, null);
            MyGridViewAdapter adapter = new MyGridViewAdapter(context);
            gridView.setAdapter(adapter);
            adapter.setData(listsub);

            // Every page shares the caller's listener, and the position it receives counts from
            // the start of that page, not of the whole list.
            gridView.setOnItemClickListener(onItemOnClickListener);
            listview.add(gridView);
        }

        return listview;
    }


    /**
     * 设置页面
     */
    public void setView(List<View> views) {
        list.clear();
        list.addAll(views);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must detach it before it is added here
        // again.
        container.addView(list.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return list.get(position);
    }
}
