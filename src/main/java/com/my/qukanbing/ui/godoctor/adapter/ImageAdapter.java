/*
 * A grid adapter over PhotoBean items. setData replaces the list, and getView builds plain
 * ImageViews and hands each photo path to the Universal Image Loader singleton. getUrls returns
 * the same paths in grid order.
 */
package com.my.qukanbing.ui.godoctor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.qukanbing.bean.PhotoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片宫格：每格一张图片
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoBean> list = new ArrayList<PhotoBean>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PhotoBean> data) {
        list.clear();
        // data must be non-null, since addAll is called on it directly.
        list.addAll(data);
        notifyDataSetChanged();
    }

    /** 全部图片地址，顺序同宫格 */
    public ArrayList<String> getUrls() {
        // A fresh list on each call, so callers can change it without touching the grid.
        ArrayList<String> urls = new ArrayList<String>();
        for (PhotoBean pb : list) {
            urls.add(pb.getPhotoPath());
        }
        return urls;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PhotoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is cast straight to ImageView, because this adapter creates only
        // ImageViews.
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            // Full width and a fixed 240-pixel height; with the crop, every cell has the same size
            // whatever the photo's shape.
            iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The loader is given the target view on every bind, so a recycled cell gets the new
        // position's image.
        ImageLoader.getInstance().displayImage(getItem(position).getPhotoPath(), iv);
        return iv;
    }
}
