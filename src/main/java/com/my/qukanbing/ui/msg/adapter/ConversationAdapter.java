/*
 * Backs a list of Tencent IM conversations: updateData replaces the conversation list, and
 * updateUserProfiles swaps in a map of profiles keyed by peer id; both trigger a redraw. The
 * profile map is static, so every instance shares it, and getTIMUserProfileByPeer reads it without
 * an adapter instance. Each row shows the peer's nickname and avatar when a profile exists, the
 * unread count, and a preview and time of the conversation's last message.
 */
package com.my.qukanbing.ui.msg.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.qukanbing.R;
import com.my.qukanbing.app.InitApp;
import com.my.qukanbing.util.TimeUtil;
import com.my.qukanbing.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * adapter
 *
 */
public class ConversationAdapter extends BaseAdapter {
    Context mContext;
    List<TIMConversation> datas = new ArrayList<>();
    /**
     * Null until updateUserProfiles is first called; the caller's map is stored by reference, and
     * each later call replaces it for all instances.
     */
    static Map<String,TIMUserProfile> timUserProfiles;
    public ConversationAdapter(Context pContext) {
        mContext = pContext;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown until the next call.
     */
    public void updateData(List<TIMConversation> lists) {
        datas.clear();
        datas.addAll(lists);
        notifyDataSetChanged();
    }

    public void updateUserProfiles(Map<String, TIMUserProfile> timUserProfiles) {
        ConversationAdapter.timUserProfiles = timUserProfiles;
       notifyDataSetChanged();
    }

    public static TIMUserProfile getTIMUserProfileByPeer(String peer){
        // Returns null both when no map has been set and when the peer has no entry.
        return timUserProfiles == null ? null : timUserProfiles.get(peer);
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates a row only when there is no recycled view; otherwise it reuses the ViewHolder
        // stored in the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ease_row_chat_history, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.message = (TextView) convertView.findViewById(R.id.message);
            viewHolder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TIMConversation item = (TIMConversation) getItem(position);

        TIMUserProfile tp= getTIMUserProfileByPeer(item.getPeer());
        // With a profile, the name falls back to the peer id when the nickname is empty, and the
        // avatar falls back to the default image when there is no face url.
        if (tp!=null){
            viewHolder.name.setText(Utils.isNull(tp.getNickName())? item.getPeer() : tp.getNickName());
            if (Utils.isNull(tp.getFaceUrl())){
                viewHolder.avatar.setImageResource(R.drawable.ease_default_avatar);
            }else {
                ImageLoader.getInstance().displayImage(tp.getFaceUrl(), viewHolder.avatar);
            }
        }else {
            // Without a profile, the row shows the peer id and the default avatar.
            viewHolder.name.setText(""+item.getPeer());
            viewHolder.avatar.setImageResource(R.drawable.ease_default_avatar);
        }

        TIMConversationExt conExt = new TIMConversationExt(item);
        // The badge is visible only for a count above zero; the text is still set when it is
        // hidden.
        if (conExt.getUnreadMessageNum() > 0) {
            viewHolder.unread_msg_number.setVisibility(View.VISIBLE);
            viewHolder.unread_msg_number.setText(conExt.getUnreadMessageNum() + "");
        } else {
            viewHolder.unread_msg_number.setVisibility(View.GONE);
            viewHolder.unread_msg_number.setText(conExt.getUnreadMessageNum() + "");
        }


        String content = "";
        String timestamp = "";
        // Fetches only the newest message; with none, both the preview and the time stay empty.
        List<TIMMessage> l = new TIMConversationExt(item).getLastMsgs(1);
        if (l != null && l.size() > 0) {
            timestamp = TimeUtil.getChatTimeStr(l.get(0).timestamp());
            // Only the first element is used: text shows its toString, an image shows "[图片]", a
            // custom element shows its description or nothing, and any other type leaves the
            // preview empty.
            TIMElem elem =  l.get(0).getElement(0);
            TIMElemType elemType = elem.getType();
            Log.d(InitApp.tag, "elem type: " + elemType.name());
            if (elemType == TIMElemType.Text) {
                content=elem.toString();
            } else if (elemType == TIMElemType.Image) {
                content="[图片]";
            } else if (elemType == TIMElemType.Custom) {
                TIMCustomElem tc= (TIMCustomElem) elem;
                if (Utils.isNull(tc.getDesc())){
                    content="";
                }else {
                    content=tc.getDesc();
                }
            }


        }

        viewHolder.message.setText("" + content);
        viewHolder.time.setText("" + timestamp);

        return convertView;
    }

    static class ViewHolder {
        /**
         * who you chat with
         */
        TextView name;
        /**
         * unread message count
         */
        TextView unread_msg_number;
        /**
         * content of last message
         */
        TextView message;
        /**
         * time of last message
         */
        TextView time;
        /**
         * avatar
         */
        ImageView avatar;
    }
}
