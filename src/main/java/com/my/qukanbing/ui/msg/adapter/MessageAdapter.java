/*
 * Feeds a RecyclerView from a list of Message objects and picks one of four row layouts from each
 * message's type enum ordinal. updateData replaces the whole list and removeData drops one entry;
 * both then redraw every row, and getItemData returns an entry or null. getItemViewType maps a
 * null type to the plain text row, and both onCreateViewHolder and onBindViewHolder branch on that
 * same value, so each holder cast matches the layout inflated for it. Taps on a row's detail area
 * and long presses on a row go to two optional listeners that the host sets. Before a long press
 * is passed on, the row position is put in the pressed view's tag.
 */
package com.my.qukanbing.ui.msg.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.BaseApplication;
import com.my.qukanbing.ui.msg.bean.Message;
import com.my.qukanbing.util.TimeUtil;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息Adapter
 */
public class MessageAdapter extends RecyclerView.Adapter {
    private static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Owned by the adapter. updateData copies the caller's elements into it, so later changes to
     * the caller's list show only after the next updateData.
     */
    private List<Message> datas = new ArrayList<>();
    Context context;
    /**
     * Optional. When it is set, it receives the pressed view with an Integer position in its tag.
     * Its own return value is ignored, because every wrapper below returns false.
     */
    private View.OnLongClickListener onItemLoingClickListener ;
    public void setOnItemLoingClickListener(View.OnLongClickListener onItemLoingClickListener ){
        this.onItemLoingClickListener = onItemLoingClickListener;
    }

    /**
     * Optional. When it is null, taps on detail areas do nothing.
     */
    private OnDetailClickListener deatailListener;
    public void setDeatailListener(OnDetailClickListener deatailListener) {
        this.deatailListener = deatailListener;
    }
    /**
     * Receives the Message bound to the row whose detail area was tapped, not its position.
     */
    public interface OnDetailClickListener {
        void onDetailClick(Message m);
    }


    public MessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing first makes the list equal dts exactly instead of appending to old rows. dts must
     * not be null, since addAll on null throws. notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void updateData(List<Message> dts) {
        datas.clear();
        datas.addAll(dts);
        notifyDataSetChanged();
    }


