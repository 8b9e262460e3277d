/*
 * Binds icon-and-title entries to grid cells and offers three methods, each showing a guide
 * overlay around a given target view. Grid cells follow the holder pattern: item_gridview is
 * inflated for a new cell and its views are cached in the tag. Each guide method configures a
 * GuideBuilder, adds one component and builds the Guide. It then saves a named flag with value "1"
 * through Dao.guideKey, both from the component's dismiss listener and from the builder's
 * onDismiss callback. The three methods differ only in component, flag key and highlight corner
 * radius.
 */
package com.my.qukanbing.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.bean.MyGridViewBean;
import com.my.qukanbing.util.Dao;
import com.my.qukanbing.view.guideview.Guide;
import com.my.qukanbing.view.guideview.GuideBuilder;
import com.my.qukanbing.view.guideview.component.AuthComponent;
import com.my.qukanbing.view.guideview.component.JiaofeiComponent;
import com.my.qukanbing.view.guideview.component.RenzhengComponent;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {


    private Activity mContext;
    private List<MyGridViewBean> mLists = new ArrayList<MyGridViewBean>();

    public MyGridViewAdapter(Activity pContext) {
        mContext = pContext;

    }

    /**
     * Clears before adding, so each call replaces the grid contents; GridViewPagerAdapter sets the
     * adapter first and fills it afterwards, and notifyDataSetChanged makes the grid pick up the
     * entries.
     */
    public void setData(List<MyGridViewBean> mLists) {
        this.mLists.clear();
        this.mLists.addAll(mLists);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public MyGridViewBean getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a different entry after setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);

            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.textview = (TextView) convertView.findViewById(R.id.textview);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        MyGridViewBean item = getItem(position);
        // getIcon is used as a drawable resource id and getTitle as the cell label.
        holder.imageview.setImageResource(item.getIcon());
        holder.textview.setText(item.getTitle());
        ImageView imageview = holder.imageview;
        return convertView;
    }

    private static class Holder {
        ImageView imageview;
        TextView textview;
    }

    /**
     * Shows the guide built around JiaofeiComponent over targetView in Activity1 and stores the
     * jiaofei flag when it goes away; besides the component and the key, only the corner radius of
     * 20 sets it apart from the two methods below, which use 38.
     */
    public void  showGuideView(Activity Activity1 , View targetView ){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setFullingViewId(R.id.imageview)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                // The same flag is also saved in the component's dismiss listener, so it is stored
                // on either path by which the guide closes.
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"jiaofei", "1");
            }
        });
        JiaofeiComponent sm = new JiaofeiComponent();
        builder.addComponent(sm);
        // The guide must exist before the dismiss listener is set, since the listener captures
        // this final local to dismiss it.
        final Guide guide = builder.createGuide();
        sm.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guide != null)
                    guide.dismiss();
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"jiaofei", "1");
            }
        });
        guide.setShouldCheckLocInWindow(true);
        guide.show(Activity1);

    }

    /**
     * Same flow as showGuideView with RenzhengComponent, corner radius 38 and the flag key
     * shebaowangluorenzheng.
     */
    public void  showGuideView2(Activity Activity1, View targetView ){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setFullingViewId(R.id.imageview)
                .setAlpha(150)
                .setHighTargetPadding(0)
                .setHighTargetCorner(38)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"shebaowangluorenzheng", "1");
            }
        });
        RenzhengComponent sm = new RenzhengComponent();
        builder.addComponent(sm);
        final Guide guide2 = builder.createGuide();
        sm.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guide2 != null)
                    guide2.dismiss();
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"shebaowangluorenzheng", "1");
            }
        });
        guide2.setShouldCheckLocInWindow(true);
        guide2.show(Activity1);

    }

    /**
     * Same flow again with AuthComponent, corner radius 38 and the flag key auth.
     */
    public void  showGuideView3(Activity Activity1, View targetView ){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(targetView)
                .setFullingViewId(R.id.imageview)
                .setAlpha(150)
                .setHighTargetPadding(0)
                .setHighTargetCorner(38)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"auth", "1");
            }
        });
        AuthComponent sm = new AuthComponent();
        builder.addComponent(sm);
        final Guide guide3 = builder.createGuide();
        sm.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guide3 != null)
                    guide3.dismiss();
                Dao.getInstance(Dao.guideKey).save(BaseApplication.getBaseApplication(),"auth", "1");
            }
        });
        guide3.setShouldCheckLocInWindow(true);
        guide3.show(Activity1);

    }
    }
