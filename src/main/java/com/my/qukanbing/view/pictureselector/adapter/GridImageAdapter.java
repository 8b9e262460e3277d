/*
 * Feeds a RecyclerView with one cell per selected LocalMedia, plus a trailing add cell while the
 * list holds fewer than selectMax items. Cell type depends only on position: the cell at index
 * list.size() is the add cell, and every earlier one shows a picture. Taps on the add cell go to
 * the constructor's listener. Taps on a picture go to the optional item listener, and the delete
 * badge removes that picture from the shared list and redraws everything.
 */
package com.my.qukanbing.view.pictureselector.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.my.qukanbing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片网格：每张图一格（可删除、可点开），未满 selectMax 张时末尾一格“添加图片”
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * View types returned by getItemViewType; onCreateViewHolder inflates the same layout for
     * both.
     */
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_PICTURE = 2;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context context;
    private final onAddPicClickListener mOnAddPicClickListener;
    /**
     * setList replaces this with the caller's own list, so deletions here change that list too.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener mItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with selectMax 9 and 3 pictures there are 4 cells, the 4th being the add cell;
        // with 9 pictures there are 9 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, no position equals list.size(), so every cell is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.feedback_add_pic);
            holder.tv_del.setVisibility(View.INVISIBLE);
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        // When the compress path is null, the original file path is used.
        LocalMedia media = list.get(position);
        // 优先显示压缩后的图片
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        holder.mImg.setImageBitmap(BitmapFactory.decodeFile(path));
        holder.tv_del.setVisibility(View.VISIBLE);
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. The guard skips the removal when
                // that index no longer exists, and notifyDataSetChanged rebinds every cell so
                // later taps see fresh positions.
                if (position < list.size()) {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The listener is read at click time, so one set after binding still takes
                    // effect.
                    mItemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView tv_del;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            tv_del = (TextView) view.findViewById(R.id.tv_del);
        }
    }
}