    /**
     * The guard skips removal on an empty list or a position at or past the end. For example, size
     * 3 with position 3 removes nothing. The full refresh still runs in every case.
     */
    public void removeData(int position) {
        if (datas.size() > 0 && position < datas.size()) {
            datas.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for an empty list or a position at or past the end. For
     * example, size 2 with position 5 gives null.
     */
    public Message getItemData(int position) {
        return datas.size() > 0 && position < datas.size() ? datas.get(position) : null;

    }

    /**
     * viewType is the ordinal returned by getItemViewType. Each branch inflates with attachToRoot
     * false, because RecyclerView attaches the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == Message.TYPE.RECEIVE_TEXT_NORMAL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_message, parent, false);
            holder = new ReceiveViewHolder(view);

        }else if (viewType == Message.TYPE.RECEIVE_CUSTOM.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_notice2, parent, false);
            holder = new CustomViewHolder(view);

        }else if (viewType == Message.TYPE.RECEIVE_TUWEN.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_push2, parent, false);
            holder = new TuwenViewHolder(view);

        }else if (viewType == Message.TYPE.RECEIVE_BILL.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_credit_bill, parent, false);
            holder = new BillViewHolder(view);

        }
        return holder;


    }

    /**
     * The type is recomputed from the position, so it matches the type used when this holder was
     * created, and each cast below targets the holder class built for that ordinal.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final Message m = datas.get(position);
        int itemtype = getItemViewType(position);
        if (itemtype == Message.TYPE.RECEIVE_TEXT_NORMAL.ordinal()) {
            ReceiveViewHolder holder = (ReceiveViewHolder) viewHolder;

            holder.systemMessage.setText(TimeUtil.getChatTimeStr(m.timestamp));

            // A new TextView is built on every bind, with 18sp black text, from the application
            // context.
            TextView tv = new TextView(BaseApplication.getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv.setTextColor(BaseApplication.getContext().getResources().getColor(R.color.black));
            tv.setText(m.getContent() + "");
            // Removing the old children first keeps exactly one text view inside leftMessage when
            // a recycled holder is bound again.
            holder.leftMessage.removeAllViews();
            holder.leftMessage.addView(tv);
            // position is the value captured at bind time. It is written into the view's tag so
            // the shared listener can tell which row was pressed.
            holder.leftMessage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLoingClickListener != null) {
                        view.setTag(position);
                        onItemLoingClickListener.onLongClick(view);
                    }
                    // Returning false leaves the long press unconsumed, whatever the forwarded
                    // listener returned.
                    return false;
                }
            });
        } else if (itemtype == Message.TYPE.RECEIVE_CUSTOM.ordinal()) {
            CustomViewHolder holder = (CustomViewHolder) viewHolder;

            holder.timestamp.setText(TimeUtil.getChatTimeStr(m.timestamp));
            holder.notice_title.setText(m.title+"");
            holder.notice_content.setText(m.getContent()+"");
            // The listener gets the Message object itself, captured when this row was bound.
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deatailListener != null){
                        deatailListener.onDetailClick(m);
                    }
                }
            });

            holder.item_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLoingClickListener != null) {
                        view.setTag(position);
                        onItemLoingClickListener.onLongClick(view);
                    }
                    return false;
                }
            });
            // Visibility is set in both branches because a recycled holder keeps whatever
            // visibility its previous message left. A message whose url passes Utils.isNull shows
            // no detail link.
            if(Utils.isNull(m.url)) {
                holder.tv_detail.setVisibility(View.GONE);
            }else{
                holder.tv_detail.setVisibility(View.VISIBLE);
            }
        } else if (itemtype == Message.TYPE.RECEIVE_TUWEN.ordinal()) {
            TuwenViewHolder holder = (TuwenViewHolder) viewHolder;

            holder.timestamp.setText(TimeUtil.getChatTimeStr(m.timestamp));
            holder.push_title.setText(m.title+"");
            holder.push_content.setText(m.getContent()+"");
            // The image address is turned into a String by concatenation before being handed to
            // the shared ImageLoader instance, which loads it into push_img.
            ImageLoader.getInstance().displayImage(m.img + "", holder.push_img);
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deatailListener != null){
                        deatailListener.onDetailClick(m);
                    }
                }

            });
            holder.item_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLoingClickListener != null) {
                        view.setTag(position);
                        onItemLoingClickListener.onLongClick(view);
                    }
                    return false;
                }
            });
        } else if (itemtype == Message.TYPE.RECEIVE_BILL.ordinal()) {
            final BillViewHolder holder = (BillViewHolder) viewHolder;

            holder.timestamp.setText(TimeUtil.getChatTimeStr(m.timestamp));
            // createTime also drives the label choice below, so it appears both here and, when
            // set, in the pay-time field.
            holder.mTv_ordertime.setText(m.createTime + "");
            holder.mTv_billType.setText(m.title + "");
            holder.tv_title.setText(m.cttitle+"");
            holder.mTv_money.setText(m.poAllPrice + "");

            // The label above the time depends on whether createTime is set by Utils.isNull's
            // test. A bill without it is a paid one, shown with the time of its message.
            if(!Utils.isNull(m.createTime)){
                holder.mTv_timetype.setText("生成时间：");
                holder.mTv_pay_time.setText(m.createTime);
            }else{
                holder.mTv_timetype.setText("缴费时间：");
                holder.mTv_pay_time.setText(TimeUtil.getChatTimeStr(m.timestamp));
            }

            holder.mTv_hospital.setText(m.hospitalName + "");
            holder.mTv_chufang.setText(m.detail + "");
            // For bills, the whole ll_detail container takes the tap rather than a single text
            // view.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(deatailListener != null){
                        deatailListener.onDetailClick(m);
                    }
                }
            });
            // A long press on the row root forwards the position in the same way as the other row
            // types.
            holder.item_root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (onItemLoingClickListener != null) {
                        view.setTag(position);
                        onItemLoingClickListener.onLongClick(view);
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * A message with a null type is shown as a plain text row. For example, a RECEIVE_BILL message
     * returns RECEIVE_BILL.ordinal(), which selects item_credit_bill in onCreateViewHolder and the
     * bill branch in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Message m = datas.get(position);
        return m.type == null ? Message.TYPE.RECEIVE_TEXT_NORMAL.ordinal() : m.type.ordinal();
    }


    /**
     * Holds views looked up from item_message. Binding fills systemMessage with the time and puts
     * the message text into leftMessage.
     */
    class ReceiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;

        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView rightDesc;

        public TextView systemMessage;

        public ReceiveViewHolder(View itemView) {
            super(itemView);
            leftMessage = (RelativeLayout) itemView.findViewById(R.id.leftMessage);
            rightMessage = (RelativeLayout) itemView.findViewById(R.id.rightMessage);
            leftPanel = (RelativeLayout) itemView.findViewById(R.id.leftPanel);
            rightPanel = (RelativeLayout) itemView.findViewById(R.id.rightPanel);

            sending = (ProgressBar) itemView.findViewById(R.id.sending);
            error = (ImageView) itemView.findViewById(R.id.sendError);
            sender = (TextView) itemView.findViewById(R.id.sender);
            rightDesc = (TextView) itemView.findViewById(R.id.rightDesc);

            systemMessage = (TextView) itemView.findViewById(R.id.systemMessage);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Holds the views of item_notice2. item_root takes long presses and tv_detail takes detail
     * taps.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView timestamp;
        TextView notice_title;
        TextView notice_content;
        TextView tv_detail;
        LinearLayout item_root;
        public CustomViewHolder(View itemView) {
            super(itemView);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            notice_title = (TextView) itemView.findViewById(R.id.notice_title);
            notice_content = (TextView) itemView.findViewById(R.id.notice_content);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            item_root = (LinearLayout) itemView.findViewById(R.id.item_root);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Holds the views of item_push2: title, content, image, detail link and the root that takes
     * long presses.
     */
    class TuwenViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView timestamp;
        TextView push_title;
        ImageView push_img;
        TextView push_content;
        TextView tv_detail;
        LinearLayout item_root;
        public TuwenViewHolder(View itemView) {
            super(itemView);
            timestamp = (TextView) itemView.findViewById(R.id.timestamp);
            push_title = (TextView) itemView.findViewById(R.id.push_title);
            push_img = (ImageView) itemView.findViewById(R.id.push_img);
            push_content = (TextView) itemView.findViewById(R.id.push_content);
            tv_detail= (TextView) itemView.findViewById(R.id.tv_detail);
            item_root = (LinearLayout) itemView.findViewById(R.id.item_root);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Holds the views of item_credit_bill. timestamp and mTv_timetype are private, but the
     * enclosing adapter can still read them because this is a nested class.
     */
    class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        private TextView timestamp;


        public TextView mTv_ordertime;

        public TextView mTv_billType;
        public TextView tv_title;
        public TextView mTv_money;
        private TextView mTv_timetype;
        public TextView mTv_pay_time;
        public TextView mTv_hospital;
        public TextView mTv_chufang;
        LinearLayout item_root;
        LinearLayout ll_detail;
        public BillViewHolder(View itemView) {
            super(itemView);

            timestamp = (TextView) itemView.findViewById(R.id.timestamp);

            mTv_ordertime = (TextView) itemView.findViewById(R.id.tv_ordertime);

            mTv_billType = (TextView) itemView.findViewById(R.id.tv_billType);

            mTv_money = (TextView) itemView.findViewById(R.id.tv_money);

            // mTv_timetype holds the label whose text onBindViewHolder switches on createTime,
            // with mTv_pay_time holding the matching value.
            mTv_timetype = (TextView) itemView.findViewById(R.id.tv_timetype);
            mTv_pay_time = (TextView) itemView.findViewById(R.id.tv_pay_time);
            mTv_hospital = (TextView) itemView.findViewById(R.id.tv_hospital);
            mTv_chufang = (TextView) itemView.findViewById(R.id.tv_chufang);
            item_root = (LinearLayout) itemView.findViewById(R.id.item_root);
            ll_detail= (LinearLayout) itemView.findViewById(R.id.ll_detail);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }


}
